/*
 * Holds one cartoon-book dialog line with its audio, sentence and image; score defaults to -1, and
 * the mutable fields carry the learner's recording and scoring.
 */
package student.lesson.v2.learn.practice.fragment.cartoon_book

import java.io.Serializable
import lib.student.beans.question.essay.UserAnswerScore

data class CartoonBean(
    val audio: String,
    val sentence: String,
    val practiceId: String,
    val dialogImage: String? = null,
    var score: Int = -1,
    var voiceFile: String?,
    var userAnswerScore: UserAnswerScore? = null,
    var userAnswerAudio: String? = null
) : Serializable
