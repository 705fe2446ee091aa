/*
 * Drives the user dub screen by combining a remote dub info request with a local Room-style
 * progress table. getDubProgress reads a saved progress record, passes it to the view and then
 * requests the video details for that record's type and video ids. saveDubProgress writes a record
 * back. Each subscription is added to the inherited compositeDisposable, and every result returns
 * to the view on the main thread.
 */
package student.user.v2.dub.user

import android.annotation.SuppressLint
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
import lib.student.beans.dub.DubVideoDetail

import student.user.net.ApiManage
import student.user.net.UserApi

class UserDubPresenter(context: Context, private val view: Contract.UserDubView?) : BasePresenter(view) {

    private val userApi: UserApi
    /**
     * The progress DAO is taken from the app database singleton for the given context.
     */
    private val dubProgressDao: DubProgressDao = AppDatabase.getInstance(context).dubProgressDao()

    init {
        this.userApi = ApiManage.getInstance().userApi()
    }

    /**
     * Requests video details over the network. Success passes only the videoInfo part to the view,
     * and failure passes the ApiException through.
     */
    fun getDubVideoDetail(uid: String?, typeId: Int, videoId: Int) {
        val observer = object : AbstractObserver<DubVideoDetail>(view) {
            override fun onSuccess(result: DubVideoDetail) {
                view?.loadVideoDetailSuccess(result.videoInfo)
            }

            override fun onFailed(exception: ApiException) {
                view?.loadVideoDetailFailed(exception)
            }
        }
        // io_main is expected to run the request off the main thread and deliver the result on it.
        compositeDisposable.add(userApi.getDubInfo(uid, typeId, videoId)
                .compose(RxUtil.io_main())
                .subscribeWith(observer))
    }

    @SuppressLint("RxLeakedSubscription")
    fun saveDubProgress(dubProgress: DubProgress) {
        // An id above 0 is treated as an existing row and updated, while 0 or less inserts a new
        // row. Write errors go to an empty handler, so a failed save is not reported to the view.
        compositeDisposable.add((if (dubProgress.id > 0) this.dubProgressDao.updateDubProgress(dubProgress) else this.dubProgressDao.insertDubProgress(dubProgress)).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Action {
                    println("数据保存成功")
                }, Consumer {
                }))
    }

    @SuppressLint("RxLeakedSubscription")
    fun getDubProgress(id: Long, uid: String?) {
        compositeDisposable.add(this.dubProgressDao.selectDubProgressDetail(id).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer { dubProgress ->
                    if (dubProgress == null) {
                        view?.loadVideoDetailFailed(ApiException(1002, "获取配音数据失败"))
                    } else {
                        view?.showDubProgress(dubProgress, dubProgress.videoId, dubProgress.typeId)
                        getDubVideoDetail(uid, dubProgress.typeId, dubProgress.videoId)
                    }
                }, Consumer {
                    Log.d("UserDubPresenter.class", "加载配音进度失败 " + it.message)
                    view?.loadVideoDetailFailed(ApiException(1002, "获取配音数据失败"))
                }));
    }

}
