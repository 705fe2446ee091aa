/*
 * Fetches a class's activity list and an OSS path bean for a view, each as an Rx call switched by
 * RxUtil.io_main and held in the base presenter's composite disposable. Book, level and user ids
 * are copied from the app's user when the presenter is built, so later changes to that user are
 * not seen here. The view is nullable and every callback uses a safe call, so if the view is null
 * the result goes nowhere.
 */
package student.grade.presenters

import lib.common.base.v2.mvp.BasePresenter
import lib.common.net.ApiException
import lib.common.net.v2.AbstractObserver
import lib.common.utils.RxUtil
import lib.student.base.BaseStudentApplication
import lib.student.beans.OSSBean
import lib.student.control.StudentPreferences
import student.grade.beans.MoreActivityBean
import student.grade.ententes.InterestinEntente
import student.grade.net.ApiManage
import student.grade.net.GradeApi

class InteresPresenter(private val view: InterestinEntente.IView?) : BasePresenter(view), InterestinEntente.IModel {

    private var mBookId: String = ""
    private var mLevelId: String= ""
    private var isFormalServer = 2
    lateinit var user: StudentPreferences

    /**
     * Kotlin runs initializers and init blocks in source order, so this block runs before
     * mGradeApi and userId are assigned.
     */
    init {
        user = BaseStudentApplication.appContext.user
    }

    private var mGradeApi: GradeApi = ApiManage.getInstance().gradeApi()

    private var userId: String = BaseStudentApplication.appContext.user.userId

    init{
        mBookId = BaseStudentApplication.appContext.user.classBookId.toString()
        mLevelId = BaseStudentApplication.appContext.user.classLevelId.toString()

    }

    /**
     * The class id is sent as given, between userId and the fixed "1001", "1" and "2.5.1" values.
     */
    override fun getInteres(classId:String) {

        getCompositeDisposable().add(
                mGradeApi.getUserInteres("1001",userId, classId.toString(),"1","2.5.1")
                        .compose(RxUtil.io_main())
                        .subscribeWith(object : AbstractObserver<MoreActivityBean.ResultBean>(view) {
                            override fun onSuccess(result: MoreActivityBean.ResultBean) {
                                 view?.showActivityList(result)
                            }

                            override fun onFailed(exception: ApiException) {
                                // 处理失败的情况
                                view?.loadActivityFailed(exception)


                            }
                        })
        )
    }

    /**
     * The type argument is not read; the request always sends 5, 1 and isFormalServer, which stays
     * 2.
     */
    override fun upadtePath(type:Int) {

        getCompositeDisposable().add(
                mGradeApi.getUpdatePath("1001",userId,5, 1, isFormalServer,"2.5.1")
                        .compose(RxUtil.io_main())
                        .subscribeWith(object : AbstractObserver<OSSBean>(view) {
                            override fun onSuccess(result: OSSBean) {
                                view?.loadOssBeanSuccess(result)

                            }

                            // Failures are dropped, so the view gets no callback when this request
                            // fails.
                            override fun onFailed(exception: ApiException) {
                                // 失败时不做处理
                            }
                        })
        )
    }

}
