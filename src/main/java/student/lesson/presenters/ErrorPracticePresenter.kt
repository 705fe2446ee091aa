/*
 * Fetches the error-practice subjects for one book, level and lesson, and later submits the
 * learner's results for that same lesson. The three ids are stored in fields by setData or
 * getErrorPractice, and submitResult reads them. One of those two methods must therefore be called
 * first, or the ids are posted as empty strings.
 */
package student.lesson.presenters

import lib.common.net.ServiceObserver
import lib.student.base.BaseStudentApplication
import lib.student.base.mvp.BaseStudentPresenter

import student.lesson.beans.SubjectListBean
import student.lesson.ententes.ErrorPracticeEntente
import student.lesson.net.ApiManage
import student.lesson.net.LessonApi

class ErrorPracticePresenter constructor(ui: ErrorPracticeEntente.IView) : BaseStudentPresenter<ErrorPracticeEntente.IView>(ui), ErrorPracticeEntente.IModel {

    private lateinit var mLesson: LessonApi
    private lateinit var userId: String
    private var mBookId = ""
    private var mLevelId = ""
    private var mLessonId = ""

    /**
     * This must run before any request, because mLesson and userId are lateinit.
     */
    override fun initialized() {
        mLesson = ApiManage.instance.lessonApi()
        userId = BaseStudentApplication.appContext.user.userId
    }

    /**
     * Only stores the ids; no request is sent.
     */
    override fun setData(bookId: String, levelId: String, lessonId: String) {
        mBookId = bookId
        mLevelId = levelId
        mLessonId = lessonId
    }

    override fun getErrorPractice(bookId: String, levelId: String, lessonId: String) {
        mBookId = bookId
        mLevelId = levelId
        mLessonId = lessonId
        addSubscribe(mLesson.getCourseErrorSubject("1001", userId, mBookId, mLevelId, mLessonId),
                object : ServiceObserver<SubjectListBean>(mUI) {
                    override fun onComplete(data: SubjectListBean) {
                        mUI.hideProgress()
                        mUI.updateErrorPractice(data)
                    }
                })
    }

    /**
     * The word and sentence ids and results are passed on unchanged, together with the stored ids
     * and userId.
     */
    override fun submitResult(wordPracticeIds: String, wordResults: String, sentencePracticeIds: String, sentenceResults: String) {
        addSubscribe(mLesson.submitErrorPartResult("1001", userId, mBookId, mLevelId, mLessonId, wordPracticeIds, wordResults, sentencePracticeIds, sentenceResults),
                object : ServiceObserver<String>(mUI) {
                    // Success is routed through onError4CodeWin. A plain success and that
                    // ServiceObserver code path therefore end the same way: progress is hidden and
                    // submitResultWin is shown.
                    override fun onComplete(data: String) {
                        onError4CodeWin()
                    }

                    override fun onError4CodeWin() {
                        mUI.hideProgress()
                        mUI.submitResultWin()
                    }
                })
    }
}
