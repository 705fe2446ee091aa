/*
 * Fetches one homework's detail and hands the outcome to the view. Each call cancels the previous
 * subscription, so a result from an older request is not delivered after a newer one has started.
 * A successful result goes to showHomeworkDetail, and a failure arrives as an ApiException in
 * loadHomeworkFailed.
 */
package student.lesson.v2.enlighten.homework.detail

import io.reactivex.disposables.Disposable

import lib.common.base.v2.mvp.BasePresenter
import lib.common.net.ApiException
import lib.common.net.v2.AbstractObserver
import lib.common.net.v2.cancel
import lib.common.utils.RxUtil

import student.lesson.beans.HomeworkDetailBean
import student.lesson.net.ApiManage
import student.lesson.net.HomeworkApi
import student.lesson.net.LessonApi

/**
 * Description   : 讲练测作业详情
 */
class EnlightenHomeworkDetailPresenter(private val view: EnlightenHomeworkDetailView?) : BasePresenter(view) {
    private val lessonApi: LessonApi = ApiManage.instance.lessonApi()
    /**
     * Holds only the most recent request, so a retry or reload replaces the previous one.
     */
    private var disposable: Disposable? = null
    private val homeworkApi: HomeworkApi = ApiManage.instance.homeworkApi()
    fun getHomeworkDetailInfo(sid: String?, homeworkId: Int) {
        disposable?.cancel()
        // The id is sent to the API as a string.
        disposable = homeworkApi.getHomeworkDetailInfo(sid, homeworkId.toString())
                .compose(RxUtil.io_main())
                .subscribeWith(object : AbstractObserver<HomeworkDetailBean>(view) {
                    override fun onSuccess(result: HomeworkDetailBean) {
                        view?.showHomeworkDetail(result)
                    }

                    override fun onFailed(exception: ApiException) {
                        view?.loadHomeworkFailed(exception)
                    }
                })
    }
}
