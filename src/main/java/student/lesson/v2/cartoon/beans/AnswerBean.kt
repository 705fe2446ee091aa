/*
 * Wraps a mutable list of AnswerJson entries that holders can change in place.
 */
package student.lesson.v2.cartoon.beans

data class AnswerBean(
        val answerJson: MutableList<AnswerJson>
)
