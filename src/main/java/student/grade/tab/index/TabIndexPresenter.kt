/*
 * Drives the home tab. Each public method sends one network request through gradeApi, commonApi or
 * the system API and runs it through RxUtil.io_main(). It then passes the success or failure to
 * the nullable view. Four requests the screen may repeat (class info, all unlocked classes, home
 * page info and unlocking) keep their own Disposable field, so a new call disposes the earlier one
 * while it is still running. Most of the other requests are added to the inherited
 * compositeDisposable. unSubscribe cancels the four fields before the base class runs its own
 * cleanup.
 */
package student.grade.tab.index

import io.reactivex.disposables.Disposable

import lib.common.base.BaseApplication
import lib.common.base.v2.mvp.BasePresenter
import lib.common.net.ApiException
import lib.common.net.EmptyData
import lib.common.net.v2.AbstractObserver
import lib.common.net.v2.cancel
import lib.common.utils.RxUtil
import lib.student.base.BaseStudentApplication
import lib.student.beans.PopResponse
import lib.student.beans.PublicResourceResponse
import lib.student.beans.upgrade.VersionBean
import lib.student.beans.user.UserData
import lib.student.net.CommonApi
import lib.student.net.StudentApiManage

import student.grade.beans.AddClassBean
import student.grade.beans.AddClassResponse
import student.grade.beans.GradeBean
import student.grade.net.ApiManage
import student.grade.net.GradeApi
import student.lesson.beans.UserAllClass

/**
 * The view may be null, and every callback reaches it through a safe call, so results that arrive
 * when there is no view are dropped.
 */
class TabIndexPresenter(val view: TabIndexView?) : BasePresenter(view) {

    /**
     * Holds only the latest getUserClass request, replaced on each call and cancelled in
     * unSubscribe.
     */
    private var disposable: Disposable? = null
    /**
     * Holds only the latest getUserAllClass request.
     */
    private var allClassDisposable: Disposable? = null
    /**
     * Holds only the latest getHomePageInfo request.
     */
    private var homePageInfoDisposable: Disposable? = null
    /**
     * Holds only the latest unlockBook request.
     */
    private var unlockDisposable: Disposable? = null

    /**
     * Both API handles are taken once from their singleton managers when the presenter is built
     * and are reused for every request.
     */
    private var gradeApi: GradeApi = ApiManage.getInstance().gradeApi()
    private var commonApi: CommonApi = StudentApiManage.getInstance().commonApi()


    fun checkVersion() {
        val disposable = commonApi.getVersionInfo()
            .compose(RxUtil.io_main())
            .subscribeWith(object : AbstractObserver<VersionBean>(view) {

                override fun onSuccess(result: VersionBean) {
                    // The dialog opens only when updateStatus is positive; zero or a negative
                    // value shows nothing, and a failure is ignored so the tab keeps loading.
                    if (result.updateStatus > 0) {
                        view?.showUpgradeDialog(result)
                    }
                }

                override fun onFailed(exception: ApiException) {
                }
            })
        compositeDisposable.add(disposable)
    }

    /**
     * 获取用户所在班级信息
     */
    fun getUserClass(classId: String?, sid: String?) {
        // Disposing the running request first means that if classes are switched twice quickly,
        // the older response cannot overwrite the newer one.
        if (disposable != null && !disposable!!.isDisposed) {
            disposable!!.dispose()
        }
        // A null sid becomes an empty string and a null classId becomes "0", so all three values
        // are always sent.
        disposable = gradeApi.getUserClass("1001", sid ?: "", classId ?: "0")
            .compose(RxUtil.io_main())
            .subscribeWith(object : AbstractObserver<GradeBean>(view) {
                // The same GradeBean is shown first and then handed to the view for caching.
                override fun onSuccess(result: GradeBean) {
                    view?.showUserClassInfo(result)
                    view?.cacheClassChannelInfo(result)
                }

                override fun onFailed(exception: ApiException) {
                    view?.loadUserClassFailed(exception)
                }

            })
    }

