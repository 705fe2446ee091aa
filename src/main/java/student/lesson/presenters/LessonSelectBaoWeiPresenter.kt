/*
 * Loads the unit or theme list of a book and level for large-class lesson selection and gives the
 * whole response to the view. The lateinit API and user id come from initialized, which must run
 * before getAllLessonList.
 */
package student.lesson.presenters

import lib.common.net.ServiceObserver
import lib.student.base.BaseStudentApplication
import lib.student.base.mvp.BaseStudentPresenter
import student.lesson.beans.UnitOrThemeListResponse
import student.lesson.ententes.LessonBaoWeiSelectEntente
import student.lesson.net.ApiManage
import student.lesson.net.LessonApi

/**
 * 大班课课程选择
 */

class LessonSelectBaoWeiPresenter(ui: LessonBaoWeiSelectEntente.IView) : BaseStudentPresenter<LessonBaoWeiSelectEntente.IView>(ui),
        LessonBaoWeiSelectEntente.IModel {

    //请求网络
    private lateinit var mLesson: LessonApi
    //用户id
    private lateinit var userId: String
    private var mBookId = ""
    private var mLevelId = ""

    override fun initialized() {
        mLesson = ApiManage.instance.lessonApi()
        userId = BaseStudentApplication.appContext.user.userId
    }

    /**
     * The ids are stored in mBookId and mLevelId before the request is sent, so they keep the last
     * values asked for even if the request fails.
     */
    override fun getAllLessonList(bookId: String, levelId: String) {
        mBookId = bookId
        mLevelId = levelId
        addSubscribe(mLesson.getUnitOrThemeList(userId, mBookId, mLevelId), object : ServiceObserver<UnitOrThemeListResponse>(MUI) {
            override fun onComplete(data: UnitOrThemeListResponse) {
                MUI.hideProgress()
                MUI.updateLessonList(data)
            }

            override fun onError(t: Throwable) {
                super.onError(t)
            }

            override fun onError4CodeWin() {
                super.onError4CodeWin()
            }
        })
    }
}
