/*
 * Fetches class, banner, homework, home-page, unlock and user data through Retrofit APIs and
 * pushes each result to MUI from a ServiceObserver passed to addSubscribe. initialized() must run
 * before any request method, because it sets the lateinit API fields and userId. updateGradeState
 * writes the server's class data onto the shared application user and then calls
 * updateFirstLessonStatus, which reads those same user fields back to build first-lesson flags.
 * Most request methods call MUI.showProgress before subscribing and hide it in onComplete.
 */
package student.grade.presenters

import lib.common.net.ServiceObserver
import lib.student.base.BaseStudentApplication
import lib.student.base.mvp.BaseStudentPresenter
import lib.student.base.mvp.BaseStudentView
import student.grade.beans.AllUnlockBean
import student.grade.beans.BannerListBean
import student.grade.beans.GradeBean
import student.grade.beans.HomeBean
import student.grade.beans.Home_workBean
import student.grade.beans.SkipLessonData
import student.grade.beans.UserData
import student.grade.ententes.HomeEntente
import student.grade.net.ApiManage
import student.grade.net.BannerApi
import student.grade.net.GradeApi
import student.grade.net.HomeworkApi

class HomePresenter(ui: HomeEntente.IView) : BaseStudentPresenter<HomeEntente.IView>(ui), HomeEntente.IModel {
    /**
     * This field and the other lateinit fields are unset until initialized() runs; using one
     * earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var mGradeApi: GradeApi
    private lateinit var mBannerApi: BannerApi
    private lateinit var mHomeworkApi: HomeworkApi
    //课程的参数
    private var mBookId: String = ""
    private var mLevelId: String = ""
    /**
     * Read once in initialized(), so a later change to the application user's id is not picked up
     * here.
     */
    private lateinit var userId: String
    private lateinit var mLesson: HomeworkApi
    /**
     * Each !! throws a NullPointerException if ApiManage returns null for that API.
     */
    override fun initialized() {
        mGradeApi = ApiManage.instance.gradeApi()!!
        mBannerApi=ApiManage.instance.bannerApi()!!
        mHomeworkApi = ApiManage.instance.homeworkApi()!!
        mLesson = ApiManage.instance.homeworkApi()!!
        userId = BaseStudentApplication.appContext.user.getUserId()
    }

    override fun setData(bookId: String, levelId: String) {
        this.mBookId = bookId
        this.mLevelId = levelId
    }

    /**
     * Builds the first-lesson flags from the application user's current class fields, so it must
     * run after those fields are set, as updateGradeState does.
     */
    override fun updateFirstLessonStatus() {
        val user = BaseStudentApplication.appContext.user
        val bookId: String = user.classBookId.toString()
        val levelId: String = user.classLevelId.toString()
        // Type starts at 0, and each bit is toggled at most once, so each xor below acts as a bit
        // set.
        val skipData = SkipLessonData(levelId,bookId).also { it.type=0 }
        skipData.lessonName = user.getClassBookName()
        //type按位标记首课状态
        if ((user.classId.toLongOrNull() ?: 0L) != 0L){
            // Example: no class gives 0x4; a class with an unlocked level gives 0x1 then 0x5; a
            // class with a locked level gives 0x1, 0x3, then 0x7.
            skipData.type = skipData.type xor 0x1
            if (user.lockLevelStatus){
                skipData.type = skipData.type xor 0x02
                setData(skipData.bookId,skipData.levelId)
            }
        }
        // Bit 0x4 is set in every case, whatever the class state.
        skipData.type = skipData.type xor 0x04
        MUI.updateFirstData(skipData)
    }

    /**
     * Uses the caller's book and level ids, not mBookId or mLevelId, and reads classId from the
     * application user at call time.
     */
    override fun getHomeWork1(mbookId: String, mlevelId: String) {
        val classId = BaseStudentApplication.appContext.user.classId
        MUI.showProgress("数据加载中")
        addSubscribe(
                mHomeworkApi.getHomeWorkStata("1001",userId,mbookId,mlevelId,classId.toString()),
                object : ServiceObserver<Home_workBean.ResultBean>(MUI) {
                    override fun onComplete(data: Home_workBean.ResultBean) {
                        MUI.hideProgress()
                        MUI.getHomeWorkData(data)
                    }
                }
        )
    }

