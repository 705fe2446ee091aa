/*
 * Describes one class; isSelected is mutable, defaults to false and takes part in equality.
 */
package student.lesson.beans

data class ClassDetail(
    val classId: String?,
    val className: String?,
    val bookId: Int,
    val levelId: Int,
    val level: String?,
    var isSelected: Boolean = false
)
