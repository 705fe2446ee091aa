/*
 * A small dialog, not full screen and on a transparent background, whose confirm button only
 * dismisses it.
 */
package student.lesson.v2.learn.practice.fragment.cartoon_book

import android.view.View

import androidx.fragment.app.FragmentManager

import lib.student.base.dialog.BaseDialogFragment

import student.lesson.R

/**
 * 绘本读完的提示，引导去跟读
 */
class FinishReadDialog : BaseDialogFragment() {

    override fun getLayoutId(): Int = R.layout.sl_dialog_finish_read

    override fun isFullScreen(): Boolean = false

    override fun transparentBackground(): Boolean = true

    override fun initView() {
        requireView().findViewById<View>(R.id.btn_confirm).setOnClickListener { dismiss() }
    }

    override fun initData() {
    }

    companion object {
        fun show(fragmentManager: FragmentManager) {
            val tag = "finish_read"
            // Reuses a dialog already registered under the tag and shows it only if it is not
            // added, so repeated calls while it is up do not stack a second copy.
            val dialog = fragmentManager.findFragmentByTag(tag) as? FinishReadDialog ?: FinishReadDialog()
            if (!dialog.isAdded) {
                dialog.show(fragmentManager, tag)
            }
        }
    }
}
