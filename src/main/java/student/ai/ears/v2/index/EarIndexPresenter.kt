/*
 * Loads the ear-training album list for a user id and reports it to a Contract.View. Only the
 * newest subscription is kept in disposable. An empty result goes to empty(), a non-empty one to
 * showBookList, and a failure to loadFailed.
 */
package student.ai.ears.v2.index

import io.reactivex.disposables.Disposable

import lib.common.base.v2.mvp.BasePresenter
import lib.common.exoplayer.EarBookItem
import lib.common.net.ApiException
import lib.common.net.v2.AbstractObserver
import lib.common.net.v2.cancel
import lib.common.utils.RxUtil

import student.ai.net.AIApi
import student.ai.net.ApiManage

class EarIndexPresenter(private val view: Contract.View) : BasePresenter(view) {

    private val aiApi = ApiManage.getInstance().aiApi()
    private var disposable: Disposable? = null
    fun getEarBookList(sid: String?) {
        // Cancels any earlier request, so a retry from the view does not leave two in flight.
        disposable?.cancel()
        aiApi.getEarBookList(sid)
            .compose(RxUtil.io_main())
            .subscribeWith(object : AbstractObserver<MutableList<EarBookItem>>(view) {
                override fun onSuccess(result: MutableList<EarBookItem>) {
                    if (result.isEmpty()) {
                        view?.empty()
                    } else {
                        view?.showBookList(result)
                    }
                }

                override fun onFailed(exception: ApiException) {
                    view?.loadFailed(exception)
                }
            })
            .apply { disposable = this }
    }

    override fun unSubscribe() {
        super.unSubscribe()
        // Also cancels the list request, which this class tracks on its own.
        disposable?.cancel()
    }

}
