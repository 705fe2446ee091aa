/*
 * Loads the module list for a lesson and passes it to the view, together with which popup menu
 * rows to show. Each call first cancels any request still in flight, so only the newest response
 * reaches the view. unSubscribe cancels it again before the base cleanup runs.
 */
package student.lesson.v2.book.lesson.module

import io.reactivex.disposables.Disposable

import lib.common.base.v2.mvp.BasePresenter
import lib.common.net.ApiException
import lib.common.net.v2.AbstractObserver
import lib.common.net.v2.cancel
import lib.common.utils.RxUtil
import lib.student.base.BaseStudentApplication

import student.lesson.beans.LearnModuleListData
import student.lesson.beans.SkipLessonData
import student.lesson.net.ApiManage
import student.lesson.net.LessonApi

class ModuleListPresenter(private val view: ModuleListContract.View?) : BasePresenter(view) {

    private var lessonApi: LessonApi = ApiManage.getInstance().lessonApi()
    private var disposable: Disposable? = null

    /**
     * Read once when the presenter is created, so every request uses that user.
     */
    private var userId: String = BaseStudentApplication.getAppContext().user_2.userId

    fun getModuleList(data: SkipLessonData, isNewOrOldInterface: Int, sectionId: Int) {
        if (disposable != null) {
            disposable?.cancel()
        }
        // A value of 1 picks the newer endpoint keyed by sectionId as text. Any other value uses
        // the older endpoint keyed by lessonName.
        disposable = (if (isNewOrOldInterface == 1) {
            lessonApi.getNewModuleList(
                    userId, data.bookId, data.levelId, data.textId, sectionId.toString())
        } else {
            lessonApi.getModuleList(
                    userId, data.bookId, data.levelId, data.textId, data.lessonName)
        })
                .compose(RxUtil.io_main())
                .subscribeWith(object : AbstractObserver<LearnModuleListData>(view) {
                    override fun onSuccess(result: LearnModuleListData) {
                        view?.showModuleList(result.moduleList)
                        // Only a flag equal to exactly 1 becomes true.
                        view?.disableMenu(result.scoreReport == 1, result.lessonTarget == 1)
                    }

                    override fun onFailed(exception: ApiException) {}
                })
    }

    override fun unSubscribe() {
        if (disposable != null) {
            disposable?.cancel()
        }
        super.unSubscribe()
    }
}
