/*
 * Holds the nullable courseBookContentList parsed from a book-unit response.
 */
package student.lesson.improve.jintong.lesson.read.index

data class BookUnitResponse(val courseBookContentList: List<Unit>?)
