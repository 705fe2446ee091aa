/*
 * Wraps two lesson API requests for the enlighten lesson detail screen and passes their results to
 * the view: fetching OSS bucket data, and submitting a finished lesson's practice results for a
 * coin count. Both methods store their subscription in one shared disposable field. Starting
 * either request cancels whichever request is still pending, so only the latest one reports back.
 */
package student.lesson.v2.enlighten.learn.detail

import android.text.TextUtils

import io.reactivex.disposables.Disposable

import lib.common.base.v2.mvp.BasePresenter
import lib.common.net.ApiException
import lib.common.net.v2.AbstractObserver
import lib.common.net.v2.cancel
import lib.common.utils.RxUtil
import lib.student.beans.OSSBean
import lib.student.extensions.convertToString

import student.lesson.beans.SubmitBean
import student.lesson.net.ApiManage
import student.lesson.net.LessonApi
import student.lesson.v2.learn.PracticeResult

class EnlightenLearnDetailPresenter(val view: EnlightenLearnDetailView?) : BasePresenter(view) {
    private val lessonApi: LessonApi = ApiManage.getInstance().lessonApi()
    /**
     * Single slot for the pending request, shared by both methods; each new call cancels what it
     * holds before replacing it.
     */
    private var disposable: Disposable? = null

    /**
     * 获取oss数据
     */
    fun getOssButterData(sid: String) {
        // Cancels a pending submit as well as a pending OSS request.
        if (disposable != null) cancel(disposable!!)
        // The uploadType sent to getAliBucket is also handed to loadOssSuccess with the result.
        val uploadType = 2
        val mediaType = 1

        disposable = lessonApi.getAliBucket(uploadType, sid, mediaType).compose(RxUtil.io_main())
            .subscribeWith(object : AbstractObserver<OSSBean>(view) {

                override fun onSuccess(result: OSSBean) {
                    view?.loadOssSuccess(result,uploadType)
                }

                // Failures are swallowed, so the view gets no callback when this request fails.
                override fun onFailed(exception: ApiException) {}
            })
    }

    /**
     * 课时全部结束，提交答案、获取金币数
     */
    fun submitResult(
            sid: String,
            bookId: Int,
            levelId: Int,
            lessonId: Int,
            moduleId: Int,
            partId: Int,
            homeworkId: String?,
            sectionId: String?,
            result: PracticeResult?
    ) {
        // The shared slot means a pending OSS request is cancelled here too.
        if (disposable != null) cancel(disposable!!)

        // The numeric ids are sent as strings. With a null result, learnTime goes as "0",
        // practiceIds and audioMarks as "", audioUrls as ",", and results and userRecordUrl as
        // null.
        disposable =
            lessonApi.submitNewPartResult(
                sid,
                bookId.toString(),
                levelId.toString(),
                lessonId.toString(),
                moduleId.toString(),
                partId.toString(),
                (result?.learnTime ?: 0L).toString(),
                result?.results?.convertToString(),
                result?.practiceIds?.convertToString() ?: "",
                result?.audioUrls?.convertToString() ?: ",",
                result?.audioMarks?.convertToString() ?: "",
                homeworkId,
                result?.userRecordUrl,
                sectionId
            ).compose(RxUtil.io_main())
                .subscribeWith(object : AbstractObserver<SubmitBean>(view) {

                    override fun onSuccess(result: SubmitBean) {
                        // A null or empty quxueCoin is reported as 0; otherwise it is parsed with
                        // toInt, e.g. "15" gives 15.
                        view?.submitResultSuccess(
                            if (TextUtils.isEmpty(result.quxueCoin)) 0 else result.quxueCoin.toInt()
                        )
                    }

                    override fun onFailed(exception: ApiException) {
                        view?.submitResultFailed(exception)
                    }
                })
    }
}
