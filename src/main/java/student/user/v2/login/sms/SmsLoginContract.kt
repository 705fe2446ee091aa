/*
 * Declares the callbacks through which SMS login reports its result to the screen, on top of the
 * verification-code callbacks.
 */
package student.user.v2.login.sms

import lib.common.net.ApiException
import student.user.bean.LoginBean
import student.user.v2.pwd.VerificationCodeView

interface SmsLoginContract {
    interface SmsLoginView : VerificationCodeView {
        fun loginSuccess(info: LoginBean)
        fun loginFailed(ex: ApiException)
    }
}