    fun getStudentInfo(sid: String?) {
        val disposable = commonApi.getUserInfo(sid)
            .compose(RxUtil.io_main())
            .subscribeWith(object : AbstractObserver<UserData>(view) {
                override fun onSuccess(result: UserData) {
                    // Copies quxueCoin, messageCount and encourage from the wrapper onto userInfo,
                    // so the view gets all of them in one object.
                    val userInfo = result.userInfo
                    userInfo!!.quxueCoin = result.quxueCoin
                    userInfo.messageCount = result.messageCount
                    userInfo.encourage = result.encourage
                    // Stores the uid on the application context, so code that reads it sees the
                    // uid from the latest successful fetch.
                    BaseApplication.getBaseAppContext().uid = userInfo.uid
                    view?.showStudentInfo(userInfo)
                }

                override fun onFailed(exception: ApiException) {
                }

            })
        compositeDisposable.add(disposable)
    }

    /**
     * 解锁教材
     */
    fun unlockBook(
        sid: String,
        classId: String?,
        cardNumber: String,
        cardPassword: String,
        bookId: Int,
        levelId: Int
    ) {
        // Same replace-then-dispose pattern as getUserClass, so only the latest unlock attempt
        // reports back.
        if (unlockDisposable != null && !unlockDisposable!!.isDisposed) {
            unlockDisposable!!.dispose()
        }
        // bookId and levelId are sent as strings, for example 3 becomes "3", and a null classId
        // falls back to "0".
        unlockDisposable = gradeApi
            .unlockLevel(sid, classId?:"0", cardNumber, cardPassword, bookId.toString(), levelId.toString())
            .compose(RxUtil.io_main())
            .subscribeWith(object : AbstractObserver<EmptyData>(view) {
                override fun onSuccess(result: EmptyData) {
                    view?.unlockSuccess()
                }

                override fun onFailed(exception: ApiException) {
                    view?.unlockFailed(exception)
                }

            })

    }

    fun getHomePageInfo(sid: String?, bookId: Int, levelId: Int, classId: String?) {
        if (homePageInfoDisposable != null && !homePageInfoDisposable!!.isDisposed) {
            homePageInfoDisposable!!.dispose()
        }

        // Unlike most other requests here, sid and classId are passed on as they are, nulls
        // included.
        homePageInfoDisposable = gradeApi.getHomePageInfo(
            sid, bookId, levelId, classId
        )
            .compose(RxUtil.io_main())
            .subscribeWith(object : AbstractObserver<HomePageInfoResponse>(view) {
                override fun onSuccess(result: HomePageInfoResponse) {
                    view?.showHomePageInfo(result)
                }

                override fun onFailed(exception: ApiException) {
                    view?.loadHomePageInfoFailed(exception)
                }

            })
    }

    /**
     * 获取所有已解锁班级
     */
    fun getUserAllClass(sid: String?) {
        if (allClassDisposable != null && !allClassDisposable!!.isDisposed) {
            allClassDisposable!!.dispose()
        }
        allClassDisposable = gradeApi.getAllUnlock(sid)
            .compose(RxUtil.io_main())
            .subscribeWith(object : AbstractObserver<UserAllClass>(view) {
                override fun onSuccess(result: UserAllClass) {
                    // Only userUnlockList from the response reaches the view.
                    view?.showUserAllClass(result.userUnlockList)
                }

                override fun onFailed(exception: ApiException) {
                    view?.loadUserAllClassFailed(exception)
                }

            })
    }


    /**
     * 获取公共资源
     */
    fun getPublicResource(sid: String?, classId: String?) {
        // The constant arguments "1" and "2.5.1" are sent with every call, and nulls are defaulted
        // as in getUserClass.
        val disposable = gradeApi.getPublicResource(sid ?: "", "1", classId ?: "0", "2.5.1")
            .compose(RxUtil.io_main())
            .subscribeWith(object : AbstractObserver<PublicResourceResponse>(view) {
                override fun onSuccess(result: PublicResourceResponse) {
                    view?.loadPublicResourceSuccess(result)
                }

                // A failure is ignored, so the view receives no callback at all.
                override fun onFailed(exception: ApiException) {
                }

            })
        compositeDisposable.add(disposable)
    }

