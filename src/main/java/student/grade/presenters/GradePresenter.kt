/*
 * Presenter for the class screen: it loads class members, class info and the user's own class,
 * joins a class from a scanned code and unlocks levels. initialized() caches the user preferences,
 * the grade API, the user id and the class book and level ids, so it must run first. Most requests
 * go through addSubscribe with a ServiceObserver. openLevel instead keeps its subscription in its
 * own CompositeDisposable, which onDestroy disposes. On success the view gets the data, and some
 * calls also write back into the stored user.
 */
package student.grade.presenters

import io.reactivex.disposables.CompositeDisposable
import lib.common.net.AbstractObserver
import lib.common.net.ApiException
import lib.common.net.EmptyData
import lib.common.net.ServiceObserver
import lib.common.utils.RxUtil
import lib.student.base.BaseStudentApplication
import lib.student.base.mvp.BaseStudentPresenter
import lib.student.control.StudentPreferences
import student.grade.beans.AddClassBean
import student.grade.beans.AddClassResponse
import student.grade.beans.GradeBean
import student.grade.beans.GradeDetailBean
import student.grade.ententes.GradeEntente
import student.grade.net.ApiManage
import student.grade.net.GradeApi

class GradePresenter(ui : GradeEntente.IView) : BaseStudentPresenter<GradeEntente.IView>(ui),GradeEntente.IModel{

    private lateinit var mGradeApi : GradeApi
    lateinit var user : StudentPreferences
    private var mBookId = ""
    private var mLevelId = ""
    private lateinit var userId : String
    private var compositeDisposable: CompositeDisposable= CompositeDisposable()


    override fun initialized() {
        user = BaseStudentApplication.appContext.user
        mGradeApi = ApiManage.instance.gradeApi()
        userId = BaseStudentApplication.appContext.user.userId
        // These ids are snapshots taken once here. openLevel compares them with the live values to
        // tell whether the class book or level changed since initialisation.
        mBookId = BaseStudentApplication.appContext.user.classBookId.toString()
        mLevelId = BaseStudentApplication.appContext.user.classLevelId.toString()
    }
    override fun getClassStudents(classId : String) {
        MUI.showProgress("数据加载中")
        addSubscribe(mGradeApi.getUserClassStudent("1001",userId,classId),object :
                ServiceObserver<GradeDetailBean>(MUI){
            override fun onComplete(data: GradeDetailBean) {
                MUI.hideProgress()
                MUI.showClassStudents(data)
            }
        })
    }

    override fun scanQRAddClass(ran:String,Sid:String,classId: String) {
        // The API receives Sid, classId and ran in that order, unlike this method's parameters.
        // The stored class id changes only after the join succeeds.
        addSubscribe(mGradeApi.scanQRAddClass(Sid,classId,ran),object : ServiceObserver<AddClassBean>(MUI){
            override fun onComplete(data: AddClassBean) {
                MUI.hideProgress()
                MUI.scanQRAddClassSuccess(data)
                user.classId = classId
            }
        })
    }
    override fun openLevel(account : String,password: String,classId : String) {

        compositeDisposable.add(mGradeApi.unlockLevel(userId,classId,account,password
                ,BaseStudentApplication.appContext.user.classBookId.toString()
                ,BaseStudentApplication.appContext.user.classLevelId.toString())
                .compose(RxUtil.io_main())
                .subscribeWith(object : AbstractObserver<EmptyData>(MUI){
                    override fun onSuccess(result: EmptyData) {
                        MUI.hideProgress()

                        val user = BaseStudentApplication.appContext.user
                        // Example: if the book and level ids were 3 and 5 at initialisation and
                        // are still 3 and 5, lockLevelStatus becomes true. If getUserClassInfo has
                        // since stored level 6, the status is left unchanged, yet the view still
                        // gets openLevelWin(true).
                        if (mBookId == user.classBookId.toString() && mLevelId == user.classLevelId.toString())
                            user.lockLevelStatus = true
                        MUI.openLevelWin(true)
                    }

                    override fun onFailed(exception: ApiException) {
                        MUI.openLevelWin(false)
                    }

                })

        )

    }
    override fun getClassInfo(classId: String, ran: String) {
        addSubscribe(mGradeApi.getUserClassInfo(userId,classId),object : ServiceObserver<AddClassResponse>(MUI){
            override fun onComplete(data: AddClassResponse) {
                MUI.hideProgress()
                MUI.showClassInfoDialog(data)
            }
        })
    }

    override fun getUserClassInfo(classId: String) {
        addSubscribe(mGradeApi.getUserClass("1001",userId),object : ServiceObserver<GradeBean>(MUI){
            override fun onComplete(data: GradeBean) {
                MUI.hideProgress()
                val user = BaseStudentApplication.appContext.user
                // Every class field of the stored user is overwritten from the response.
                // classBookName joins the book and level names with one space, and lockLevelStatus
                // is true only when unlockLevel equals 1.
                user.classId = data.classId
                user.classType =data.classType
                user.claseeStatus = data.completedClassStatus
                user.classBookId =data.classBookId
                user.classLevelId =data.classLevelId
                user.className =data.className
                user.classBookName = data.bookName + " " + data.levelName
                user.lockLevelStatus = data.unlockLevel == 1
                user.class_UnlockLevel =data.unlockLevel
                MUI.showClassInfo(data)
            }

            override fun onError(e: Throwable) {
                super.onError(e)
            }
        })
    }
    override fun onDestroy() {
        compositeDisposable.dispose()
    }

}
