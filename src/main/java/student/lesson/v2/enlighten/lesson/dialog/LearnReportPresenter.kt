/*
 * Requests the enlightenment learning report for one sid, book, level, theme and section and
 * passes it to LearnReportView. The request goes through RxUtil.io_main(), and the subscription is
 * kept in the presenter's compositeDisposable.
 */
package student.lesson.v2.enlighten.lesson.dialog

import lib.common.base.v2.mvp.BasePresenter
import lib.common.net.ApiException
import lib.common.net.v2.AbstractObserver
import lib.common.utils.RxUtil

import student.lesson.net.ApiManage
import student.lesson.net.LessonApi

class LearnReportPresenter(private val view: LearnReportView?) : BasePresenter(view) {

    private val lessonApi: LessonApi = ApiManage.getInstance().lessonApi()


    /**
     * 获取启蒙学习报告
     */
    fun getLearnReportData(sid: String, bookId: Int, levelId: Int, themeId: Int, sectionId: Int) {
        // The arguments go in the order sid, bookId, levelId, sectionId, themeId. Keep this order
        // in step with getEnlightenLearnReport's parameters when editing either one.
        val disposable = lessonApi.getEnlightenLearnReport(sid, bookId, levelId, sectionId, themeId)
                .compose(RxUtil.io_main())
                .subscribeWith(object : AbstractObserver<LearnReportResponse>(view){
                    override fun onSuccess(result: LearnReportResponse) {
                        // The view is nullable, so a null view makes both callbacks skip their
                        // work quietly.
                        view?.showLearnReport(result)
                    }

                    override fun onFailed(exception: ApiException) {
                        view?.loadLearnReportFailed(exception)
                    }

                })
        // The subscription is added to compositeDisposable so it is disposed together with the
        // presenter's other requests.
        compositeDisposable.add(disposable)
    }
}
