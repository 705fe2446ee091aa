/*
 * Loads opponent info for a PK round through the same part-info endpoint the dubbing challenge
 * uses, and passes the outcome to the view. Only one subscription is held, so a new call cancels
 * any earlier request that has not finished.
 */
package student.ai.pk.contract

import io.reactivex.disposables.Disposable
import lib.common.base.v2.mvp.BasePresenter
import lib.common.net.ApiException
import lib.common.net.v2.AbstractObserver
import lib.common.utils.RxUtil
import student.ai.net.AIApi
import student.ai.net.ApiManage
import student.ai.pk.bean.AiPartInfo

class PkPresent(private val view: PkContractView?) : BasePresenter(view) {
    private var aiApi: AIApi = ApiManage.getInstance().aiApi()
    private var disposable: Disposable? = null

    fun getOpponentInfo(sid: String,
                        homeworkId: Int,
                        classId: String,
                        bookId: Int,
                        levelId: Int,
                        lessonId: Int,
                        typeId: Int) {
        // The previous pending request is disposed before another starts, so a slow earlier
        // response cannot reach onOpponentSuccess after a newer one.
        if (disposable != null) {
            if (!disposable!!.isDisposed) {
                disposable?.dispose()
            }
        }
        disposable = aiApi.getAiPartSubject(sid, homeworkId, classId, bookId, levelId, lessonId, typeId)
            .compose(RxUtil.io_main())
            .subscribeWith(object : AbstractObserver<AiPartInfo>(view) {
                override fun onSuccess(result: AiPartInfo) {
                    view?.onOpponentSuccess(result)
                }

                override fun onFailed(exception: ApiException) {
                    view?.onOpponentFailure(exception)
                }
            })
    }
}
