/*
 * Drives sign-in through two requests: one fetches the sign-in state as a UserSignBean, the other
 * claims the sign-in. Both need initialized() to have set the lateinit API handle. Each sends the
 * current user id with the fixed "1001". Each also shows a progress message and hides it just
 * before the view is notified.
 */
package student.user.presenters

import lib.common.net.ServiceObserver
import lib.common.utils.LL
import lib.student.base.BaseStudentApplication
import lib.student.base.mvp.BaseStudentPresenter
import student.user.bean.UserSignBean
import student.user.ententes.UserSignEntente
import student.user.net.ApiManage
import student.user.net.UserApi

class UserSignPresenter(ui: UserSignEntente.IView) :
    BaseStudentPresenter<UserSignEntente.IView>(ui), UserSignEntente.IModel {
    private lateinit var mUser: UserApi
    override fun initialized() {
        mUser = ApiManage.getInstance().userApi()!!
    }

    override fun getUserSignIn() {
        mUI.showProgress("数据校验中", 1)
        // Read on each call, not cached in initialized(), so the user signed in at request time is
        // used.
        val userId = BaseStudentApplication.appContext.user.getUserId()
        addSubscribe(
            mUser.getUserSignIn("1001",userId),

            object : ServiceObserver<UserSignBean>(mUI) {
                override fun onComplete(data: UserSignBean) {
                    mUI.hideProgress()
                    mUI.getUserSignInSuc(data)
                }
            })
    }

    override fun userReceiveSignIn() {
        mUI.showProgress("数据校验中", 1)
        val userId = BaseStudentApplication.appContext.user.getUserId()
        addSubscribe(
            mUser.userReceiveSignIn("1001",userId),
            object : ServiceObserver<String>(mUI) {
                override fun onComplete(data: String) {
                    mUI.hideProgress()
                    mUI.userReceiveSignIn()
                }

                // After the base handling, this error outcome is treated like success: progress is
                // hidden and the view gets the same argument-less callback, so the view cannot
                // tell the two apart.
                override fun onError4CodeWin() {
                    super.onError4CodeWin()
                    LL.d("-----------userReceiveSignIn onError4CodeWin")
                    mUI.hideProgress()
                    mUI.userReceiveSignIn()

                }
            }
        )
    }
}
