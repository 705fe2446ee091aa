/*
 * Loads the ranking list for a sid and class and forwards success or failure to the view. It keeps
 * one subscription, so a repeated request cancels an earlier one that has not finished.
 */
package student.ai.pk.contract

import io.reactivex.disposables.Disposable
import lib.common.base.v2.mvp.BasePresenter
import lib.common.net.ApiException
import lib.common.net.v2.AbstractObserver
import lib.common.utils.RxUtil
import student.ai.net.AIApi
import student.ai.net.ApiManage
import student.ai.pk.bean.RankingListData

class RankingListPresenter(private val view: RankingListContractView?) : BasePresenter(view) {
    private var disposable: Disposable? = null
    private var aiApi: AIApi = ApiManage.getInstance().aiApi()

    //获取排行榜信息
    fun getRankingListData(sid: String, classId: String) {
        // The older request is disposed first, so a quick refresh shows only the newest list. A
        // null handle means no request ran before.
        if (disposable != null) {
            if (!disposable!!.isDisposed) {
                disposable?.dispose()
            }
        }
        disposable = aiApi.getRankingListData(sid, classId).compose(RxUtil.io_main())
            .subscribeWith(object : AbstractObserver<RankingListData>(view) {
                override fun onSuccess(result: RankingListData) {
                    view?.onRankingListSuccess(result)
                }

                override fun onFailed(exception: ApiException) {
                    view?.onRankingListFailure(exception)
                }
            })
    }
}
