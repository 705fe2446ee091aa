/*
 * Drives the style-1 home tab by sending requests through the grade and common APIs and handing
 * each parsed reply to the view. Every request switches threads with RxUtil.io_main and is
 * observed by an AbstractObserver built with the view. Every result goes through the nullable view
 * field, so nothing is shown once unSubscribe has set it to null. rebind puts a view back. Some
 * flows continue through the view. For example, getAddClassInfo hands the class id and ran to the
 * confirm dialog, and the view then passes them to scanQRAddClass.
 */
package student.grade.tab.indexstyle1

import io.reactivex.disposables.Disposable

import lib.common.base.BaseApplication
import lib.common.base.v2.mvp.BasePresenter
import lib.common.net.ApiException
import lib.common.net.EmptyData
import lib.common.net.v2.AbstractObserver
import lib.common.net.v2.cancel
import lib.common.utils.RxUtil
import lib.student.base.BaseStudentApplication
import lib.student.beans.IndexStyle1LearnTaskList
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
import student.grade.tab.index.ExpireBookResponse
import student.lesson.beans.BannerListBean
import student.lesson.beans.IndexStyle1QuickEntryList
import student.lesson.net.BannerApi

/**
 * Presenter of the style-1 home tab. Re-fired requests keep their own Disposable so a newer call
 * cancels the one in flight; one-shot requests go into compositeDisposable.
 */
class TabIndexStyle1Presenter(private var view: TabIndexStyle1View?) : BasePresenter(view) {

    /**
     * Null until the matching method runs first. Each field is overwritten on every call and is
     * also cancelled in unSubscribe.
     */
    private var classDisposable: Disposable? = null
    private var allClassDisposable: Disposable? = null
    private var taskListDisposable: Disposable? = null
    private var unlockDisposable: Disposable? = null

    /**
     * Both API instances are taken once, when the presenter is built, and reused for all calls.
     */
    private val gradeApi: GradeApi = ApiManage.getInstance().gradeApi()
    private val commonApi: CommonApi = StudentApiManage.getInstance().commonApi()

    fun getStudentInfo(sid: String?) {
        val disposable = commonApi.getUserInfo(sid)
            .compose(RxUtil.io_main())
            .subscribeWith(object : AbstractObserver<UserData>(view) {
                override fun onSuccess(result: UserData) {
                    // A reply without userInfo is dropped: the uid is not set and the view is not
                    // told.
                    val userInfo = result.userInfo ?: return
                    // Coin, message count and encourage arrive beside userInfo in the reply, so
                    // they are copied onto it before the view gets a single object.
                    userInfo.quxueCoin = result.quxueCoin
                    userInfo.messageCount = result.messageCount
                    userInfo.encourage = result.encourage
                    // The app-wide uid is stored before the view is updated, so code the view
                    // triggers already sees it.
                    BaseApplication.getBaseAppContext().setUid(userInfo.uid)
                    view?.showStudentInfo(userInfo)
                }

                // Failures here are ignored, and the view keeps whatever it showed before.
                override fun onFailed(exception: ApiException) {
                }
            })
        compositeDisposable.add(disposable)
    }

    /**
     * 获取用户所有班级（按教材分组）；isSelectDialog 为 true 时界面直接弹出选择框
     */
    fun getAllClassData(sid: String?, isSelectDialog: Boolean = false) {
        // cancel is called on the previous subscription before the field is replaced, so the old
        // reference is never dropped without being cancelled.
        allClassDisposable?.cancel()
        allClassDisposable = gradeApi.getAllClassData(sid)
            .compose(RxUtil.io_main())
            .subscribeWith(object : AbstractObserver<ServerSelectClassData>(view) {
                override fun onSuccess(result: ServerSelectClassData) {
                    // isSelectDialog is passed through unchanged; only the view acts on it.
                    view?.showUserAllClass(result.userClassList, isSelectDialog)
                }

                override fun onFailed(exception: ApiException) {
                    view?.loadDataFailed(exception)
                }
            })
    }

    /**
     * 获取用户所在班级信息；null classId 按 "0"（未指定班级）发送
     */
    fun getUserClass(classId: String?, sid: String?) {
        classDisposable?.cancel()
        // A null sid is sent as "" and a null classId as "0".
        classDisposable = gradeApi.getUserClass("1001", sid ?: "", classId ?: "0")
            .compose(RxUtil.io_main())
            .subscribeWith(object : AbstractObserver<GradeBean>(view) {
                override fun onSuccess(result: GradeBean) {
                    // The class channel info is cached before showUserClassInfo runs, so the
                    // view's display code can read the cache.
                    view?.cacheClassChannelInfo(result)
                    view?.showUserClassInfo(result)
                }

                override fun onFailed(exception: ApiException) {
                    view?.loadUserClassFailed(exception)
                }
            })
    }

