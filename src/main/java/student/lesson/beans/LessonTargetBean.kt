/*
 * One study-target entry: a name, its content text and a type code.
 */
package student.lesson.beans

data class LessonTargetBean(
    val name: String,
    val content: String,
    val type: Int
)
