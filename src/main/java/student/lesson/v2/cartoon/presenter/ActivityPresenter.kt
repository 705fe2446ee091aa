/*
 * Loads an activity's detail and joins a student to it through the lesson API, reporting to an
 * ActivityDetailView. Both requests are composed with RxUtil.io_main and added to the base class's
 * compositeDisposable, so they can run together. Both send failures to the view's loadFailed.
 */
package student.lesson.v2.cartoon.presenter

import io.reactivex.disposables.Disposable

import lib.common.base.v2.mvp.BasePresenter
import lib.common.net.ApiException
import lib.common.net.v2.AbstractObserver
import lib.common.utils.RxUtil

import student.lesson.net.ApiManage
import student.lesson.net.LessonApi
import student.lesson.v2.cartoon.beans.ActivityDetailBean

class ActivityPresenter(view: ActivityDetailView) : BasePresenter(view) {

    private var mClockInApi: LessonApi = ApiManage.getInstance().lessonApi()
    /**
     * Nullable copy of the view, used by the result callbacks.
     */
    private val  view :ActivityDetailView? = view

    fun getActivityDetail(teacherActivityId: String?, sid: String?, studentUid: String?) {


        // sid goes first in the API call, although it is the second parameter of this method.
        val disposable : Disposable = mClockInApi.getActivityDetail(sid ,teacherActivityId ,studentUid)
                .compose(RxUtil.io_main())
                .subscribeWith(object : AbstractObserver<ActivityDetailBean>(view) {
                    override fun onSuccess(result: ActivityDetailBean) {
                        view?.loadDetailSuccess(result)
                    }

                    override fun onFailed(exception: ApiException) {
                        view?.loadFailed(exception)
                    }

                })
        compositeDisposable.add(disposable)
    }

    fun getJoinActivity(sid: String?, studentUid: String?, classId: Int, teacherActivityId: String?, teacherUid: String?,
                        activityId: String?) {
        // The join response bean is ignored; the view only receives joinSuccess.
        val  disposable:Disposable= mClockInApi.getJoinActivity(sid,studentUid,classId,teacherActivityId,teacherUid,activityId)
            .compose(RxUtil.io_main())
            .subscribeWith(object : AbstractObserver<ActivityDetailBean>(view) {
                override fun onSuccess(result: ActivityDetailBean) {
                    view?.joinSuccess()
                }

                override fun onFailed(exception: ApiException) {
                    view?.loadFailed(exception)
                }
            })
        compositeDisposable.add(disposable)
    }

}