    fun getAddClassInfo(sid: String?, classId: String, ran: String?) {
        val disposable = gradeApi.getUserClassInfo(sid, classId)
            .compose(RxUtil.io_main())
            .subscribeWith(object : AbstractObserver<AddClassResponse>(view) {
                override fun onSuccess(result: AddClassResponse) {
                    // classId and ran are handed back with the response, unchanged from this call.
                    view?.showConfirmClassInfoDialog(result, classId, ran)
                }

                override fun onFailed(exception: ApiException) {
                    // Falls back to a fixed text when the exception carries no message.
                    view?.showMessage(exception.message ?: "获取班级信息失败")

                }

            })
        compositeDisposable.add(disposable)
    }

    /**
     * 扫码加班
     */
    fun scanQRAddClass(sid: String?, classId: String?, ran: String?) {
        val disposable = gradeApi.scanQRAddClass(sid, classId, ran)
            .compose(RxUtil.io_main())
            .subscribeWith(object : AbstractObserver<AddClassBean>(view) {
                override fun onSuccess(result: AddClassBean) {
                    // Reports the classId this method was called with, not any value from the
                    // AddClassBean.
                    view?.addClassSuccess(classId)
                }

                override fun onFailed(exception: ApiException) {
                    view?.showMessage(exception.message ?: "添加班机失败")
                }

            })
        compositeDisposable.add(disposable)
    }

    /**
     * 上传 Lanvatia 评测 成功/失败 次数
     */
    fun uploadLanvatiaCount() {
        val user = BaseStudentApplication.getAppContext().getUser_2()
        val counts = user.getLanvatiaSuccessErrorCount()
        // Element 0 of the stored pair is the success count and element 1 is the error count.
        val successCount = counts[0]
        val errorCount = counts[1]
        // Nothing is sent when both counts are zero: counts of [0, 0] skip the call, while [3, 0]
        // uploads.
        if (successCount > 0 || errorCount > 0) {
            StudentApiManage.getInstance()
                .systemApi()
                .uploadLanvatiaScoreStatistical(
                    successCount,
                    errorCount,
                    "LANVATIA_APP_KEY_PLACEHOLDER"
                )
                .compose(RxUtil.io_main())
                .subscribe(object : AbstractObserver<EmptyData>(view) {
                    // The counters are reset only after the server accepts the upload, so after a
                    // failure they are kept for the next call.
                    override fun onSuccess(result: EmptyData) {
                        user.lanvatiaErrorCount = 0
                        user.lanvatiaSuccessCount = 0
                    }

                    override fun onFailed(exception: ApiException) {
                    }
                })
        }
    }

    fun getPopContent(sid: String?, uid: String?, isSetPassword: Boolean) {
        val disposable = commonApi.getPopDialogContent(sid, uid)
            .compose(RxUtil.io_main())
            .subscribeWith(object : AbstractObserver<PopResponse>(view) {
                override fun onSuccess(result: PopResponse) {
                    // A pop with a dialog shows the notice. A pop whose dialog is null returns
                    // here, so neither the notice nor the password prompt appears. No pop with
                    // isSetPassword false sends the user to add a password.
                    if (result.isHavePop) {
                        view?.showAppNoticeDialog(result.dialog ?: return)
                    } else if (!isSetPassword) {
                        view?.goToAddPassword()
                    }
                }

                override fun onFailed(exception: ApiException) {

                }
            })
        compositeDisposable.add(disposable)
    }

    fun getExpireBook(sid: String?) {
        val disposable = gradeApi.getExpireBook(sid)
            .compose(RxUtil.io_main())
            .subscribeWith(object : AbstractObserver<ExpireBookResponse>(view) {
                override fun onSuccess(result: ExpireBookResponse) {
                    // The dialog appears only when detailList has at least one entry; a null or
                    // empty list is ignored.
                    if (!result.detailList.isNullOrEmpty())
                        view?.showExpireBookDialog(result.detailList)
                }

                override fun onFailed(exception: ApiException) {
                }

            })
        compositeDisposable.add(disposable)
    }

    /**
     * Cancels the four single-request fields, then lets the base class run its own cleanup.
     */
    override fun unSubscribe() {

        //取消订阅
        disposable?.cancel()
        allClassDisposable?.cancel()
        homePageInfoDisposable?.cancel()
        unlockDisposable?.cancel()


        super.unSubscribe()


    }
}
