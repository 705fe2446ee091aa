/*
 * Extends the verification-code view with a callback for an unregistered phone number.
 */
package student.user.v2.pwd.reset

import student.user.v2.pwd.VerificationCodeView

interface ResetContract {

    interface View: VerificationCodeView {

        fun phoneNoExistTips(message: String?)
    }
}
