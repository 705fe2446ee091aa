/*
 * Loads the current user's favourite ear songs and sends the outcome to the view. An empty list
 * goes to empty(), a non-empty one to showCollectList, and a failure to loadFailed. Every view
 * call is null-safe, so a null view is tolerated.
 */
package student.ai.ears.v2.collect

import lib.common.base.v2.mvp.BasePresenter
import lib.common.exoplayer.EarSongItem
import lib.common.net.ApiException
import lib.common.net.v2.AbstractObserver
import lib.common.utils.RxUtil
import student.ai.net.AIApi
import student.ai.net.ApiManage

class CollectPresenter(private val view: Contract.View?) : BasePresenter(view) {

    private val aiApi: AIApi = ApiManage.getInstance().aiApi()

    fun getEarSongCollectList(sid: String?) {
        // The request runs through RxUtil.io_main() and is observed by an AbstractObserver that
        // receives the view.
        val disposable = aiApi.getEarSongCollectList(sid).compose(RxUtil.io_main())
                .subscribeWith(object : AbstractObserver<List<EarSongItem>>(view) {
                    public override fun onSuccess(result: List<EarSongItem>) {
                        if (result.isEmpty()) {
                            view?.empty()
                        } else {

                            view?.showCollectList(result)
                        }
                    }

                    public override fun onFailed(exception: ApiException) {
                        view?.loadFailed(exception)
                    }
                })
        // The subscription is kept in the presenter's composite disposable rather than dropped.
        getCompositeDisposable().add(disposable)
    }
}
