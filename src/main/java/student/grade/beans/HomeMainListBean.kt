/*
 * A menu with a nullable entry list; equality ignores the menu fields below.
 */
package student.grade.beans

import java.util.ArrayList

/**
 * 学习主页
 */
data class HomeMainListBean(val homeMainBean:ArrayList<HomeMainBean>?) {
    var menuName = ""
    var isMadeBook = ""
    var isLockJuniorMiddle = ""
    var menuImg = ""
}
