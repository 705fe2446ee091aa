/*
 * Loads homework, class and user data for a learning screen through HomeworkApi and passes the
 * results to the view. initialized() must run first, because it fills the lateinit api and user id
 * that every request reads. Each request goes through addSubscribe with a ServiceObserver bound to
 * the view. updateGradeState writes class details into the shared application user, and
 * updateHomeworkList later reads that user's classId.
 */
package student.lesson.presenters

import lib.common.net.ServiceObserver
import lib.student.base.BaseStudentApplication
import lib.student.base.mvp.BaseStudentPresenter
import student.lesson.beans.GradeBean
import student.lesson.beans.HomeworkBean
import student.lesson.beans.HomeworkListBean
import student.lesson.beans.SchoolInfoBean
import student.lesson.beans.UserData
import student.lesson.ententes.LearnworkAllEntente
import student.lesson.net.ApiManage
import student.lesson.net.HomeworkApi

class LearnMainPresenter(ui: LearnworkAllEntente.IView) : LearnworkAllEntente.IModel, BaseStudentPresenter<LearnworkAllEntente.IView>(ui) {
    private lateinit var mHomeworkApi: HomeworkApi
    private lateinit var userId: String

    override fun initialized() {
        mHomeworkApi = ApiManage.getInstance().homeworkApi()!!
        userId = BaseStudentApplication.appContext.user.userId
    }

    /**
     * Sends 1 for finished homework and 2 otherwise. The class id is read from the application
     * user on each call, so it reflects the latest updateGradeState.
     */
    override fun updateHomeworkList(isFinished: Boolean) {
        var classId = BaseStudentApplication.appContext.user.classId
        mUI.showProgress("数据加载中")
        addSubscribe(mHomeworkApi.getHomeworkList("1001",userId, classId.toString(), if(isFinished) 1 else 2),
                object : ServiceObserver<HomeworkListBean>(mUI) {

                    override fun onComplete(data: HomeworkListBean) {
                        mUI.hideProgress()
                        // A null homeworkList becomes an empty list, so the view is never handed
                        // null.
                        val list = data.homeworkList  ?: arrayListOf<HomeworkBean>()
                        mUI.updateHomeworkList(list, isFinished)
                        mUI.updateHomeworkInfo(data.completionRate, data.goodHomeworkNum)
                    }
                })
    }


    override fun nextHomeworkList(isFinished: Boolean) {
    }

    /**
     * Copies the user's class from the server into the shared user object. The view is told a
     * class exists only when classId is above zero, so 0 gives false.
     */
    override fun updateGradeState() {
        mUI.showProgress("数据加载中")
        addSubscribe(mHomeworkApi.getUserClass("1001",userId),
                object : ServiceObserver<GradeBean>(mUI) {
                    override fun onComplete(data: GradeBean) {
                        mUI.hideProgress()
                        BaseStudentApplication.appContext.user?.classId = data.classId.toString()
                        BaseStudentApplication.appContext.user?.share_Id = data.className
                        BaseStudentApplication.appContext.user?.classBookId = data.classBookId
                        BaseStudentApplication.appContext.user?.classLevelId = data.classLevelId
                        // Joins book and level names with a space, so "A" and "B" give "A B". The
                        // lock flag is true only when unlockLevel equals 1.
                        BaseStudentApplication.appContext.user?.classBookName = data.bookName + " " + data.levelName
                        BaseStudentApplication.appContext.user?.lockLevelStatus = data.unlockLevel == 1
                        mUI.updateGradeState(data.classId > 0)
                    }
                })
    }

    fun updateUser() {
        addSubscribe(mHomeworkApi.getUserInfo("1001",userId),
                object : ServiceObserver<UserData>(mUI) {
                    override fun onComplete(data: UserData) {
                        mUI.hideProgress()
                        // Coin and message counts from the response are copied onto userInfo
                        // before it reaches the view. A null userInfo throws here.
                        data.userInfo!!.quxueCoin = data.quxueCoin
                        data.userInfo?.messageCount = data.messageCount
                        BaseStudentApplication.appContext.user?.messageCount = data.messageCount
                        mUI.updateUserData(data.userInfo!!)
                    }
                })
    }
    override fun updateUserData(data: SchoolInfoBean) {
    }
}
