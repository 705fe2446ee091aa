/*
 * Lists the callbacks the presenter invokes, one success and one failure method each for
 * requesting a code and for validating it.
 */
package student.user.v2.pwd

import lib.common.base.v2.mvp.BaseView
import lib.common.net.ApiException

interface VerificationCodeView : BaseView {
    fun getVerificationCodeSuccess()

    fun getVerificationCodeFailed(ex: ApiException)

    fun validateSuccess()

    fun validateFailed(ex: ApiException)
}
