/*
 * One report entry that pairs userScore with avgScore, both stored as strings.
 */
package student.lesson.beans

data class LessonReportBean(
    val name: String,
    val userScore: String,
    val avgScore: String,
    val type: Int
)
