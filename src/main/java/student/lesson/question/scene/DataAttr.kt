/*
 * Holds one answer row for the result list: the stem audio, the original text, the reference
 * recordings, and the user's recording and score, plus an isPlaying flag that SceneResultActivity
 * toggles.
 */
package student.lesson.question.scene

import lib.student.beans.question.essay.UserAnswerScore

import student.lesson.question.Reference

data class DataAttr(
        val audioStems: String?,
        val readingTime: String?,
        val originalText: String?,
        val reference: MutableList<Reference>?,
        var userAnswerAudio: String?,
        var userAnswerScore: UserAnswerScore?,
        var score: String?,
        var isPlaying: Boolean = false
)