    fun getBanner() {
        // A BannerApi proxy is created on each call rather than kept in a field.
        val disposable = StudentApiManage.getInstance().create(BannerApi::class.java)
            .getBannerList("1001")
            .compose(RxUtil.io_main())
            .subscribeWith(object : AbstractObserver<BannerListBean>(view) {
                override fun onSuccess(result: BannerListBean) {
                    view?.updateBanner(result)
                }

                override fun onFailed(exception: ApiException) {
                }
            })
        compositeDisposable.add(disposable)
    }

    /**
     * 首页快捷入口
     */
    fun loadQuickEntry(sid: String?) {
        val disposable = gradeApi.getQuickEntry(sid)
            .compose(RxUtil.io_main())
            .subscribeWith(object : AbstractObserver<IndexStyle1QuickEntryList>(view) {
                override fun onSuccess(result: IndexStyle1QuickEntryList) {
                    view?.loadQuickEntrySuccess(result)
                }

                override fun onFailed(exception: ApiException) {
                    // Quick-entry failures reuse the general loadDataFailed path, as
                    // getAllClassData does.
                    view?.loadDataFailed(exception)
                }
            })
        compositeDisposable.add(disposable)
    }

    /**
     * 当前班级的学习卡列表
     */
    fun getIndexStyle1TaskList(sid: String?, classId: String?) {
        taskListDisposable?.cancel()
        taskListDisposable = gradeApi.getIndexStyle1TaskList(sid, classId)
            .compose(RxUtil.io_main())
            .subscribeWith(object : AbstractObserver<IndexStyle1LearnTaskList>(view) {
                override fun onSuccess(result: IndexStyle1LearnTaskList) {
                    // Task-list results and failures have their own view callbacks, separate from
                    // loadDataFailed.
                    view?.loadIndexStyle1LearnCard(result)
                }

                override fun onFailed(exception: ApiException) {
                    view?.loadIndexStyle1LearnCardFailed(exception)
                }
            })
    }

    /**
     * 解锁班级教材
     */
    fun unlockBook(sid: String, classId: String?, cardNumber: String, cardPassword: String,
                   bookId: Int, levelId: Int, isQuickly: Boolean) {
        unlockDisposable?.cancel()
        // bookId and levelId are sent as decimal strings, for example 12 becomes "12". A null
        // classId becomes "0".
        unlockDisposable = gradeApi
            .unlockLevel(sid, classId ?: "0", cardNumber, cardPassword, bookId.toString(), levelId.toString())
            .compose(RxUtil.io_main())
            .subscribeWith(object : AbstractObserver<EmptyData>(view) {
                override fun onSuccess(result: EmptyData) {
                    // isQuickly does not affect the request; it is only echoed to the view so the
                    // view knows which unlock path finished.
                    view?.unlockSuccess(isQuickly)
                }

                override fun onFailed(exception: ApiException) {
                    view?.unlockFailed(exception)
                }
            })
    }

    /**
     * 快捷入口（练习册）解锁：不属于班级，按卡片自身的教材与级别解锁
     */
    fun unlockBookStyle1(sid: String, cardNumber: String, cardPassword: String,
                         bookId: Int, levelId: Int, isQuickly: Boolean) {
        // Passes a null classId, so the request carries "0" just as an unlock with no class would.
        unlockBook(sid, null, cardNumber, cardPassword, bookId, levelId, isQuickly)
    }

    fun getPublicResource(sid: String?, classId: String?) {
        // A null sid becomes "" and a null classId becomes "0"; the other two arguments are fixed.
        val disposable = gradeApi.getPublicResource(sid ?: "", "1", classId ?: "0", "2.5.1")
            .compose(RxUtil.io_main())
            .subscribeWith(object : AbstractObserver<PublicResourceResponse>(view) {
                override fun onSuccess(result: PublicResourceResponse) {
                    view?.loadPublicResourceSuccess(result)
                }

                override fun onFailed(exception: ApiException) {
                }
            })
        compositeDisposable.add(disposable)
    }

