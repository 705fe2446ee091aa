/*
 * Loads the catalog, the exercise subjects and the progress of one book module's synchronous
 * practice, and reports each to the view. initialized() must be called before any request, because
 * the API handle and the user id are lateinit. Each method registers one request through
 * addSubscribe. On success it hides progress and forwards the bean; on failure it hides progress
 * and sends a failure text through updateFailed.
 */
package student.lesson.presenters

import lib.common.net.ServiceObserver
import lib.student.base.BaseStudentApplication
import lib.student.base.mvp.BaseStudentPresenter

import student.lesson.beans.PublicCatalogBean
import student.lesson.beans.PublicSubProgressBean
import student.lesson.beans.PublicSubjectsBean
import student.lesson.ententes.PublicSubjectEntente
import student.lesson.net.ApiManage
import student.lesson.net.LessonApi

/**
 * 同步练习页面
 */

class PublicSubjectPresenter(ui: PublicSubjectEntente.IView) : BaseStudentPresenter<PublicSubjectEntente.IView>(ui), PublicSubjectEntente.IModel {

    private lateinit var mLesson : LessonApi
    private lateinit var userId : String

    override fun initialized() {
        mLesson = ApiManage.getInstance().lessonApi()!!
        userId = BaseStudentApplication.appContext.user.userId
    }

    override fun getCatalog(bookId: Int, moduleId: Int) {
        // Of the three requests here, only the catalog request is sent without the user id.
        addSubscribe(mLesson.getPublicCatalog("1001", bookId, moduleId), object : ServiceObserver<PublicCatalogBean>(mUI){
            override fun onComplete(data: PublicCatalogBean) {
                mUI.hideProgress()
                mUI.updateCatalog(data)
            }

            override fun onError(e: Throwable) {
                mUI.hideProgress()
                // Calling toString() on a null message gives "null", so updateFailed always
                // receives a non-null string.
                mUI.updateFailed(e.message.toString())
            }
        })

    }

    override fun getPublicSubs(bookId: Int, moduleId: Int, unitId: Int, lessonId: Int) {
        addSubscribe(mLesson.getPublicSubject("1001", bookId, moduleId, unitId, lessonId, userId), object : ServiceObserver<PublicSubjectsBean>(mUI){
            override fun onComplete(data: PublicSubjectsBean) {
                mUI.hideProgress()
                mUI.updatePublicSubs(data)
            }

            // Calling super first keeps ServiceObserver's own handling of a coded error before the
            // view shows the fixed failure text.
            override fun onError(errText: String, errCode: Int) {
                super.onError(errText, errCode)
                mUI.hideProgress()
                mUI.updateFailed("加载失败")
            }

            // onError4CodeWin is handled the same way as a coded error and shows the same fixed
            // text.
            override fun onError4CodeWin() {
                mUI.hideProgress()
                mUI.updateFailed("加载失败")
            }
        })
    }

    override fun getPublicProgress(bookId: Int, moduleId: Int){
        // Unlike the catalog and subject requests, the progress request also sends getVersion()
        // along with the user id.
        addSubscribe(mLesson.getPublicSubjectProgress("1001", bookId, moduleId, userId, getVersion()), object : ServiceObserver<PublicSubProgressBean>(mUI){
            override fun onComplete(data: PublicSubProgressBean) {
                mUI.hideProgress()
                mUI.getProgress(data)
            }

            // A thrown error hides progress and passes the message text, or "null" if there is
            // none, to updateFailed.
            override fun onError(e: Throwable) {
                mUI.hideProgress()
                mUI.updateFailed(e.message.toString())
            }
        })

    }
}
