/*
 * Declares the two callbacks the virtual goods detail screen gets when an exchange request
 * succeeds or fails.
 */
package student.user.v2.shop.detail

import lib.common.base.v2.mvp.BaseView
import lib.common.net.ApiException

/**
 * @see VirtualGoodsDetailActivity
 * @see VirtualGoodsDetailPresenter
 */
interface Contract {
    interface View : BaseView {
        fun exchangeSuccess(allCoin: Int, quxueCoin: Int)
        fun exchangeFailed(ex: ApiException)
    }
}
