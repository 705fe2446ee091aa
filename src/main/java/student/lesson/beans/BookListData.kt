/*
 * Wraps a list of books in one object holding a mutable ArrayList.
 */
package student.lesson.beans

import java.util.ArrayList

data class BookListData(val bookList: ArrayList<BookBean>)
