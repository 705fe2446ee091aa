/*
 * Sends a finished report for one audio item and, if the server grants coins, asks the view to
 * show the reward dialog. The request runs on an IO thread and delivers its result on the main
 * thread. Only the latest request is kept: a new call cancels the one before it, and unSubscribe
 * cancels it too.
 */
package student.ai.ears.detail

import io.reactivex.disposables.Disposable

import lib.common.base.v2.mvp.BasePresenter
import lib.common.net.ApiException
import lib.common.net.v2.AbstractObserver
import lib.common.net.v2.cancel
import lib.common.utils.RxUtil
import lib.student.base.BaseStudentApplication

import student.ai.net.AIApi
import student.ai.net.ApiManage

class EarsDetailPresenter(private val view: Contract.View):BasePresenter(view){
    private val aiApi: AIApi = ApiManage.getInstance().aiApi()
    /**
     * The user id is read once, when the presenter is created, and is sent with every report.
     */
    private val sid = BaseStudentApplication.getAppContext().user_2.userId
    private var disposable: Disposable?=null
    fun finishedAiDailyEars(earsId: Int, classId: String?, channelId: String?) {
        // Cancels the earlier request so that only the latest report can reach the view.
        if (disposable!=null){
            disposable?.cancel()
        }
        val observer = aiApi.finishedAiDailyEars(sid,earsId,1,classId,channelId)
            .compose(RxUtil.io_main())
            .subscribeWith(object :AbstractObserver<EarsFinishResponse>(view){
                override fun onSuccess(result: EarsFinishResponse) {
                    val quxueCoin = result.quxueCoin
                    // Zero or negative coins show no dialog.
                    if (quxueCoin > 0){
                        view?.showTaskFinishDialog(quxueCoin,result.allCoin)
                    }
                }

                override fun onFailed(exception: ApiException) {
                }

            })
        disposable = observer
    }

    override fun unSubscribe() {
        if (disposable !=null){
            // Cancels the request that is still running before the base class tears down, so no
            // result reaches a destroyed view.
            disposable?.cancel()
        }
        super.unSubscribe()
    }

}
