/*
 * Fetches a MiddleSubsBean for one book, lesson and module and hands it to the view. Both public
 * methods send the same getDinuoSubs request and differ only in which view callback receives the
 * result: updateSubs or updateSubsRead.
 */
package student.lesson.presenters

import lib.common.net.ServiceObserver
import lib.student.base.BaseStudentApplication
import lib.student.base.mvp.BaseStudentPresenter

import student.lesson.beans.MiddleSubsBean
import student.lesson.ententes.DiNuoSubsEntente
import student.lesson.net.ApiManage
import student.lesson.net.LessonApi

class DiNuoSubsPresenter constructor(ui: DiNuoSubsEntente.IView) : BaseStudentPresenter<DiNuoSubsEntente.IView>(ui), DiNuoSubsEntente.IModel {

    private lateinit var mLesson: LessonApi
    private lateinit var userId: String

    /**
     * This must run before either fetch method, because mLesson is lateinit and reading it first
     * would throw.
     */
    override fun initialized() {
        mLesson = ApiManage.instance.lessonApi()
        userId = BaseStudentApplication.appContext.user.userId
    }

    override fun getDiNuoSubs(bookId: Int, lessonId: Int, moduleId: Int) {
        addSubscribe(mLesson.getDinuoSubs(bookId, lessonId, moduleId), object : ServiceObserver<MiddleSubsBean>(mUI) {
            override fun onComplete(data: MiddleSubsBean) {
                mUI.hideProgress()
                mUI.updateSubs(data)
            }

            // If the throwable has no message, toString() on the null value gives the text "null".
            override fun onError(e: Throwable) {
                mUI.updateFailed(e.message.toString())
            }
        })
    }

    override fun getDiNuoSubsRead(bookId: Int, lessonId: Int, moduleId: Int) {
        addSubscribe(mLesson.getDinuoSubs(bookId, lessonId, moduleId), object : ServiceObserver<MiddleSubsBean>(mUI) {
            override fun onComplete(data: MiddleSubsBean) {
                mUI.hideProgress()
                mUI.updateSubsRead(data)
            }

            override fun onError(e: Throwable) {
                mUI.updateFailed(e.message.toString())
            }
        })
    }
}
