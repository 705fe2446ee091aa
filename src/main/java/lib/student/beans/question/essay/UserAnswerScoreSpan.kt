/*
 * Holds five integer scores for one answer, plus optional score text, reference text and a
 * reassignable audio URL.
 */
package lib.student.beans.question.essay

data class UserAnswerScoreSpan(
    val tokenId: String?,
    val rhythm: Int,
    val fluency: Int,
    val integrity: Int,
    val accuracy: Int,
    val overall: Int,
    val scoreInfo: String?,
    val refText: RefText?,
    var audioUrl: String?
)
