/*
 * Loads and submits the subjects of a middle test for the current user, and passes each server
 * response to the view. initialized() fills the API handle and the user id. It must run before
 * getExamSubs or finishExamSub, because both read these lateinit fields and would throw if they
 * were unset. Each request goes to addSubscribe with a ServiceObserver, whose overrides hide the
 * progress indicator and pass the result bean, or an error text, to the view.
 */
package student.lesson.presenters

import android.util.Log

import lib.common.net.ServiceData
import lib.common.net.ServiceObserver
import lib.student.base.BaseStudentApplication
import lib.student.base.mvp.BaseStudentPresenter

import student.lesson.beans.MiddleSubsBean
import student.lesson.beans.SubsResultBean
import student.lesson.ententes.MiddleSubsEntente
import student.lesson.net.ApiManage
import student.lesson.net.LessonApi

/**
 * 中测页面
 */
class MiddleSubsPresenter(ui: MiddleSubsEntente.IView) : BaseStudentPresenter<MiddleSubsEntente.IView>(ui), MiddleSubsEntente.IModel{

    private lateinit var mLesson : LessonApi
    private lateinit var userId : String

    override fun initialized() {
        // The !! turns a null API handle into a NullPointerException here, not on the first
        // request.
        mLesson = ApiManage.getInstance().lessonApi()!!
        userId = BaseStudentApplication.appContext.user.userId
    }

    override fun getExamSubs(typeId: Int, practiceId: Int)
    {
        // The API call takes practiceId before typeId, which is the reverse of this method's
        // parameter order.
        addSubscribe(mLesson.getMiddleSubs(practiceId, typeId, "1001", userId), object : ServiceObserver<MiddleSubsBean>(mUI){
            override fun onComplete(data: MiddleSubsBean) {
                mUI.hideProgress()
                Log.e("tag", "---------complete")
                mUI.updateSubs(data)
            }

            override fun onNext(tData: ServiceData<MiddleSubsBean>) {
                Log.e("tag", "---------next")
                // A response with code 200 and at least one subject updates the view. Any other
                // code, or code 200 with an empty subject list, ends the test with a message that
                // carries the code, for example "Game over200".
                if (tData.code == 200 && tData.result.subjectList.size != 0)
                {
                    mUI.updateSubs(tData.result)
                }
                else
                {
                    mUI.examSubsOver("Game over" + tData.code)
                }
            }
        })
    }

    override fun finishExamSub(typeId: Int, practiceId: Int, userScore: Int, finishType: Int) {
        addSubscribe(mLesson.submitMiddleSubs(practiceId, typeId, userScore, finishType, "1001", userId), object: ServiceObserver<SubsResultBean>(mUI){
            override fun onComplete(data: SubsResultBean) {
                mUI.hideProgress()
                mUI.submitSub(data.practiceId)
            }

            // Only a thrown error is handled here. Its message is appended to the retry prompt, so
            // a null message appears as "null".
            override fun onError(e: Throwable) {
                mUI.examSubsOver("提交失败，请重试" + e.message)
            }
        })
    }


}
