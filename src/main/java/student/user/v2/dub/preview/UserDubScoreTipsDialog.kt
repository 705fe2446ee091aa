/*
 * Shows a small tips dialog that is not full screen and has a transparent background; it closes
 * when its confirm button is tapped.
 */
package student.user.v2.dub.preview

import android.widget.Button

import androidx.fragment.app.FragmentManager

import lib.student.base.dialog.BaseDialogFragment

import student.user.R

class UserDubScoreTipsDialog : BaseDialogFragment() {

    companion object {
        /**
         * An existing dialog is looked up by tag first, and show is called only if it is not
         * already added, so repeated calls do not stack a second copy.
         */
        fun show(fragmentManager: FragmentManager) {
            var dialog: UserDubScoreTipsDialog? =
                fragmentManager.findFragmentByTag("preview_score_tips") as UserDubScoreTipsDialog?
            if (dialog == null) {
                dialog = UserDubScoreTipsDialog()
            }
            if (!dialog.isAdded) {
                dialog.show(fragmentManager, "preview_score_tips")
            }
        }
    }

    override fun isFullScreen(): Boolean {
        return false
    }

    override fun getLayoutId(): Int {
        return R.layout.su_dialog_dub_preview_score_tips
    }

    override fun initData() {
    }

    override fun initView() {
        requireView().findViewById<Button>(R.id.btn_confirm)
            .setOnClickListener {
                dismiss()
            }
    }

    override fun transparentBackground(): Boolean {
        return true
    }
}
