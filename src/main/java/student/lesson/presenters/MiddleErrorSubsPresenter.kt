/*
 * Fetches the current user's wrong answers for an exam type and submits the score of a finished
 * practice, reporting each outcome to the view. initialized must run before either request to fill
 * the lateinit API handle and user id. Fetch results branch on whether the subject list is empty,
 * and a failed submit sends the view a retry message carrying the exception text.
 */
package student.lesson.presenters

import lib.common.net.ServiceObserver
import lib.student.base.BaseStudentApplication
import lib.student.base.mvp.BaseStudentPresenter

import student.lesson.beans.MiddleSubsBean
import student.lesson.beans.SubsResultBean
import student.lesson.ententes.MiddleErrorSubsEntente
import student.lesson.net.ApiManage
import student.lesson.net.LessonApi

class MiddleErrorSubsPresenter(ui: MiddleErrorSubsEntente.IView) : BaseStudentPresenter<MiddleErrorSubsEntente.IView>(ui),
        MiddleErrorSubsEntente.IModel {
    /*定义参数*/
    private  lateinit var mLesson: LessonApi
    /*需要传递给服务器的用户信息*/
    private lateinit var userId: String

    override fun initialized() {
        mLesson = ApiManage.getInstance().lessonApi()!!
        userId=  BaseStudentApplication.appContext.user.getUserId()
    }

    override fun getExamErrorSubs(parentTypeId:Int) {
        addSubscribe(mLesson.getMiddleErrorSubs(parentTypeId,"1001",userId)
                ,object :ServiceObserver<MiddleSubsBean>(mUI){
            override fun onComplete(data: MiddleSubsBean) {
                mUI.hideProgress()
               // An empty subjectList goes to examErrorSubsOver rather than updateErrorSubs, so
               // the view gets either the data or the end message, never both.
               if(data.subjectList.size!=0){
                   mUI.updateErrorSubs(data)
               }else{
                   mUI.examErrorSubsOver("无错题数据")
               }
            }

            override fun onError(e: Throwable) {
                super.onError(e)
            }
        })
    }
    override fun finishExamSub(typeId: Int, practiceId: Int, userScore: Int, finishType: Int) {
        addSubscribe(mLesson.submitMiddleSubs(practiceId,typeId,userScore,
                finishType,"1001",userId)
                ,object :ServiceObserver<SubsResultBean>(mUI){
            override fun onComplete(data: SubsResultBean) {
                mUI.hideProgress()
                // Only the practiceId from the result is passed on.
                mUI.submitSub(data.practiceId)
            }
            override fun onError(e: Throwable) {
                super.onError(e)
                // super.onError runs first, then the message; a null exception message makes the
                // text end in "null".
                mUI.examErrorSubsOver("提交失败，请重试" + e.message)
            }
        })
    }
}
