/*
 * Declares the view callback the ears presenter uses to show the reward dialog.
 */
package student.ai.ears.detail

import lib.common.base.v2.mvp.BaseView

interface Contract {
    interface View : BaseView {
        fun showTaskFinishDialog(quxueCoin: Int, allCoin: Int)
    }
}
