package student.user.bean

import lib.student.beans.dub.DubSentenceInfo

/**
 * 我的配音作品详情
 */
data class MyDubInfoBean(
    val userDubId: Int,
    val videoId: Int,
    val typeId: Int,
    val title: String?,
    val videoUrl: String?,
    val coverImg: String?,
    val userAudio: String,
    val score: Int,
    val dubJson: List<DubSentenceInfo>?, // 每句的得分
    val createTime: String = "", // 配音时间
    val tagsArr: List<String> = emptyList() // 话题标签
)
