/*
 * Wraps the banner list in one object; equality compares the list's elements.
 */
package student.lesson.beans

import java.util.ArrayList

data class BannerListBean(val bannerList: ArrayList<BannerBean>)
