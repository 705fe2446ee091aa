/*
 * Loads the student's own profile, class, attained and config data through Rx requests and passes
 * each result to the nullable view. Profile and class requests keep their own Disposable fields,
 * while attained and config requests go into the inherited compositeDisposable. The profile
 * request also writes name, avatar and message count into the application-wide user.
 */
package student.user.presenters

import io.reactivex.disposables.Disposable

import lib.common.base.v2.mvp.BasePresenter
import lib.common.net.ApiException
import lib.common.net.v2.AbstractObserver
import lib.common.net.v2.cancel
import lib.common.utils.RxUtil
import lib.student.base.BaseStudentApplication
import lib.student.beans.user.UserData
import lib.student.net.CommonApi
import lib.student.net.StudentApiManage

import student.user.bean.AttainedBean
import student.user.bean.GradeBean1
import student.user.bean.OssPathBean
import student.user.ententes.MineEntente
import student.user.net.ApiManage
import student.user.net.UserApi

class MinePresenter(private val view: MineEntente.IView?) : BasePresenter(view), MineEntente.IModel {

    private var studentInfoDisposable: Disposable? = null
    private var classInfoDisposable: Disposable? = null
    private var commonApi: CommonApi = StudentApiManage.getInstance().commonApi();
    private var mUser: UserApi
    private var userId: String
    private var mBookId = 0
    private var mLevelId = 0 // 等级Id
    private var mBookId1 = 0
    private var mLevelId1 = 0 // 等级Id
    private var isFormalServer: Int = 2

    /**
     * userId is read once at construction, so this presenter keeps using that id afterwards; the
     * !! throws if userApi() returns null.
     */
    init {
        mUser = ApiManage.getInstance().userApi()!!
        userId = BaseStudentApplication.appContext.user.userId
    }

    override fun getStudentUserInfo() {

        // Cancels any profile request still in flight, so only the latest response reaches the
        // view.
        studentInfoDisposable?.let { cancel(it) }

        studentInfoDisposable = commonApi.getUserInfo(userId)
            .compose(RxUtil.io_main())
            .subscribeWith(object : AbstractObserver<UserData>(view) {

                override fun onSuccess(result: UserData) {
                    // A response without userInfo makes the !! throw before anything is shown or
                    // stored.
                    val userInfoBean = result.userInfo!!
                    // Coin and message counts sit at the top level of the response, so they are
                    // copied onto the info object the view receives.
                    userInfoBean.quxueCoin = result.quxueCoin
                    userInfoBean.messageCount = result.messageCount
                    val user = BaseStudentApplication.appContext.user
                    user.messageCount = result.messageCount
                    user.uesr_name = result.userInfo!!.userName
                    user.userAvatar = result.userInfo!!.userIcon

                    // Only a bindStatus of exactly 1 counts as bound; 0, 2 or any other value
                    // gives false.
                    userInfoBean.isBindOfficialAccount = result.bindStatus == 1

                    view?.showStudentInfo(userInfoBean)
                }

                override fun onFailed(exception: ApiException) {
                }
            })
    }


    override fun getUserClassInfo(classId: String?) {
        // The field holds the newest class request, which unSubscribe cancels.
        classInfoDisposable = mUser.getUserClass1("1001", userId, classId)
            .compose(RxUtil.io_main())
            .subscribeWith(object : AbstractObserver<GradeBean1>(view) {

                override fun onSuccess(result: GradeBean1) {
                    view?.showUserClassInfo(result)
                    mBookId1 = result.classBookId
                    mLevelId1 = result.classLevelId
                }

                override fun onFailed(exception: ApiException) {
                    view?.loadFailed(exception)
                }
            })

    }

    /*
     * 更新课本成就
     */
    override fun updateAttained() {
        // Book and level ids are read from the global user at call time, so each call uses
        // whatever class was last stored there.
        mBookId = BaseStudentApplication.appContext.user.classBookId
        mLevelId = BaseStudentApplication.appContext.user.classLevelId
        val d = mUser.getAttained("1001", userId, mBookId, mLevelId)
            .compose(RxUtil.io_main())
            .subscribeWith(object : AbstractObserver<AttainedBean.ResultBean>(view) {

                override fun onSuccess(result: AttainedBean.ResultBean) {
                    view?.updateAttained(result)
                }

                override fun onFailed(exception: ApiException) {

                }

            })
        // Kept in the inherited compositeDisposable rather than a field, so repeated calls add up
        // there instead of cancelling each other.
        compositeDisposable.add(d)
    }

    /*
       * 更新配置信息
       */
    override fun updateOss() {
        val d = mUser.getOssData( "1001", userId,1, 0, isFormalServer, "")
            .compose(RxUtil.io_main())
            .subscribeWith(object : AbstractObserver<OssPathBean>(view) {

                override fun onSuccess(result: OssPathBean) {
                    view?.updateOss(result)
                }

                override fun onFailed(exception: ApiException) {

                }

            })
        compositeDisposable.add(d)
    }


    override fun unSubscribe() {
        // super.unSubscribe runs first; the two disposables kept in their own fields are not in
        // compositeDisposable, so they are cancelled here explicitly.
        super.unSubscribe()
        classInfoDisposable?.let { cancel(it) }
        studentInfoDisposable?.let { cancel(it) }
    }

}
