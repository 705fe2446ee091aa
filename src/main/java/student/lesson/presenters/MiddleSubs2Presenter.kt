/*
 * Fetches the practice subjects of an exam type and submits a finished practice's score for the
 * current user. initialized must run first to fill the lateinit API handle and user id. The fetch
 * overrides onNext to inspect the raw ServiceData wrapper itself, so the response code and the
 * list size decide whether the view gets subjects or an end message. A failed submit sends the
 * view a retry message.
 */
package student.lesson.presenters

import android.util.Log

import lib.common.net.ServiceData
import lib.common.net.ServiceObserver
import lib.student.base.BaseStudentApplication
import lib.student.base.mvp.BaseStudentPresenter

import student.lesson.beans.MiddleSubsBean
import student.lesson.beans.SubsResultBean
import student.lesson.ententes.MiddleSubsEntente2
import student.lesson.net.ApiManage
import student.lesson.net.LessonApi

class MiddleSubs2Presenter(ui: MiddleSubsEntente2.IView) : BaseStudentPresenter<MiddleSubsEntente2.IView>(ui),
        MiddleSubsEntente2.IModel {
    /*定义参数*/
    private  lateinit var mLesson: LessonApi
    /*需要传递给服务器的用户信息*/
    private lateinit var userId: String

    override fun initialized() {
        mLesson = ApiManage.getInstance().lessonApi()!!
        userId=  BaseStudentApplication.appContext.user.getUserId()
    }
    override fun getExamSubs(typeId: Int, practiceId: Int) {
        addSubscribe(mLesson.getMiddleSubs(practiceId,typeId,"1001",userId)
                ,object :ServiceObserver<MiddleSubsBean>(getMUI()){
            override fun onComplete(data: MiddleSubsBean) {
                getMUI().hideProgress()
                Log.e("tag","---------complete")
                getMUI().updateSubs(data, data!!.totalNum)
            }

            override fun onNext(tData: ServiceData<MiddleSubsBean>) {
                Log.e("tag","---------next")
                // Only code 200 with a non-empty subjectList shows subjects. Anything else, such
                // as code 500, or code 200 with an empty list, calls examSubsOver with "Game over"
                // followed by the code, for example "Game over500".
                if(tData.code == 200&&tData.result.subjectList.size!=0) {
                    getMUI().updateSubs(tData.result, tData!!.result.totalNum)
                } else {
                    getMUI().examSubsOver("Game over"+tData.code)
                }
            }
        })
    }

    override fun finishExamSub(typeId: Int, practiceId: Int, userScore: Int, finishType: Int) {
        addSubscribe(mLesson.submitMiddleSubs(practiceId,typeId,userScore,
                finishType,"1001",userId)
                ,object :ServiceObserver<SubsResultBean>(getMUI()){
            override fun onComplete(data: SubsResultBean) {
                getMUI().hideProgress()
                getMUI().submitSub(data.practiceId)
            }
            override fun onError(e: Throwable) {

                // This onError does not call super.onError, so only the retry message is sent; it
                // carries the exception text, or "null" when the message is absent.
                getMUI().examSubsOver("提交失败，请重试"+e.message)
            }
        })
    }
}
