/*
 * Pairs a video string with a time string; both fields are read-only.
 */
package student.lesson.beans

data class Part7Video(
    val video: String,
    val time: String
)
