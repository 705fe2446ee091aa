/*
 * Loads homework status for the application user's current class, book and level, and passes the
 * result to MUI. initialized() must run first, because it sets the lateinit homework API and
 * userId used by getHomeWork.
 */
package student.grade.presenters

import android.util.Log
import lib.common.net.ServiceObserver
import lib.student.base.BaseStudentApplication
import lib.student.base.mvp.BaseStudentPresenter
import lib.student.base.mvp.BaseStudentView
import student.grade.beans.Home_workBean
import student.grade.ententes.HomeWorkEntente
import student.grade.net.ApiManage
import student.grade.net.BannerApi
import student.grade.net.GradeApi
import student.grade.net.HomeworkApi

class HomeWorkPresenter(ui: HomeWorkEntente.IView) : BaseStudentPresenter<HomeWorkEntente.IView>(ui), HomeWorkEntente.IModel {

    private lateinit var mGradeApi: GradeApi
    private lateinit var mBannerApi: BannerApi
    private lateinit var mHomeworkApi: HomeworkApi
    //课程的参数
    private var mBookId: String = ""
    private var mLevelId: String = ""
    private lateinit var userId: String
    private lateinit var mLesson: HomeworkApi
    /**
     * Each !! throws a NullPointerException if ApiManage returns null. userId is read only once
     * here.
     */
    override fun initialized() {
        mGradeApi = ApiManage.instance.gradeApi()!!
        mBannerApi=ApiManage.instance.bannerApi()!!
        mHomeworkApi = ApiManage.instance.homeworkApi()!!
        mLesson = ApiManage.instance.homeworkApi()!!
        userId = BaseStudentApplication.appContext.user.getUserId()
    }

    /**
     * Reads book, level and class ids from the application user on each call, so it reflects
     * updates that other code makes to those fields.
     */
    override fun getHomeWork() {
        val bookId=BaseStudentApplication.appContext.user.classBookId.toString()
        val levelId=BaseStudentApplication.appContext.user.classLevelId.toString()
        val classId = BaseStudentApplication.appContext.user.classId
        MUI.showProgress("数据加载中")
        addSubscribe(
                mHomeworkApi.getHomeWorkStata("1001",userId,bookId,levelId,classId.toString()),
                object : ServiceObserver<Home_workBean.ResultBean>(MUI) {
                    override fun onComplete(data: Home_workBean.ResultBean) {
                        MUI.hideProgress()
                        MUI.getHomeWorkData(data)
                        // Logs the result's toString after it has already been handed to MUI.
                        Log.d("请求的数据","data===="+data.toString())
                    }
                }
        )

    }

}
