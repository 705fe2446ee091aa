/*
 * Defines the two callbacks the presenter uses to report the update result.
 */
package student.user.v2.pwd.update

import lib.common.base.v2.mvp.BaseView
import lib.common.net.ApiException

class UpdatePasswordContract {
    interface View : BaseView {
        fun success()
        fun failed(ex: ApiException)
    }
}
