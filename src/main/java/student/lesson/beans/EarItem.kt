/*
 * Holds an EarItem's id, book and level ids, and nullable background image URL and name.
 */
package student.lesson.beans

data class EarItem(val bookId: Int, val levelId: Int, val bgImgUrl: String?, val name: String?, val id: Int)
