/*
 * Fetches the student's activity map and stores upload bucket settings. Map requests are kept in
 * their own disposable field, and each new request cancels the previous one, so only the latest
 * map request can reach the view. Bucket requests go to the shared compositeDisposable instead.
 * unSubscribe cancels the pending map request before the base cleanup runs.
 */
package student.lesson.v2.cartoon.presenter

import io.reactivex.disposables.Disposable

import lib.common.base.v2.mvp.BasePresenter
import lib.common.net.ApiException
import lib.common.net.v2.AbstractObserver
import lib.common.net.v2.cancel
import lib.common.utils.RxUtil
import lib.student.beans.OSSBean
import lib.student.utils.SPUtils

import student.lesson.net.ApiManage
import student.lesson.net.LessonApi
import student.lesson.v2.cartoon.beans.ActivityMapBean

class ActivityMapPresenter(private val view: ClockInMapView?) : BasePresenter(view) {

    private var lessonApi: LessonApi = ApiManage.getInstance().lessonApi()
    /**
     * The outstanding map request, if any. It is replaced on every getActivityMap call.
     */
    private var disposable: Disposable? = null


    fun getActivityMap(sid:String? , studentUid:String? , classId:Int , activityId:String? , teacherActivityId:String?,teacherUid:String?) {
        // Cancels a map request that is still running, so an older, slower response cannot
        // overwrite the newer one.
        disposable?.let { cancel(it) }
        disposable = lessonApi.getActivityMap(sid , studentUid,classId,activityId,teacherActivityId,teacherUid)
                .compose(RxUtil.io_main())
                .subscribeWith(object : AbstractObserver<ActivityMapBean>(view) {
                    override fun onSuccess(result: ActivityMapBean) {
                        view?.loadMapSuccess(result)
                    }

                    override fun onFailed(exception: ApiException) {
                        view?.loadFailed(exception)
                    }

                })
    }
    fun getOss(sid:String?) {
        // Sends an empty string when sid is null.
        val  disposable:Disposable= lessonApi.getAliBucket(2,sid ?: "",1)
            .compose(RxUtil.io_main())
            .subscribeWith(object : AbstractObserver<OSSBean>(view) {
                override fun onSuccess(result: OSSBean) {
                    val instance = SPUtils.getInstance()
                    // Both values are stored under slot 2, the same 2 passed to the request.
                    instance.setOssBucket(result.bucket, 2)
                    instance.setOssObjectKey(result.objectKey, 2)
                }

                // Failures are ignored and the stored bucket values stay as they were.
                override fun onFailed(exception: ApiException) {

                }
            })
        compositeDisposable.add(disposable)
    }
    override fun unSubscribe() {
        disposable?.let { cancel(it) }
        super.unSubscribe()
    }
}
