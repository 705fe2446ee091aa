/*
 * Loads a lesson's game list and submits its completion through aiApi, then passes each outcome to
 * GameDetailView. Both calls run through RxUtil.io_main and report through AbstractObserver
 * callbacks. Each list load cancels the previous one, while submissions are kept in the base
 * class's compositeDisposable.
 */
package student.ai.teacher.game.detail

import io.reactivex.disposables.Disposable

import lib.common.base.v2.mvp.BasePresenter
import lib.common.net.ApiException
import lib.common.net.EmptyData
import lib.common.net.v2.AbstractObserver
import lib.common.net.v2.cancel
import lib.common.utils.RxUtil

import student.ai.net.ApiManage
import student.ai.pk.bean.AiPartInfo

class GameDetailPresenter(private val view: GameDetailView) : BasePresenter(view) {

    private val aiApi = ApiManage.instance.aiApi()

    /**
     * This field tracks only the current list load, so a new load or unSubscribe can cancel it on
     * its own.
     */
    private var disposable: Disposable? = null

    fun loadGameList(sid: String?, homeworkId: Int, classId: String?, bookId: Int,
                    levelId: Int, lessonId: Int, typeId: Int) {
        // The earlier request is cancelled so repeated retries cannot deliver two lists to
        // showGameList.
        disposable?.run {
            cancel(this)
        }

        disposable = aiApi.getAiPartSubject(sid, homeworkId, classId, bookId, levelId, lessonId, typeId)
                .compose(RxUtil.io_main())
                .subscribeWith(object : AbstractObserver<AiPartInfo>(view) {
                    override fun onSuccess(result: AiPartInfo) {
                        // A null list is reported as empty. An empty but non-null list still goes
                        // to showGameList.
                        result.aiSubjectContentList?.run {
                            view.showGameList(this)
                        } ?: view.empty()
                    }

                    override fun onFailed(exception: ApiException) {
                        view.loadGameFailed(exception)
                    }
                })
    }

    fun finishAiTeacherModule(sid: String?, homeworkId: Int, bookId: Int,
                              levelId: Int, typeId: Int) {
        val observer = aiApi.finishAiTeacherModule(sid, homeworkId, bookId, levelId, typeId)
                .compose(RxUtil.io_main())
                .subscribeWith(object : AbstractObserver<EmptyData>(view) {
                    override fun onSuccess(result: EmptyData) {
                        view.submitSuccess()
                    }

                    override fun onFailed(exception: ApiException) {
                        view.submitFailed(exception)
                    }
                })
        // The submission is added to compositeDisposable rather than to the disposable field, so
        // starting a new list load never cancels it.
        compositeDisposable.add(observer)
    }

    override fun unSubscribe() {
        // The pending list load is cancelled here because it is not held in compositeDisposable.
        disposable?.run {
            cancel(this)
        }
        super.unSubscribe()
    }

}
