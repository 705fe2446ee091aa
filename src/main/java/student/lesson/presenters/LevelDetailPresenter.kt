/*
 * Shows a level's introduction and unlocks the level with an account and password. setData stores
 * the book and level ids that both requests send, so it must be called first; until then the ids
 * are empty strings. After a successful unlock, the user's lock status is set only if this is the
 * user's class book and level. The view is told whether the unlock succeeded.
 */
package student.lesson.presenters

import lib.common.net.EmptyData
import lib.common.net.ServiceObserver
import lib.student.base.BaseStudentApplication
import lib.student.base.mvp.BaseStudentPresenter
import student.lesson.beans.LevelDetailData
import student.lesson.ententes.LevelDetailEntente
import student.lesson.net.ApiManage
import student.lesson.net.LessonApi

/**
 * 级别详情
 */
class LevelDetailPresenter(ui: LevelDetailEntente.IView) : BaseStudentPresenter<LevelDetailEntente.IView>(ui), LevelDetailEntente.IModel {
    //请求网络
    private lateinit var mLesson: LessonApi
    //用户id
    private lateinit var userId: String
    override fun initialized() {
        mLesson = ApiManage.instance.lessonApi()!!
        userId = BaseStudentApplication.appContext.user.userId
    }

    //Model层的数据
    private var mBookId = ""
    private var mLevelId = ""

    override fun setData(bookId: String, levelId: String) {
        mBookId = bookId
        mLevelId = levelId
    }

    override fun updateLevelDetail() {
        addSubscribe(mLesson.getLevelDetail("1001", userId, mBookId, mLevelId), object : ServiceObserver<LevelDetailData>(MUI) {
            override fun onComplete(data: LevelDetailData) {
                MUI.updateLevelDetail(data.levelIntroduce)
                onError4CodeWin()
            }

        })
    }

    override fun openLevel(account: String, password: String) {
        val classId = BaseStudentApplication.appContext.user.classId.toString()
        // The class id is read from the current user on each call, not once in initialized.
        addSubscribe(mLesson.unlockLevel("1001", userId, classId, account, password, mBookId, mLevelId), object : ServiceObserver<EmptyData>(MUI) {
            override fun onComplete(data: EmptyData) {
                MUI.hideProgress()
                val pre = BaseStudentApplication.appContext.user
                // The user's numeric ids are compared as strings, so classBookId 12 matches
                // mBookId "12". Both the book and the level must match.
                if (mBookId == pre.classBookId.toString() && mLevelId == pre.classLevelId.toString()) {
                    pre.setLockLevelStatus(true)
                }
                MUI.openLevelWin(true)
            }

            // Overrides this error hook so the view learns of the failure through
            // openLevelWin(false).
            override fun onError4CodeWin() {
                MUI.openLevelWin(false)
            }
        })
    }
}
