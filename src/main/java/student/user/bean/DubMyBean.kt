/*
 * Older my-dub list model. UserMyDubPresenter builds it from the list response.
 */
package student.user.bean

/**
 * 我的配音作品列表(旧版)
 */
data class DubMyBean(val dubRecordList: List<DubMyBean.DubRecordListBean>) {

    data class DubRecordListBean(
        val userDubId: Int,
        val title: String?,
        val coverImg: String,
        val createTime: String
    ) {
        var ischecked = false // 编辑时是否选中
    }
}
