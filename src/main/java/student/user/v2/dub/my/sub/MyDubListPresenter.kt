/*
 * Loads and deletes a user's dubs from two sources: the remote user API for published dubs, and
 * the local dub progress database for drafts. Each outcome reaches Contract.View as an empty,
 * success or failure callback. Draft queries are observed on the main thread. List and draft
 * subscriptions go into the base presenter's compositeDisposable. The remote delete subscription
 * is kept in its own field instead.
 */
package student.user.v2.dub.my.sub

import android.content.Context
import android.util.Log
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import lib.common.base.v2.mvp.BasePresenter
import lib.common.base.v2.mvp.BaseView
import lib.common.db.AppDatabase
import lib.common.db.DubProgress
import lib.common.net.ApiException
import lib.common.net.EmptyData
import lib.common.net.v2.AbstractObserver
import lib.common.utils.RxUtil
import student.user.net.ApiManage

class MyDubListPresenter(
        context: Context,
        private val view: Contract.View?
) : BasePresenter(view) {

    private val userApi = ApiManage.getInstance().userApi()
    private val dubProgressDao = AppDatabase.getInstance(context).dubProgressDao()

    /**
     * A null dubRecordList is treated like an empty one, so the view gets empty() rather than a
     * success with no rows.
     */
    private inner class DubListObserver(
            view: BaseView?
    ): AbstractObserver<MyDubListResponse>(view) {
        override fun onSuccess(result: MyDubListResponse) {
            val dubRecordList = result.dubRecordList ?: ArrayList()
            if (dubRecordList.isEmpty()) {
                this@MyDubListPresenter.view?.empty()
            } else {
                this@MyDubListPresenter.view?.loadMyDubSuccess(dubRecordList)
            }
        }

        override fun onFailed(exception: ApiException) {
            this@MyDubListPresenter.view?.loadMyDubFailed(exception)
        }
    }

    /**
     * The sid is passed to the API unchanged. The subscription joins compositeDisposable with the
     * other list and draft subscriptions.
     */
    fun getMyDubList(sid: String?) {
        val o = userApi.getMyDubList(sid)
                .compose(RxUtil.io_main())
                .subscribeWith(DubListObserver(view))
        compositeDisposable.add(o)
    }

    private var disposable: Disposable? = null

    /**
     * This subscription is kept only in the disposable field, not in compositeDisposable. A later
     * call replaces the field with the newest subscription.
     */
    fun deleteMyDub(sid: String?, userDubId: String?) {
        disposable = userApi.deleteDubInfo(sid, userDubId)
                .compose(RxUtil.io_main())
                .subscribeWith(object : AbstractObserver<EmptyData>(view) {
                    override fun onSuccess(result: EmptyData) {
                        view?.deleteSuccess()
                    }

                    override fun onFailed(exception: ApiException) {
                        view?.deleteFailed(exception)
                    }
                })
    }

    /**
     * Returns without querying when uid is null. Each draft row becomes a MyDubItem with userDubId
     * 0 and no create time. The progress number becomes the percent text, so progress 75 gives
     * "75", which the adapter shows with a percent sign.
     */
    fun getMyDraftDubList(uid: String?) {
        uid ?: return
        val disposable = dubProgressDao.selectDubProgressList(uid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    val list = it.map {
                        MyDubItem(
                                it.id, 0, it.coverImg, it.title,
                                it.progress.toString(), null)
                    }
                    if (list.isEmpty()) {
                        view?.empty()
                    } else {
                        view?.loadMyDubSuccess(list)
                    }
                }, {
                    // Any database error is logged and then reported as an ApiException with code
                    // 1002. The view handles it the same way as a failed remote load.
                    Log.d("MyDubActivity.class", it.message)
                    view?.loadMyDubFailed(
                            ApiException(1002,
                                    "获取本地配音失败"))
                })
        compositeDisposable.add(disposable)
    }

    /**
     * Deletes the given rows on the io scheduler. Success and failure both go to the view, which
     * decides whether to reload.
     */
    fun deleteMyDraftDubList(dubProgressList: MutableList<DubProgress>) {
        val disposable = dubProgressDao.deleteDubProgress(dubProgressList)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    view?.deleteSuccess()
                }, {
                    Log.d("MyDubListActivity.class", it.message)
                    view?.deleteFailed(ApiException(1002,
                            "删除本地配音记录失败"))
                })
        compositeDisposable.add(disposable)
    }
}
