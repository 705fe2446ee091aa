/*
 * Holds the nullable book list parsed from a book-list response.
 */
package student.lesson.improve.jintong.lesson.read.index

data class BookListResponse(val courseBookList: List<Book>?)
