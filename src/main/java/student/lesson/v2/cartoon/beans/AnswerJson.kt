/*
 * Describes one answer: id, word, an Int score, and voice and picture strings.
 */
package student.lesson.v2.cartoon.beans

data class AnswerJson(
        val id: String,
        val nativeVoice: String,
        val pagePicUrl: String,
        val score: Int,
        val word: String
)
