/*
 * Presenter that fetches expansion content for given app, book and level ids and either passes the
 * result to the view or reports the error message to it.
 */
package student.lesson.presenters

import lib.common.net.ServiceObserver
import lib.student.base.BaseStudentApplication
import lib.student.base.mvp.BaseStudentPresenter

import student.lesson.beans.ExpandBean
import student.lesson.ententes.LearnExpandEntente
import student.lesson.net.ApiManage
import student.lesson.net.LessonApi

class LearnExpandPresenter(ui: LearnExpandEntente.IView) :
        BaseStudentPresenter<LearnExpandEntente.IView>(ui), LearnExpandEntente.IModel {

    private lateinit var mLesson: LessonApi
    private lateinit var userId: String

    override fun initialized() {
        // The !! makes initialization throw a NullPointerException if lessonApi() returns null.
        mLesson = ApiManage.getInstance().lessonApi()!!
        userId = BaseStudentApplication.appContext.user.userId
    }

    override fun getExpands(appid: String, bookId: Int, levelId: Int, sid: String) {
        // All ids come from the caller, not from stored fields.
        addSubscribe(mLesson.getExandData(appid, bookId, levelId, sid),
                object : ServiceObserver<ExpandBean.ResultBean>(mUI) {
                    override fun onComplete(data: ExpandBean.ResultBean) {
                        mUI.hideProgress()
                        mUI.updateExpand(data)
                    }

                    // Overrides without calling super and does not hide progress. A throwable
                    // without a message arrives as the text "null".
                    override fun onError(e: Throwable) {
                        mUI.updateFailed(e.message.toString())
                    }
                })
    }


}
