/*
 * Result of a finished book: answers, star count and teacher feedback.
 */
package student.lesson.v2.cartoon.beans

data class FinishBookBean(
    val answerJson: List<AnswerJson>,
    val isExcellent: Int,
    val star: Int,
    val teacherComments: String,
    val teacherName: String
)
