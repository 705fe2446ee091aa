/*
 * One word or sentence record in the report lists. practiceId is 0 when not given.
 */
package student.lesson.v2.enlighten.lesson.dialog

data class WordAndSentenceItem(
        val word: String?,
        val sentence: String?,
        val practiceId: Int = 0
)
