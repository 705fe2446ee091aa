/*
 * Posts a reply to a homework item and shows the reply text back on the view. The grade API and
 * user id are set in initialized(), which must run before replyMessage or the lateinit fields
 * throw.
 */
package student.grade.presenters

import lib.common.net.ServiceObserver
import lib.common.utils.LL
import lib.student.base.BaseStudentApplication
import lib.student.base.mvp.BaseStudentPresenter
import student.grade.ententes.TaskCheckEntente
import student.grade.net.ApiManage
import student.grade.net.GradeApi

class TaskCheckPresenter(ui:TaskCheckEntente.IView) : BaseStudentPresenter<TaskCheckEntente.IView>(ui), TaskCheckEntente.IModel {

    private lateinit var mGrade : GradeApi
    private lateinit var userId:String

    override fun initialized() {
        mGrade= ApiManage.getInstance().gradeApi()!!
        userId=BaseStudentApplication.appContext.user.userId
    }

    override fun replyMessage(homeworkId: String, replyContent:String) {
        mUI.showProgress("数据加载中",1)
        addSubscribe(mGrade.replyhomeworkContent("1001",userId,homeworkId,replyContent),
                object: ServiceObserver<String>(mUI){
                    // The view is shown the reply text that was sent, not anything read from the
                    // response.
                    override fun onComplete(data: String) {
                        mUI.showReplyMessage(replyContent)
                    }
                    // After the base handling and a debug log, the reply is shown here too, just
                    // as on success.
                    override fun onError4CodeWin() {
                        super.onError4CodeWin()
                        LL.d("onError4CodeWin")
                        mUI.showReplyMessage(replyContent)
                    }
                })
    }

    override fun shareResult() {


    }
}
