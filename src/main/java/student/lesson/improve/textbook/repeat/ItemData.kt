/*
 * One row of a unit and lesson list. Only isSelected is mutable, and the adapter flips it to move
 * the highlight.
 */
package student.lesson.improve.textbook.repeat

data class ItemData(val name: String?, val lessonId: Int, val unitId: Int, val isUnit: Boolean = false, var isSelected: Boolean = false)
