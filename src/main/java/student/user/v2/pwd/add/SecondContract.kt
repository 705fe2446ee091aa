/*
 * Declares the two callbacks through which the add-or-reset-password request reports its result.
 */
package student.user.v2.pwd.add

import lib.common.base.v2.mvp.BaseView
import lib.common.net.ApiException

interface SecondContract {

    interface AddResetPasswordView : BaseView {

        fun success()

        fun failed(exception: ApiException)
    }
}
