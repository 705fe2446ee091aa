/*
 * Loads a learner's wrong-answer subjects under a parent type and submits a score for a practice,
 * reporting each outcome to the view. initialized must run before either request because it sets
 * the lateinit API handle and user id. An empty subject list is reported to the view as an end
 * state instead of being shown.
 */
package student.lesson.presenters.prview

import lib.common.net.ServiceObserver
import lib.student.base.BaseStudentApplication
import lib.student.base.mvp.BaseStudentPresenter
import student.lesson.beans.ProviewSubsBean
import student.lesson.beans.SubsResultBean
import student.lesson.ententes.MiddleErrorSubsEntente
import student.lesson.ententes.ProviewErrorSubsEntente
import student.lesson.net.ApiManage
import student.lesson.net.LessonApi

class ProviewErrorSubsPresenter(ui: ProviewErrorSubsEntente.IView) :
    BaseStudentPresenter<ProviewErrorSubsEntente.IView>(ui), MiddleErrorSubsEntente.IModel {
    private lateinit var mLesson: LessonApi
    private lateinit var userId: String

    override fun initialized() {
        mLesson = ApiManage.getInstance().lessonApi()!!
        userId = BaseStudentApplication.appContext.user.getUserId()
    }

    override fun getExamErrorSubs(parentTypeId: Int) {
        addSubscribe(mLesson.getProviewErrorSubs(parentTypeId, "1001", userId),
            object : ServiceObserver<ProviewSubsBean>(mUI) {
                // This override only delegates to the base handler, so a failed load reaches the
                // view solely through ServiceObserver's own error handling.
                override fun onError(e: Throwable) {
                    super.onError(e)
                }

                override fun onComplete(data: ProviewSubsBean) {
                    mUI.hideProgress()
                    // A zero-length subjectList goes to examErrorSubsOver instead of
                    // updateErrorSub, so the view never receives an empty error list.
                    if (data.subjectList.size != 0) {
                        mUI.updateErrorSub(data)
                    } else {
                        mUI.examErrorSubsOver("无错题数据")
                    }
                }
            })
    }

    override fun finishExamSub(typeId: Int, practiceId: Int, userScore: Int, finishType: Int) {
        addSubscribe(
            mLesson.submitMiddleSubs(practiceId, typeId, userScore, finishType, "1001", userId),
            object : ServiceObserver<SubsResultBean>(mUI) {
                override fun onError(e: Throwable) {
                    // super.onError runs first, so the base observer's handling happens before the
                    // view gets the retry message.
                    super.onError(e)
                    mUI.examErrorSubsOver("提交失败，请重试" + e.message)
                }

                override fun onComplete(data: SubsResultBean) {
                    mUI.hideProgress()
                    mUI.submitSub(data.practiceId)
                }
            })
    }
}
