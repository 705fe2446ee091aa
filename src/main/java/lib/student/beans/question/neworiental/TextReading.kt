/*
 * Pairs an item's audio and text with the user's answer audio and score; only those two fields can
 * be reassigned.
 */
package lib.student.beans.question.neworiental

import lib.student.beans.question.essay.UserAnswerScoreSpan

data class TextReading(
    val audio: String?,
    val text: String?,
    val textComment: String?,
    val practiceId: Int,
    val subjectType: Int,
    var userAnswerAudio: String?,
    var userAnswerScore: UserAnswerScoreSpan?
)
