/*
 * Loads the current user's finished or unfinished homework for the current class, then passes the
 * list, the completion rate and the good-homework count to the view.
 */
package student.grade.presenters

import lib.common.net.ServiceObserver
import lib.student.base.BaseStudentApplication
import lib.student.base.mvp.BaseStudentPresenter
import student.grade.ententes.HomeworkAllEntente
import student.lesson.beans.HomeworkBean
import student.lesson.beans.HomeworkListBean
import student.lesson.net.ApiManage
import student.lesson.net.HomeworkApi

class HomeworkAllPresenter(ui : HomeworkAllEntente.IView) : BaseStudentPresenter<HomeworkAllEntente.IView>(ui),HomeworkAllEntente.IModel{


    private var isFormalServer = 0
    private lateinit var userId : String
    /**
     * The client comes from the lesson package's ApiManage and is fetched at construction, before
     * initialized() sets userId.
     */
    private var mHomeworkApi : HomeworkApi = ApiManage.instance.homeworkApi()


    override fun initialized() {
        isFormalServer = 2

        userId = BaseStudentApplication.appContext.user.userId

    }

    override fun updateHomeworkList(isFinished : Boolean) {
        val classId = BaseStudentApplication.appContext.user.classId
        MUI.showProgress("数据加载中")
        // isFinished is sent as 1 when true and 2 when false, and classId is read from the stored
        // user on every call.
        addSubscribe(mHomeworkApi.getHomeworkList("1001",userId,classId,if (isFinished) 1 else 2)
                ,object : ServiceObserver<HomeworkListBean>(MUI){
            override fun onComplete(data: HomeworkListBean) {
                MUI.hideProgress()

                // A null list is replaced by an empty ArrayList, so the view always receives a
                // list.
                val homeworkList = data.homeworkList ?: ArrayList<HomeworkBean>()
                MUI.updateHomeworkList(homeworkList,isFinished)
                MUI.updateHomeworkInfo(data.completionRate,data.goodHomeworkNum)
            }
        })
    }

    override fun nextHomeworkList(isFinished : Boolean) {

    }

}
