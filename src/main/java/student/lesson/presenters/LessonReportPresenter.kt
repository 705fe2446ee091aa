/*
 * Fetches the study report for one lesson of a book and level, hides the progress indicator, then
 * passes the report list to the view.
 */
package student.lesson.presenters

import lib.common.net.ServiceObserver
import lib.student.base.BaseStudentApplication
import lib.student.base.mvp.BaseStudentPresenter
import student.lesson.beans.LessonReportData
import student.lesson.beans.SkipLessonData
import student.lesson.ententes.LessonReportEntente
import student.lesson.net.ApiManage
import student.lesson.net.LessonApi

/**
 * 学习报告
 */
class LessonReportPresenter(ui: LessonReportEntente.IView) : BaseStudentPresenter<LessonReportEntente.IView>(ui), LessonReportEntente.IModel {

    //请求网络
    private lateinit var mLesson: LessonApi
    //用户id
    private lateinit var userId: String

    /**
     * Both lateinit fields are set here, so this must run before updateReportDetail, or Kotlin
     * throws on first access. The !! throws if lessonApi() returns null.
     */
    override fun initialized() {
        mLesson = ApiManage.instance.lessonApi()!!
        userId = BaseStudentApplication.appContext.user.userId
    }

    override fun updateReportDetail(data: SkipLessonData) {
        addSubscribe(mLesson.getLessonReport("1001", userId, data.bookId, data.levelId, data.textId), object : ServiceObserver<LessonReportData>(MUI) {
            override fun onComplete(data: LessonReportData) {
                MUI.hideProgress()
                MUI.updateReportData(data.reportList)
            }

        })
    }
}
