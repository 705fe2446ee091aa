/*
 * Loads one homework's details and its result for a view, sending each request through
 * addSubscribe with a ServiceObserver that reports back to that view. The user id is read once in
 * initialized(), so that call must come before either request or the lateinit field throws.
 */
package student.grade.presenters

import lib.common.net.ServiceObserver
import lib.student.base.BaseStudentApplication
import lib.student.base.mvp.BaseStudentPresenter
import student.grade.ententes.HomeworkDetailEntente
import student.lesson.beans.HomeworkDetailBean
import student.lesson.beans.HomeworkresultBean
import student.lesson.net.ApiManage
import student.lesson.net.HomeworkApi

class HomeworkDetailPresenter(ui: HomeworkDetailEntente.IView) :
        BaseStudentPresenter<HomeworkDetailEntente.IView>(ui), HomeworkDetailEntente.IModel {

    private var mHomeworkApi: HomeworkApi = ApiManage.getInstance().homeworkApi()

    private lateinit var userId: String


    override fun initialized() {
        // A null user id becomes an empty string, so requests still go out with an empty user
        // field instead of failing here.
        userId = BaseStudentApplication.appContext.user.userId ?: ""
    }

    override fun getHomeworkDetail(homeworkId: String) {
        mUI.showProgress("数据加载中")
        addSubscribe(mHomeworkApi.getHomeworkDetailInfo(userId, homeworkId),
                object : ServiceObserver<HomeworkDetailBean>(mUI) {
                    override fun onComplete(data: HomeworkDetailBean) {
                        mUI.hideProgress()
                        mUI.updateHomeworkDetail(data)
                    }

                    // The progress shown before the detail request is hidden only in onComplete;
                    // on error the base handling runs first, then the view's failure callback.
                    override fun onError(e: Throwable) {
                        super.onError(e)
                        mUI.Loaddingfailed()
                    }
                })
    }

    override fun getHomeworkResult(bookId: Int, levelId: Int, lessonId: Int, homeworkId: Int) {
        // No progress indicator is shown for this request, and its four ids go out as Ints after
        // the fixed "1001" value.
        addSubscribe(mHomeworkApi.getHomeworkResult("1001",userId,bookId,levelId,lessonId,homeworkId),
                object : ServiceObserver<HomeworkresultBean>(mUI) {
                    override fun onComplete(data: HomeworkresultBean) {
                        mUI.updateHomeworkResult(data)
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        mUI.LoaddingError()
                    }
                })
    }

}
