/*
 * Requests the subject list for one practice and submits the learner's score, passing each result
 * to the view. initialized must run first. It fills the lateinit API handle and user id that both
 * requests read, so calling either request earlier throws UninitializedPropertyAccessException.
 */
package student.lesson.presenters.prview

import lib.common.net.ServiceData
import lib.common.net.ServiceObserver
import lib.student.base.BaseStudentApplication
import lib.student.base.mvp.BaseStudentPresenter
import student.lesson.beans.ProviewSubsBean
import student.lesson.beans.SubsResultBean
import student.lesson.ententes.ProviewSubsEntente
import student.lesson.net.ApiManage
import student.lesson.net.LessonApi

class PriviewSubsPresenter(ui: ProviewSubsEntente.IView) :
    BaseStudentPresenter<ProviewSubsEntente.IView>(ui), ProviewSubsEntente.IModel {
    private lateinit var mLesson: LessonApi
    private  var isFormalServer: Int = 0
    private lateinit var userId: String

    override fun initialized() {
        isFormalServer = 2
        // The !! throws a NullPointerException here if ApiManage returns no lesson API, so that
        // failure appears during initialization rather than on the first request.
        mLesson = ApiManage.getInstance().lessonApi()!!
        userId = BaseStudentApplication.appContext.user.getUserId()
    }

    /**
     * The API takes practiceId before typeId, which is the reverse of this method's parameter
     * order.
     */
    override fun getExamSubs(typeId: Int, practiceId: Int) {
        addSubscribe(
            mLesson.getProviewSubs(practiceId, typeId, "1001", userId),
            object : ServiceObserver<ProviewSubsBean>(mUI) {
                // Inspects the raw response: an error code or an empty subject list ends the exam
                override fun onNext(tData: ServiceData<ProviewSubsBean>) {
                    // The result must be a ProviewSubsBean before its list is checked, so a
                    // response with another result type throws here.
                    if (tData.code == 200 && tData.result.subjectList.size != 0) {
                        mUI.updateSubs(
                            tData.result,
                            tData.result.totalNum
                        )
                    } else {
                        // The status code is appended with no separator, so a code of 500 produces
                        // the message Game over500.
                        mUI.examSubsOver("Game over" + tData.code)
                    }
                }

                override fun onComplete(data: ProviewSubsBean) {
                    mUI.hideProgress()
                    mUI.updateSubs(data, data.totalNum)
                }
            })

    }
    override fun finishExamSub(typeId: Int, practiceId: Int, userScore: Int, finishType: Int) {
        addSubscribe(
            mLesson.submitMiddleSubs(practiceId, typeId, userScore, finishType, "1001", userId),
            object : ServiceObserver<SubsResultBean>(mUI) {
                // Unlike ProviewErrorSubsPresenter, this override does not call super.onError.
                // Only examSubsOver reports the failed submission, with the exception message
                // appended.
                override fun onError(e: Throwable) {
                    mUI.examSubsOver("提交失败，请重试" + e.message)
                }

                override fun onComplete(data: SubsResultBean) {
                    mUI.hideProgress()

                    mUI.submitSub(data.practiceId)
                }
            })
    }
}
