/*
 * Describes one question: its type code, requirement text and SubjectInfo.
 */
package student.ai.pk.bean

data class QuestionDetailInfo(
    val subjectType: Int,
    val requirement: String,
    val subjectInfo: SubjectInfo
)
