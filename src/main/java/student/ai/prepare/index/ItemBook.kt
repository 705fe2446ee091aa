/*
 * Holds one book and level pair, plus a mutable selection flag.
 */
package student.ai.prepare.index

data class ItemBook(
        val bookId: Int,
        val levelId: Int,
        val bookName: String?,
        val levelName: String?,
        var isSelected: Boolean = false)
