/*
 * Runs the two-step practice load and the finish submission for AiCorrectView. ModuleInfoObserver
 * turns a getModuleInfo result into a getPractices call. Both loads share the single disposable
 * slot, so starting either one cancels the load still pending. The finish request goes into
 * compositeDisposable instead, so a new load never cancels it.
 */
package student.ai.teacher.correct

import io.reactivex.disposables.Disposable

import lib.common.base.v2.mvp.BasePresenter
import lib.common.net.ApiException
import lib.common.net.EmptyData
import lib.common.net.v2.AbstractObserver
import lib.common.net.v2.cancel
import lib.common.utils.RxUtil

import student.ai.net.ApiManage

class AiCorrectPresenter(val view: AiCorrectView) : BasePresenter(view) {

    private val aiApi = ApiManage.getInstance().aiApi()

    private var disposable: Disposable? = null

    fun getModuleInfo(sid: String?,
                      homeworkId: Int,
                      classId: String?,
                      bookId: Int,
                      levelId: Int,
                      lessonId: Int,
                      typeId: Int) {
        // Cancelling first means a retry cannot deliver two results to the view.
        if (disposable != null) {
            cancel(disposable!!)
        }
        disposable = aiApi.getAiPartSubject(sid, homeworkId, classId, bookId, levelId, lessonId, typeId)
            .compose(RxUtil.io_main())
            .subscribeWith(ModuleInfoObserver(this, sid, view))
    }

    fun getPractices(sid: String?, moduleId: Int, practicesIds: String?) {
        // When called from ModuleInfoObserver, this cancels the module-info subscription that has
        // just delivered.
        if (disposable != null) {
            cancel(disposable!!)
        }
        // moduleId is handed to PracticesObserver, which uses it to choose the word or sentence
        // view.
        disposable = aiApi.getAiCorrectPractices(sid, moduleId, practicesIds)
            .compose(RxUtil.io_main())
            .subscribeWith(PracticesObserver(this, moduleId, view))
    }

    fun finishAiTeacherModule(sid: String?,
                              homeworkId: Int,
                              bookId: Int,
                              levelId: Int,
                              typeId: Int) {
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
        // Tracked apart from the load slot, so a retried load leaves a pending submission running.
        compositeDisposable.add(observer)
    }

    override fun unSubscribe() {
        super.unSubscribe()
        // The load slot is not part of compositeDisposable, so it has to be cancelled here as
        // well.
        if (disposable != null) {
            cancel(disposable!!)
        }
    }
}
