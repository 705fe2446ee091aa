/*
 * Defines the three outcomes a book-list view is told about: a list to show, no data, or a
 * failure.
 */
package student.ai.ears.v2.index

import lib.common.base.v2.mvp.BaseView
import lib.common.exoplayer.EarBookItem
import lib.common.net.ApiException

interface Contract {
    interface View : BaseView {
        fun showBookList(bookList: MutableList<EarBookItem>)
        fun empty()
        fun loadFailed(ex: ApiException)
    }
}
