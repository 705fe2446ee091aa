/*
 * Runs a homework practice: it loads the test list, fetches OSS bucket data for a given type, and
 * submits the answers as JSON. initialized() sets the lateinit API handle and user id, and it must
 * run before the requests that read them. Each call is registered with addSubscribe, and the view
 * learns the outcome through its success, failure and submission callbacks.
 */
package student.lesson.presenters

import lib.common.net.ServiceObserver
import lib.student.base.BaseStudentApplication
import lib.student.base.mvp.BaseStudentPresenter
import lib.student.beans.OSSBean
import lib.student.utils.OssConstant

import org.json.JSONObject

import student.lesson.beans.TestResultBean
import student.lesson.beans.TestWorkBean
import student.lesson.ententes.TestWorkEntente
import student.lesson.net.ApiManage
import student.lesson.net.LessonApi

/**
 * 作业练习页面
 */

class TestWorkPresenter(ui: TestWorkEntente.IView) : BaseStudentPresenter<TestWorkEntente.IView>(ui), TestWorkEntente.IModel {

    private lateinit var mLesson : LessonApi
    private lateinit var userId : String

    override fun initialized() {
        mLesson = ApiManage.getInstance().lessonApi()
        userId = BaseStudentApplication.appContext.user.userId
    }

    override fun getTestList(mHomeWorkId: String) {
        // The list request takes only the homework id and the fixed code; it does not send the
        // user id.
        addSubscribe(mLesson.getTestWorkList(mHomeWorkId, "1001"), object : ServiceObserver<TestWorkBean>(mUI){
            override fun onComplete(data: TestWorkBean) {
                mUI.hideProgress()
                mUI.showTestList(data)
            }

            override fun onError4CodeWin() {
                mUI.loadTestListFailed()
            }

            // Both this coded error path and onError4CodeWin end in loadTestListFailed. Here,
            // super runs first so the base observer's handling is kept.
            override fun onError(errText: String, errCode: Int) {
                super.onError(errText, errCode)
                mUI.loadTestListFailed()
            }
        })
    }

    override fun getOss(type: Int) {
        addSubscribe(mLesson.getAliBucket(type, userId, OssConstant.IS_FORMAL_SERVER), object : ServiceObserver<OSSBean>(mUI){
            override fun onComplete(data: OSSBean) {
                mUI.hideProgress()
                // The type is passed back together with the data, so the view receives the same
                // type it asked for.
                mUI.loadOssDataSuccess(data, type)
            }
        })
    }

    override fun submitTestJson(result: JSONObject) {
        addSubscribe(mLesson.sendTestResult(result, "1001"), object : ServiceObserver<TestResultBean>(mUI){
            override fun onComplete(data: TestResultBean) {
                mUI.hideProgress()
                // Success is routed through onError4CodeWin, so both paths hide progress and
                // report updateResult(200). The returned bean itself is not passed on.
                onError4CodeWin()
            }

            override fun onError4CodeWin() {
                mUI.hideProgress()
                mUI.updateResult(200)
            }

            // A thrown error is reported through submitFail with the throwable's toString().
            override fun onError(e: Throwable) {
                mUI.submitFail(e.toString())
            }
        })
    }

}
