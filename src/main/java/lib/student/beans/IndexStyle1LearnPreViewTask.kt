package lib.student.beans

import java.io.Serializable

// 预习
data class IndexStyle1LearnPreViewTask(
    val lessonName: String,
    val lessonContent: String,
    val lessonImg: String,
    val sectionId: Int,
    val lessonId: Int,
): Serializable
