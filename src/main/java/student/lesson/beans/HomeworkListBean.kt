/*
 * Wraps a nullable homework list with class-level counts kept as strings.
 */
package student.lesson.beans

import java.util.ArrayList

data class HomeworkListBean(val homeworkList: ArrayList<HomeworkBean>?) {

    var classId = ""
    var goodHomeworkNum = ""
    var completionRate = ""

}
