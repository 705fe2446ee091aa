package lib.student.beans.question.essay

/**
 * 参考文本
 * @param lm String? 参考文本
 */
data class RefText(
    val lm: String?
)
