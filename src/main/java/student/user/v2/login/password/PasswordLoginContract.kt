/*
 * Declares the callbacks through which the password login presenter reports success or failure to
 * its view.
 */
package student.user.v2.login.password

import lib.common.base.v2.mvp.BaseView
import lib.common.net.ApiException
import student.user.bean.LoginBean

interface PasswordLoginContract {
    interface LoginView : BaseView {
        fun loginSuccess(info: LoginBean)
        fun loginFailed(ex: ApiException)
    }
}