    /**
     * Shows no progress indicator, and leaves the device query at its default value.
     */
    override fun updateBanner() {
        addSubscribe(
                mBannerApi.getBannerList("1001"),
                object : ServiceObserver<BannerListBean>(MUI) {
                    override fun onComplete(data: BannerListBean) {
                        MUI.updateBannerList(data.bannerList)
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                    }

                }
        )
    }

    /**
     * On success, the user fields must be written before updateFirstLessonStatus, because that
     * method reads them back.
     */
    override fun updateGradeState(){
        MUI.showProgress("数据加载中")
        addSubscribe(
              mGradeApi.getUserClass("1001",userId),
              object : ServiceObserver<GradeBean>(MUI) {
                  override fun onComplete(data: GradeBean) {
                      MUI.hideProgress()
                      val  user= BaseStudentApplication.appContext.user
                      user.classId = data.classId
                      user.classBookId = data.classBookId
                      user.classLevelId = data.classLevelId
                      // For example, bookName "A" and levelName "B" give "A B".
                      user.classBookName = data.bookName+" "+data.levelName
                      // Only an unlockLevel of exactly 1 counts as locked; any other value gives
                      // false.
                      user.lockLevelStatus = data.unlockLevel == 1
                      user.class_UnlockLevel = data.unlockLevel
                      updateFirstLessonStatus()
                      // True only when classId parses to a number above 0; "0", negative or
                      // non-numeric ids give false.
                      MUI.updateGradeState((data.classId.toLongOrNull() ?: 0L) > 0)
                  }

              }
        )
    }

    /*加载main界面的数据*/
    fun  updateMainHomeState(){
        // Reads book and level ids from the application user at call time and passes fixed "1" and
        // "0" for the last two query arguments.
        val bookis = BaseStudentApplication.appContext.user.classBookId
        val levelis =BaseStudentApplication.appContext.user.classLevelId
        MUI.showProgress("数据加载中")
       addSubscribe(
                    mHomeworkApi.getHomeState("1001",userId,bookis.toString(),levelis.toString(),"1", "0"),
                    object : ServiceObserver<HomeBean>(MUI) {
                        override fun onComplete(data: HomeBean) {
                            MUI.hideProgress()
                            MUI.getMainData(data)
                        }
                    }
        )
    }


    override fun updateTaskInfo() {
    }
    override fun updateLessonList() {
    }


    /**
     * Returns the result to MUI without storing it in the presenter.
     */
    override fun getUserUnlock() {
        MUI.showProgress("数据加载中")
        addSubscribe(
                mHomeworkApi.getAllUnlock("1001",userId),
                object : ServiceObserver<AllUnlockBean.ResultBean>(MUI) {
                    override fun onComplete(data: AllUnlockBean.ResultBean) {
                        MUI.hideProgress()
                        MUI.getAllUnlock(data)
                    }
                    override fun onError4CodeWin() {
                        super.onError4CodeWin()
                    }
                }
        )

    }

    /**
     * Copies coin count, message count and encourage from the top level of the response onto
     * userInfo before handing it to MUI. It also stores the message count on the application user.
     * A null userInfo throws at the !!.
     */
    override fun updateUser() {
        addSubscribe(
                mHomeworkApi.getUserInfo("1001",userId),
                object : ServiceObserver<UserData>(MUI) {
                    override fun onComplete(data: UserData) {
                        MUI.hideProgress()
                        val userInfo = data.userInfo
                        userInfo!!.quxueCoin = data.quxueCoin
                        userInfo.messageCount = data.messageCount
                        userInfo.encourage=data.encourage
                        BaseStudentApplication.appContext.user.messageCount = data.messageCount
                        MUI.updateUserData(userInfo)
                    }
                }
        )

    }
}
