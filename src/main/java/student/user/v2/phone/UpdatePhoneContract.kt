/*
 * Declares the callbacks for the new-phone step: the verification-code callbacks it inherits, plus
 * the result of the phone-update request.
 */
package student.user.v2.phone

import lib.common.net.ApiException

import student.user.v2.pwd.VerificationCodeView

interface UpdatePhoneContract {
    interface UpdatePhoneView : VerificationCodeView {

        /**
         * 修改手机号成功
         */
        fun updatePhoneSuccess(phone: String?)

        /**
         * @param [exception] 修改手机号失败异常
         */
        fun updatePhoneFailed(exception: ApiException)
    }
}
