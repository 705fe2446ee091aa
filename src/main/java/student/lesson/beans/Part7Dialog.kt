/*
 * Holds one dialog entry: start and end time strings, a sentence, its comment and a roleHeadIcon.
 */
package student.lesson.beans

data class Part7Dialog(
    val startTime: String,
    val endTime: String,
    val sentence: String,
    val sentenceComment: String,
    val roleHeadIcon: String
)
