/*
 * Runs the network and database work behind the dub preview screen and reports the results to its
 * Contract.View. Each method starts one asynchronous request, routes success and failure to the
 * matching view callback, and adds its subscription to compositeDisposable from BasePresenter. The
 * user id is read once at construction and is used for the token and submit requests. The DAO for
 * locally cached dub progress comes from AppDatabase.
 */
package student.user.v2.dub.preview

import android.content.Context
import android.util.Log

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import lib.common.base.v2.mvp.BasePresenter
import lib.common.db.AppDatabase
import lib.common.db.DubProgress
import lib.common.db.DubProgressDao
import lib.common.net.ApiException
import lib.common.net.v2.AbstractObserver
import lib.common.utils.RxUtil
import lib.student.base.BaseStudentApplication
import lib.student.beans.dub.QiNiuToken
import lib.student.beans.dub.SubmitDubBean

import student.user.bean.MyDubInfoBean
import student.user.net.ApiManage

class DubPreviewPresenter(context: Context, private val view: Contract.View?) :
    BasePresenter(view) {

    private val userApi = ApiManage.getInstance().userApi()
    /**
     * This value is captured once when the presenter is built, and every request from this
     * instance sends that same value.
     */
    private val sid = BaseStudentApplication.getAppContext().user.userId

    private val dubProgressDao: DubProgressDao =
        AppDatabase.getInstance(context).dubProgressDao()

    /**
     * 获取配音数据
     */
    fun getUserDubInfo(userDubId: Int) {

        // The id is sent as a string. The result or the failure goes to the view, and with a null
        // view nothing is shown.
        val disposable = userApi.getMyDubInfo(userDubId.toString())
            .compose(RxUtil.io_main())
            .subscribeWith(object : AbstractObserver<MyDubInfoBean>(view) {

                override fun onSuccess(result: MyDubInfoBean) {
                    view?.showUserDubInfo(result)
                }

                override fun onFailed(exception: ApiException) {
                    view?.loadUserDubInfoFailed(exception)
                }
            })

        compositeDisposable.add(disposable)
    }

    /**
     * 获取七牛云的上传凭证
     */
    fun getQiNiuToken() {

        val disposable = userApi.getDubToken(sid)
            .compose(RxUtil.io_main())
            .subscribeWith(object : AbstractObserver<QiNiuToken>(view) {

                // Only success reaches the view. A failed token request makes no view callback.
                override fun onSuccess(result: QiNiuToken) {
                    view?.cacheQiNiuToken(result.token)
                }

                override fun onFailed(exception: ApiException) {
                }
            })

        compositeDisposable.add(disposable)
    }

    /**
     * 提交配音到配音服务器
     */
    fun submitDub(
        userAudio: String,
        videoId: Int,
        score: Int,
        dubJson: String?,
        needShare: Boolean
    ) {

        // needShare is not sent to the server. It is handed back to the view together with the
        // returned userDubId and coin counts, so the view can act on it after success.
        val disposable = userApi.submitDub(sid, userAudio, videoId, score, dubJson)
            .compose(RxUtil.io_main())
            .subscribeWith(object : AbstractObserver<SubmitDubBean>(view) {

                override fun onSuccess(result: SubmitDubBean) {
                    view?.submitUserDubSuccess(
                        needShare,
                        result.userDubId,
                        result.quxueCoin,
                        result.allCoin
                    )
                }

                override fun onFailed(exception: ApiException) {
                    view?.submitUserDubFailed(exception)
                }
            })

        compositeDisposable.add(disposable)
    }

    /**
     * 删除本地缓存的配音进度
     */
    fun deleteDubProgress(dubProgress: DubProgress) {

        // The delete runs on the io scheduler and is observed on the main thread. Completion does
        // nothing, and an error is only logged.
        val disposable = dubProgressDao.deleteDubProgress(dubProgress)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                Action { },
                Consumer { throwable -> Log.d("MyDubListActivity.class", throwable.message) }
            )
        compositeDisposable.add(disposable)
    }


}
