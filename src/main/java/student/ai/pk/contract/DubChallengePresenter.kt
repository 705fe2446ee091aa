/*
 * Fetches dubbing-challenge part info for a given homework, class, book, level, lesson and type,
 * and reports the outcome to the view. Each call cancels any earlier request that is still
 * running, so only the latest response reaches the view.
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

class DubChallengePresenter(private val view: DubChallengeContractView?) : BasePresenter(view) {
    private var disposable: Disposable? = null
    private var aiApi: AIApi = ApiManage.getInstance().aiApi()

    //获取配音PK信息
    fun getAiPartSubject(sid: String?,
                         homeworkId: Int,
                         classId: String?,
                         bookId: Int,
                         levelId: Int,
                         lessonId: Int,
                         typeId: Int) {
        // A still-pending earlier request is disposed first, so its late result cannot overwrite
        // the newer one on the view. A null or already disposed handle is skipped.
        if (disposable != null) {
            if (!disposable!!.isDisposed) {
                disposable?.dispose()
            }
        }
        disposable = aiApi.getAiPartSubject(sid, homeworkId, classId, bookId, levelId, lessonId, typeId)
            .compose(RxUtil.io_main())
            .subscribeWith(object : AbstractObserver<AiPartInfo>(view) {
                override fun onSuccess(result: AiPartInfo) {
                    view?.onDubSuccess(result)
                }

                override fun onFailed(exception: ApiException) {
                    view?.onDubFailure(exception)
                }
            })
    }
}
