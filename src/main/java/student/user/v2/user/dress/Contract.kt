/*
 * Declares the callbacks a screen implements to get the exchange list, an empty or failed load,
 * and dress-save results.
 */
package student.user.v2.user.dress

import lib.common.base.v2.mvp.BaseView
import lib.common.net.ApiException

interface Contract {
    interface View : BaseView {
        fun showGoodsList(goodsList: MutableList<VirtualExchangeItem>)

        fun loadFailed(ex: ApiException)

        fun empty()

        fun saveDressSuccess()

        fun saveDressFailed(ex: ApiException)
    }
}
