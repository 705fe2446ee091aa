/*
 * Non-cancelable waiting dialog that plays an animated GIF and shows a progress text. setProgress
 * may be called before or after the view exists: the text is stored in progressMessage and also
 * written to the view if it is present, and initView applies the stored text once the view is
 * built. The companion's show reuses the fragment tagged "wait_dub" and returns it so callers can
 * update its progress, and dismiss finds it by the same tag.
 */
package student.user.v2.dub.dialog

import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import lib.common.imageloader.ImageLoader
import lib.student.base.dialog.BaseDialogFragment
import student.user.R

class WaitDubFinishDialog : BaseDialogFragment() {

    private var progressMessage: String? = null

    override fun initView() {
        ImageLoader.loadGif(
            context,
            requireView().findViewById<ImageView>(R.id.iv_save_image),
            R.drawable.img_mix_dub
        )
        if (progressMessage != null) {
            requireView().findViewById<TextView>(R.id.tv_position)?.text = progressMessage
        }
    }

    override fun onDestroyView() {
        // Runs before super.onDestroyView while the view still exists, so requireView does not
        // throw here.
        requireView().findViewById<ImageView>(R.id.iv_save_image).setImageResource(0)
        super.onDestroyView()
    }

    override fun getLayoutId(): Int {
        return R.layout.su_dialog_wait_dub_finish
    }

    fun setProgress(progress: String) {
        progressMessage = progress
        // The view may not exist yet; initView applies the stored message later
        view?.findViewById<TextView>(R.id.tv_position)?.text = progress
    }

    override fun initData() = Unit

    override fun isFullScreen(): Boolean {
        return false
    }

    override fun transparentBackground(): Boolean {
        return true
    }

    companion object {
        fun show(fragmentManager: FragmentManager): WaitDubFinishDialog {
            var dialog = fragmentManager.findFragmentByTag("wait_dub") as WaitDubFinishDialog?
            if (dialog == null) {
                dialog = WaitDubFinishDialog()
            }
            // Set on every show, so the back key and outside taps do not close it; only dismiss
            // does.
            dialog.isCancelable = false
            if (!dialog.isAdded) {
                dialog.show(fragmentManager, "wait_dub")
            }
            return dialog
        }

        fun dismiss(fragmentManager: FragmentManager) {
            val dialog = fragmentManager.findFragmentByTag("wait_dub") as WaitDubFinishDialog?
            dialog?.dismiss()
        }
    }
}
