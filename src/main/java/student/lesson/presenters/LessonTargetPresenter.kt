/*
 * Fetches the study goals of a lesson and shows them in the view, either for the whole lesson or
 * for one section. Both paths end with the same view calls: hide the progress indicator, then pass
 * studyTarget. initialized must run first so the lateinit API and user id are set.
 */
package student.lesson.presenters

import lib.common.net.ServiceObserver
import lib.student.base.BaseStudentApplication
import lib.student.base.mvp.BaseStudentPresenter
import student.lesson.beans.LessonTargetData
import student.lesson.beans.SkipLessonData
import student.lesson.ententes.LessonTargetEntente
import student.lesson.net.ApiManage
import student.lesson.net.LessonApi

/**
 * 学习目标
 */
class LessonTargetPresenter(ui: LessonTargetEntente.IView) : BaseStudentPresenter<LessonTargetEntente.IView>(ui), LessonTargetEntente.IModel {
    //请求网络
    private lateinit var mLesson: LessonApi
    //用户id
    private lateinit var userId: String
    override fun initialized() {
        mLesson = ApiManage.instance.lessonApi()!!
        userId = BaseStudentApplication.appContext.user.userId
    }

    override fun updateTargetDetail(data: SkipLessonData) {
        addSubscribe(mLesson.getLessonTarget("1001", userId, data.bookId, data.levelId, data.textId), object : ServiceObserver<LessonTargetData>(MUI) {
            override fun onComplete(data: LessonTargetData) {
                MUI.hideProgress()
                MUI.updateTargetData(data.studyTarget)
            }
        })
    }

    override fun updateNewTargetDetail(data: SkipLessonData, sectionId: Int) {
        // Differs from updateTargetDetail in endpoint and argument order. The section id goes as a
        // string before the text id, so section 2 becomes "2", and the "1001" argument is not
        // sent.
        addSubscribe(mLesson.getNewLessonTarget(userId, data.bookId, data.levelId, sectionId.toString(), data.textId), object : ServiceObserver<LessonTargetData>(MUI) {
            override fun onComplete(data: LessonTargetData) {
                MUI.hideProgress()
                MUI.updateTargetData(data.studyTarget)
            }
        })
    }
}
