/*
 * Asks the user to confirm leaving a match, passing a confirmation to an optional OnExitListener.
 * Both buttons are wired in initView, leaving initData and initListener empty. Cancel always
 * dismisses the dialog. Confirm calls the listener first and dismisses only when a listener has
 * been set.
 */
package student.ai.pk.dialog

import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import lib.common.base.BaseDialog
import student.ai.R

class PkExitDialog : BaseDialog() {

    private var mExitListener: OnExitListener? = null
    override fun getLayoutId(): Int {
        return R.layout.dialog_pk_exit
    }

    override fun initData() {

    }

    override fun initView(view: View) {
        view.findViewById<TextView>(R.id.tv_confirm).setOnClickListener(this)
        view.findViewById<TextView>(R.id.tv_cancel).setOnClickListener(this)
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.tv_confirm -> {
                // With no listener set, confirm leaves the dialog open.
                mExitListener?.let {
                    it.onConfirm()
                    dismiss()
                }
            }
            R.id.tv_cancel -> {
                dismiss()
            }
        }
    }

    override fun initListener() {

    }

    fun setOnExitListener(exitListener: OnExitListener) {
        mExitListener = exitListener
    }

    /**
     * Shown under a fixed tag.
     */
    fun showDialog(fragmentManager: FragmentManager) {
        show(fragmentManager, "pk_exit")
    }

    interface OnExitListener {
        fun onConfirm()
    }
}
