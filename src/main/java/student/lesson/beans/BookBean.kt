/*
 * Pairs a book's id and name; equality compares both strings.
 */
package student.lesson.beans

data class BookBean(val bookId: String, val bookName: String)
