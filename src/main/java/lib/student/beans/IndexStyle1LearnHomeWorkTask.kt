package lib.student.beans

import java.io.Serializable

// 作业
data class IndexStyle1LearnHomeWorkTask(
    val homeworkName: String,
    val homeworkContent: String,
    val homeworkId: Int,
    val homeworkType: Int,
    val homeworkStatus: Int,
    val goodHomework: Int,
    val endTime: String,
): Serializable
