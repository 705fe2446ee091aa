/*
 * Loads practice data for the dialog player view from the lesson API and delivers results to the
 * view on the main thread. Detail requests are held in one disposable, so each new call cancels
 * the previous one. Part-list requests collect in a composite instead. The view may be null, so
 * every callback uses safe calls. Call unSubscribe when the view goes away to cancel both kinds of
 * request.
 */
package student.lesson.v2.dialogplayer

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

import lib.common.net.ApiException
import lib.common.net.ServiceObserver
import lib.common.utils.RxUtil
import lib.student.base.BaseStudentApplication

import student.lesson.beans.LearnPartListData
import student.lesson.net.ApiManage
import student.lesson.v2.dialogplayer.bean.PlayPartSubjectResponse

class Presenter(val view: Contract.View?) : Contract.Presenter {

    private var disposable: Disposable? = null

    private val lessonApi = ApiManage.getInstance().lessonApi()
    private val disposables = CompositeDisposable()

    /**
     * Read once when the presenter is built, so getPartList keeps using this user even if the
     * logged-in user changes later.
     */
    private var userId = BaseStudentApplication.getAppContext().user_2.userId

    override fun getPracticeDetail(sid: String, bookId: String?, levelId: String, partId: Int,
                                   moduleId: String, isJinTong: Boolean, lessonId: String, sectionId: String) {
        // Cancels a detail request that is still running, so only the newest call's result can
        // reach the view.
        if (disposable != null && !disposable!!.isDisposed) {
            disposable!!.dispose()
        }

        // isJinTong chooses the endpoint: true sends sectionId and leaves partId out of the
        // request, while false sends partId as a string.
        disposable = (if (isJinTong) {
            lessonApi.getBaoweiV2LearnPractice(
                    sid, bookId, levelId, lessonId, moduleId.toString(), sectionId)
        } else {
            lessonApi.getLearnV2Practice(sid, bookId, levelId, lessonId, moduleId.toString(), partId.toString())
        })
                .compose(RxUtil.io_main())
                .subscribeWith(object : ServiceObserver<PlayPartSubjectResponse>(view) {
                    override fun onComplete(result: PlayPartSubjectResponse) {
                        // The caller's partId is passed back with the result, because the response
                        // itself does not carry it.
                        view?.loadPracticeDetailSuccess(result, partId)
                        view?.hideProgress()
                    }

                    override fun onError(errText: String, errCode: Int) {
                        // The base handling runs first; then the view gets the code and text
                        // wrapped in an ApiException.
                        super.onError(errText, errCode)

                        view?.loadPracticeFailed(ApiException(errCode, errText))
                    }


                })
    }

    override fun unSubscribe() {
        if (disposable != null && !disposable!!.isDisposed) {
            disposable!!.dispose()
        }
        // After this the composite stays disposed, and RxJava disposes anything added later at
        // once, so a later getPracticePartId call never reports back.
        disposables.dispose()
    }


    override fun getPracticePartId(sId: String, mBookId: String, mLevelId: String, mLessonId: String, moduleId: String) {
        if (disposable != null && !disposable!!.isDisposed) {
            disposable!!.dispose()
        }

        disposables.add(lessonApi.getPartList(userId, mBookId, mLevelId, mLessonId, moduleId)
                .compose(RxUtil.io_main())
                .subscribeWith(object : ServiceObserver<LearnPartListData>(view) {
                    override fun onComplete(result: LearnPartListData) {
                        view?.loadPracticeId(result)
                    }

                    override fun onError(errText: String, errCode: Int) {
                        super.onError(errText, errCode)

                        view?.loadFailed()
                    }


                }))
    }


}
