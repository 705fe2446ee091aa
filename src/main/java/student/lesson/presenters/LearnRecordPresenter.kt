/*
 * Presenter that loads the current user's learning records and passes them to the view as a list.
 */
package student.lesson.presenters

import lib.common.net.ServiceObserver
import lib.student.base.BaseStudentApplication
import lib.student.base.mvp.BaseStudentPresenter

import student.lesson.beans.LearnRecordListData
import student.lesson.ententes.LearnRecordEntente
import student.lesson.net.ApiManage
import student.lesson.net.LessonApi

class LearnRecordPresenter(ui: LearnRecordEntente.IView) :
        BaseStudentPresenter<LearnRecordEntente.IView>(ui), LearnRecordEntente.IModel {

    private lateinit var mLesson: LessonApi
    private lateinit var userId: String

    override fun initialized() {
        // Throws a NullPointerException here if lessonApi() returns null.
        mLesson = ApiManage.getInstance().lessonApi()!!
        userId = BaseStudentApplication.appContext.user.userId
    }

    override fun updateLearnList() {
        // Only the user id, read once in initialized, varies per call.
        addSubscribe(mLesson.getLearnRecord("1001", userId),
                object : ServiceObserver<LearnRecordListData>(mUI) {
                    override fun onComplete(data: LearnRecordListData) {
                        mUI.hideProgress()
                        // A null recordList is replaced by an empty list, so the view always
                        // receives a list to render.
                        mUI.updateLessonList(data.recordList?: arrayListOf())
                    }
                })
    }

}
