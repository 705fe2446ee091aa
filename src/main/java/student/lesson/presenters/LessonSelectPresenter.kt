/*
 * Lists the lessons of a book and level, with their status, for the selection screen. Callers set
 * the book and level with setData and then call updateLessonList, which sends them together with
 * the user id from initialized. The view gets the list after the progress indicator is hidden.
 */
package student.lesson.presenters

import lib.common.net.ServiceObserver
import lib.student.base.BaseStudentApplication
import lib.student.base.mvp.BaseStudentPresenter
import student.lesson.beans.LessonStatusListData
import student.lesson.ententes.LessonSelectEntente
import student.lesson.net.ApiManage
import student.lesson.net.LessonApi

/**
 * 课程选择
 */
class LessonSelectPresenter(ui: LessonSelectEntente.IView) : BaseStudentPresenter<LessonSelectEntente.IView>(ui), LessonSelectEntente.IModel {
    //请求网络
    private lateinit var mLesson: LessonApi
    //用户id
    private lateinit var userId: String
    //Model层的数据
    private var mBookId = ""
    private var mLevelId = ""
    override fun initialized() {
        mLesson = ApiManage.instance.lessonApi()!!
        userId = BaseStudentApplication.appContext.user.userId
    }

    override fun updateFirstLessonStatus() {}

    override fun setData(bookId: String, levelId: String) {
        mBookId = bookId
        mLevelId = levelId
    }

    override fun updateLessonList() {
        // If setData was never called, both ids are still empty strings and are sent as they are.
        addSubscribe(mLesson.getLessonList("1001", userId, mBookId, mLevelId), object : ServiceObserver<LessonStatusListData>(MUI) {
            override fun onComplete(data: LessonStatusListData) {
                MUI.hideProgress()
                MUI.updateLessonList(data.lessonList)
            }

        })
    }
}
