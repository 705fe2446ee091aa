/*
 * Wraps a nullable list of BookVideo entries for a book.
 */
package student.lesson.v2.live

data class BookVideoListResponse(
        val list: ArrayList<BookVideo>?
)
