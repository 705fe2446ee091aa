/*
 * Requests the result of one homework for the current user and hands the TestResultBean to the
 * view. initialized() must run before getTestResult, because that method reads the lateinit API
 * handle and user id.
 */
package student.lesson.presenters

import lib.common.net.ServiceObserver
import lib.student.base.BaseStudentApplication
import lib.student.base.mvp.BaseStudentPresenter

import student.lesson.beans.TestResultBean
import student.lesson.ententes.TestResultEntente
import student.lesson.net.ApiManage
import student.lesson.net.LessonApi

/**
 * 作业结果页面
 */

class TestResultPresenter(ui: TestResultEntente.IView) : BaseStudentPresenter<TestResultEntente.IView>(ui), TestResultEntente.IModel {


    private lateinit var mLesson : LessonApi
    private lateinit var  userId : String

    override fun initialized() {
        mLesson = ApiManage.getInstance().lessonApi()!!
        userId = BaseStudentApplication.appContext.user.userId
    }

    override fun getTestResult(mHomeWorkId: String) {

        // Only success is overridden here, so any failure is left to ServiceObserver's default
        // handling.
        addSubscribe(mLesson.getTestResult(mHomeWorkId, "1001", userId), object : ServiceObserver<TestResultBean>(mUI){
            override fun onComplete(data: TestResultBean) {
                mUI.hideProgress()
                mUI.updateResult(data)
            }
        })
    }


}
