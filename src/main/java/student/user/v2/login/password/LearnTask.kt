/*
 * Queries the learn-task card status for a user id through the user API and hands either the bean
 * or the ApiException to a LearnTaskCard callback. The view goes to AbstractObserver, and the
 * returned subscription is not kept, so the caller cannot cancel it.
 */
package student.user.v2.login.password

import lib.common.base.v2.mvp.BaseView
import lib.common.net.ApiException
import lib.common.net.v2.AbstractObserver
import lib.common.utils.RxUtil
import student.user.net.ApiManage
import student.user.v2.user.coin.record.LearnTaskCardBean

class LearnTask {

    fun checkLearnTaskCardStatus(sid: String, view: BaseView, listener: LearnTaskCard) {
        ApiManage.getInstance().userApi().getLearnTaskCardStatus(sid)
                .compose(RxUtil.io_main())
                .subscribeWith(object : AbstractObserver<LearnTaskCardBean>(view) {
                    override fun onSuccess(result: LearnTaskCardBean) {
                        listener.setLearnTaskCard(result)
                    }

                    override fun onFailed(exception: ApiException) {
                        listener.setLearnTaskCardFailed(exception)
                    }
                })
    }

    /**
     * Receives the outcome of the query; the login fragment implements it inline so that login
     * finishes on either path.
     */
    interface LearnTaskCard {
        fun setLearnTaskCard(result: LearnTaskCardBean)
        fun setLearnTaskCardFailed(exception: ApiException)
    }
}
