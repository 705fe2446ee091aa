/*
 * Presenter for joining a class. After initialized() fetches the grade API and the current user
 * id, addGrade joins a class, addSureGrade loads class info for confirmation, and openLevel
 * unlocks a level; each request goes through addSubscribe and reports its result to the view MUI.
 */
package student.grade.presenters

import lib.common.net.EmptyData
import lib.common.net.ServiceObserver
import lib.student.base.BaseStudentApplication
import lib.student.base.mvp.BaseStudentPresenter
import student.grade.beans.AddClassResponse
import student.grade.beans.GradeBean
import student.grade.ententes.AddGradeEntente
import student.grade.net.ApiManage
import student.grade.net.GradeApi

class AddGradePresenter(ui : AddGradeEntente.IView) : BaseStudentPresenter<AddGradeEntente.IView>(ui), AddGradeEntente.IModel{

    private lateinit var mGradeApi : GradeApi
    private var mBookId = ""
    private var mLevelId = ""
    private lateinit var userId : String

    /**
     * Must run before the other methods, because mGradeApi and userId are lateinit and throw if
     * read earlier.
     */
    override fun initialized() {
        mGradeApi = ApiManage.instance.gradeApi()
        userId = BaseStudentApplication.appContext.user.userId
    }
    override fun addGrade(classId : String) {
        MUI.showProgress("班级添加中")
        addSubscribe(mGradeApi.userAddClass("1001",userId,classId),object : ServiceObserver<GradeBean>(MUI){
            override fun onComplete(data: GradeBean) {
                MUI.hideProgress()
                MUI.addSuccess()
            }
        })
    }
    override fun addSureGrade(classId: String) {
        MUI.showProgress("班级添加中")
        addSubscribe(mGradeApi.getUserClassInfo(userId,classId),object :ServiceObserver<AddClassResponse>(MUI){
            override fun onComplete(data: AddClassResponse) {
                MUI.hideProgress()
                MUI.addSureSuccess(data)
            }
        })
    }
    override fun openLevel(account : String,password: String) {

        val classId = BaseStudentApplication.appContext.user.classId
        // The class id is read from the stored user at call time rather than passed in, and
        // mBookId and mLevelId are sent as they stand.
        addSubscribe(mGradeApi.unlockLevel(userId,classId,account,password,mBookId,mLevelId),object :ServiceObserver<EmptyData>(MUI){
            override fun onComplete(data: EmptyData) {
                MUI.hideProgress()

                val user = BaseStudentApplication.appContext.user
                // The stored lock status is set only when both ids match the user's current class
                // book and level, compared as strings.
                if (mBookId == user.classBookId.toString() && mLevelId == user.classLevelId.toString())
                    user.lockLevelStatus = true
                MUI.openLevelWin(true)
            }

            override fun onError4CodeWin() {
                MUI.openLevelWin(false)
            }
        })
    }

}