    fun checkVersion() {
        val disposable = commonApi.getVersionInfo()
            .compose(RxUtil.io_main())
            .subscribeWith(object : AbstractObserver<VersionBean>(view) {
                override fun onSuccess(result: VersionBean) {
                    // Only a positive updateStatus opens the upgrade dialog. Zero or a negative
                    // value does nothing.
                    if (result.updateStatus > 0) {
                        view?.showUpgradeDialog(result)
                    }
                }

                override fun onFailed(exception: ApiException) {
                }
            })
        compositeDisposable.add(disposable)
    }

    fun getPopContent(sid: String?, uid: String?, isSetPassword: Boolean) {
        val disposable = commonApi.getPopDialogContent(sid, uid)
            .compose(RxUtil.io_main())
            .subscribeWith(object : AbstractObserver<PopResponse>(view) {
                override fun onSuccess(result: PopResponse) {
                    // A pop takes priority over the password prompt. If a pop is reported but its
                    // dialog is null, the method returns and goToAddPassword is not called either.
                    if (result.isHavePop()) {
                        view?.showAppNoticeDialog(result.dialog ?: return)
                    } else if (!isSetPassword) {
                        // Reached only when there is no pop and isSetPassword is false.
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
                    // A null or empty detail list shows no dialog.
                    if (!result.detailList.isNullOrEmpty())
                        view?.showExpireBookDialog(result.detailList)
                }

                override fun onFailed(exception: ApiException) {
                }
            })
        compositeDisposable.add(disposable)
    }

    /**
     * 扫码后先获取班级信息，用户确认后再 scanQRAddClass
     */
    fun getAddClassInfo(sid: String?, classId: String, ran: String) {
        val disposable = gradeApi.getUserClassInfo(sid, classId)
            .compose(RxUtil.io_main())
            .subscribeWith(object : AbstractObserver<AddClassResponse>(view) {
                override fun onSuccess(result: AddClassResponse) {
                    // classId and ran are forwarded so the confirm dialog can call scanQRAddClass
                    // with the same values.
                    view?.showConfirmClassInfoDialog(result, classId, ran)
                }

                override fun onFailed(exception: ApiException) {
                    // Falls back to a fixed message when the exception has no message.
                    view?.showMessage(exception.message ?: "获取班级信息失败")
                }
            })
        compositeDisposable.add(disposable)
    }

    fun scanQRAddClass(sid: String?, classId: String, ran: String) {
        val disposable = gradeApi.scanQRAddClass(sid, classId, ran)
            .compose(RxUtil.io_main())
            .subscribeWith(object : AbstractObserver<AddClassBean>(view) {
                override fun onSuccess(result: AddClassBean) {
                    // Reports the classId that was requested; the AddClassBean body is not used.
                    view?.addClassSuccess(classId)
                }

                override fun onFailed(exception: ApiException) {
                    view?.showMessage(exception.message ?: "添加班级失败")
                }
            })
        compositeDisposable.add(disposable)
    }

    /**
     * 上传 Lanvatia 评测成功/失败次数，成功后清零
     */
    fun uploadLanvatiaCount() {
        val user = BaseStudentApplication.getAppContext().user
        val counts = user.getLanvatiaSuccessErrorCount()
        // Uploads only when at least one of the two stored counters is above zero. For example,
        // [0, 0] sends nothing and [3, 0] uploads.
        if (counts[0] > 0 || counts[1] > 0) {
            val disposable = StudentApiManage.getInstance().systemApi()
                .uploadLanvatiaScoreStatistical(counts[0], counts[1], "LANVATIA_APP_KEY_PLACEHOLDER")
                .compose(RxUtil.io_main())
                .subscribeWith(object : AbstractObserver<EmptyData>(view) {
                    override fun onSuccess(result: EmptyData) {
                        // Both counters are reset only after the server accepts the upload; a
                        // failure keeps them for the next attempt.
                        user.setLanvatiaErrorCount(0)
                        user.setLanvatiaSuccessCount(0)
                    }

                    override fun onFailed(exception: ApiException) {
                    }
                })
            compositeDisposable.add(disposable)
        }
    }

    /**
     * 重新绑定界面（presenter 销毁后 onResume 时）
     */
    fun rebind(view: TabIndexStyle1View) {
        // Callbacks read this presenter's own view field, so it must be reassigned here as well as
        // in the base class.
        this.view = view
        super.rebind(view)
    }

    /**
     * The four single-slot subscriptions are cancelled first, then the base cleanup runs. The view
     * is cleared last, so every later view?. call does nothing.
     */
    override fun unSubscribe() {
        classDisposable?.cancel()
        allClassDisposable?.cancel()
        taskListDisposable?.cancel()
        unlockDisposable?.cancel()
        super.unSubscribe()
        view = null
    }
}
