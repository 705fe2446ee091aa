/*
 * Holds the list of question details, each a QuestionDetailInfo.
 */
package student.ai.pk.bean

data class QuestionData(
    val aiPkSubjectContentList: List<QuestionDetailInfo>
)
