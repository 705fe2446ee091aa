/*
 * Holds the book list payload; a null list leaves the screen without lessons.
 */
package student.ai.prepare.index

data class BookResponse(
    val bookList: MutableList<ItemBook>?
)
