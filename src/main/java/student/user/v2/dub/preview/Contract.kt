/*
 * Declares the callbacks the dub preview screen receives from its presenter: the loaded dub info
 * or its failure, an upload token to keep, and the result of submitting a dub.
 */
package student.user.v2.dub.preview

import lib.common.base.v2.mvp.BaseView
import lib.common.net.ApiException

import student.user.bean.MyDubInfoBean

interface Contract {

    interface View : BaseView {

        fun showUserDubInfo(info: MyDubInfoBean)
        fun loadUserDubInfoFailed(ex: ApiException)

        fun cacheQiNiuToken(token: String)
        fun submitUserDubSuccess(needShare: Boolean, userDubId: Int, quxueCoin: Int, allCoin: Int)
        fun submitUserDubFailed(ex: ApiException)
    }
}
