package lib.student.beans

import java.io.Serializable

// Say任务
data class IndexStyle1LearnSayTask(
    val videoId: Int = 0, // SayTask 的 videoId
    val coverImg: String = "", // 封面图
    val title: String = "",
    val typeId: Int = 0,
    val realDubs : String = "",
    val likesNum: Int = 0,
): Serializable
