/*
 * Declares the two callbacks the presenter uses to hand the activity a loaded list or a failure.
 */
package student.user.v2.user.coin.task

import lib.common.base.v2.mvp.BaseView
import lib.common.net.ApiException

interface Contract {
    interface View: BaseView {
        fun showTaskList(task: CoinTaskResponse)

        fun loadFailed(ex: ApiException)
    }
}
