/*
 * Shows a bottom-sheet dialog whose only button dismisses it, and reports every dismissal,
 * whatever its cause, to one listener through onFinish. The companion show looks up an instance by
 * the tag finish_correct and reuses it, so the listener is attached only when a new instance is
 * created.
 */
package student.lesson.v2.learn.dialog

import android.content.DialogInterface
import android.widget.Button
import androidx.fragment.app.FragmentManager
import lib.student.base.dialog.BaseBottomSheetDialog
import student.lesson.R

class FinishCorrectDialog : BaseBottomSheetDialog() {
    private var listener: OnFinishListener? = null

    override fun getLayoutId(): Int = R.layout.bottom_pop_windowfinish

    override fun initData() {
    }

    override fun initView() {
        view!!.findViewById<Button>(R.id.mButn_Continue).setOnClickListener {
            dismiss()
        }
    }

    fun setOnFinishListener(listener: OnFinishListener?) {
        this.listener = listener
    }

    /**
     * Calling super first lets the fragment finish its own dismiss handling before onFinish runs;
     * with no listener set, nothing is reported.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        listener?.onFinish()
    }

    override fun canCancelable(): Boolean {
        return false
    }

    override fun canDragClose(): Boolean {
        return false
    }

    override fun transparentBackground(): Boolean {
        return true
    }

    interface OnFinishListener {
        fun onFinish()
    }

    companion object {
        fun show(fragmentManager: FragmentManager, listener: OnFinishListener) {
            var dialog = fragmentManager.findFragmentByTag("finish_correct") as FinishCorrectDialog?
            if (dialog == null) {
                dialog = FinishCorrectDialog()
                dialog.setOnFinishListener(listener)
            }
            // Keeps an instance that is already attached to the manager from being shown twice.
            if (!dialog.isAdded) {
                dialog.show(fragmentManager, "finish_correct")
            }
        }
    }
}
