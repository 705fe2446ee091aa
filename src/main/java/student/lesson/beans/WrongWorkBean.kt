/*
 * Wrong-question counts by part: each entry gives the part's id, name, image and errorNum.
 */
package student.lesson.beans

/**
 * 错题本：各题型的错题数
 */
class WrongWorkBean {
    data class ResultBean(val partList: List<PartListBean>) {
        data class PartListBean(val partId: Int, val partName: String?, val partImg: String?, val errorNum: Int)
    }
}
