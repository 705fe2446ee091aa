/*
 * Declares the callbacks a presenter uses to report dub list loads, empty results and deletions
 * back to its view.
 */
package student.user.v2.dub.my.sub

import lib.common.base.v2.mvp.BaseView
import lib.common.net.ApiException

interface Contract {

    interface View: BaseView {
        fun empty()

        fun loadMyDubFailed(ex: ApiException)

        fun loadMyDubSuccess(dubList: List<MyDubItem>)

        fun deleteSuccess()

        fun deleteFailed(ex: ApiException)
    }
}
