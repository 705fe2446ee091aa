/*
 * Home state: course parts, each listing dubbing videos with id, name and cover image.
 */
package student.grade.beans

/**
 * 旧版首页状态：课程部分及其配音列表
 */
data class HomeBean(val partList: List<PartListBean>) {

    data class PartListBean(val partName: String?, val dubList: List<DubListBean>) {

        data class DubListBean(val videoId: Int, val videoName: String?, val coverImg: String?)
    }
}
