/*
 * Wraps the list of BannerBean entries as one object.
 */
package student.grade.beans

data class BannerListBean(val bannerList: ArrayList<BannerBean>)
