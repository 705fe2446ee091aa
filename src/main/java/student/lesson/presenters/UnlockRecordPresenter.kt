/*
 * Fetches the current user's unlock records and hands the purchase record list to the view.
 * initialized() must run before updateUnlockList, because it sets the lateinit API client and user
 * id that the request reads. The result comes back through a ServiceObserver bound to the view,
 * whose onComplete hides the progress indicator before passing the list on.
 */
package student.lesson.presenters

import lib.common.net.ServiceObserver
import lib.student.base.BaseStudentApplication
import lib.student.base.mvp.BaseStudentPresenter
import student.lesson.beans.UnlockRecordListData
import student.lesson.ententes.UnlockRecordEntente
import student.lesson.net.ApiManage
import student.lesson.net.LessonApi

class UnlockRecordPresenter(
    ui: UnlockRecordEntente.IView
): BaseStudentPresenter<UnlockRecordEntente.IView>(ui), UnlockRecordEntente.IModel {
    private lateinit var mLesson: LessonApi
    private lateinit var userId:String

    override fun initialized() {
        mLesson = ApiManage.getInstance().lessonApi()
        // A null user id becomes an empty string, so the request is sent with an empty id instead
        // of failing here.
        userId = BaseStudentApplication.getAppContext().user.userId ?: ""
    }

    override fun updateUnlockList(isSuZhouXDFChannel:Int) {
        addSubscribe(mLesson.getUnlockRecord("1001",userId,isSuZhouXDFChannel),object :ServiceObserver<UnlockRecordListData>(mui){
            override fun onComplete(data: UnlockRecordListData) {
                mui.hideProgress()
               // A null purchaseRecordList is replaced with an empty list, so the view always
               // receives a list.
               mui.updateUnlockListData(data.purchaseRecordList?: arrayListOf())
            }
        })
    }
}
