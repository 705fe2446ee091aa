/*
 * Declares the callbacks a goods-list screen receives: the loaded list or its load error, and the
 * result of saving the user's sex.
 */
package student.user.v2.shop.list

import lib.common.base.v2.mvp.BaseView
import lib.common.net.ApiException

interface Contract {
    interface View : BaseView {
        fun showGoodsList(goodsList: List<VirtualGoods>)
        fun loadGoodsFailed(ex: ApiException)
        fun setUserSexSuccess()
        fun setUserSexFailed(ex: ApiException)
    }
}
