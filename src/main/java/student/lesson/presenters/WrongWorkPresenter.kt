/*
 * Fetches the current user's wrong-question data for one book and card and passes the result's
 * partList to the view. initialized() sets the lateinit client and user id, so it must run before
 * updateTWrongWorkDetail. The !! there throws if no client is returned. The card id is sent to the
 * API as a string, and onComplete hides progress before updating the view.
 */
package student.lesson.presenters

import lib.common.net.ServiceObserver
import lib.student.base.BaseStudentApplication
import lib.student.base.mvp.BaseStudentPresenter
import student.lesson.beans.WrongWorkBean
import student.lesson.ententes.WrongWorkEntente
import student.lesson.net.ApiManage
import student.lesson.net.LessonApi

/**
 * Description: 错题本的
 */
class WrongWorkPresenter(
        ui: WrongWorkEntente.IView
): BaseStudentPresenter<WrongWorkEntente.IView>(ui), WrongWorkEntente.IModel {
    private lateinit var mLesson: LessonApi
    private lateinit var userId:String

    override fun initialized() {
        mLesson = ApiManage.getInstance().lessonApi()!!
        userId = BaseStudentApplication.getAppContext().user.userId
    }

    override fun updateTWrongWorkDetail(bookId: String, cardId: Int) {
        addSubscribe(mLesson.getWrongWrok(userId,bookId,cardId.toString(),),object :ServiceObserver<WrongWorkBean.ResultBean>(mui){
            override fun onComplete(data: WrongWorkBean.ResultBean) {
                mui.hideProgress()
                mui.updateWrongWorkData(data.partList)
            }
        })
    }
}
