/*
 * Declares the callbacks the coin record presenter uses to report loading outcomes to its view.
 */
package student.user.v2.user.coin.record

import lib.common.base.v2.mvp.BaseView
import lib.common.net.ApiException

interface Contract {
    interface View : BaseView {
        fun loadFailed(ex: ApiException)
        fun empty()
        fun showCoinRecordList(coinList: MutableList<CoinRecord>)
    }
}
