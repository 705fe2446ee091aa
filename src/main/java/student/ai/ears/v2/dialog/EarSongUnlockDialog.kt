/*
 * Asks the user to confirm spending a number of coins to unlock an exclusive audio track. The
 * confirm button runs a listener supplied by the caller, and the cancel button closes the dialog.
 * The companion show puts the coin count in the arguments and the listener on the instance, and
 * its dismiss lets callers close the dialog from outside.
 */
package student.ai.ears.v2.dialog

import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.fragment.app.FragmentManager

import lib.student.base.dialog.BaseDialogFragment

import student.ai.R

class EarSongUnlockDialog : BaseDialogFragment() {

    /**
     * This is a plain field rather than an argument, so only an instance configured through show
     * has it when initView binds the confirm button.
     */
    private var unlockListener: View.OnClickListener? = null

    override fun getLayoutId(): Int {
        return R.layout.sa_dialog_ear_song_unlock
    }

    override fun initData() {

    }

    override fun transparentBackground(): Boolean {
        return true
    }

    override fun isFullScreen(): Boolean {
        return false
    }

    override fun initView() {
        val quxueCoin = arguments?.getInt("quxueCoin", 0) ?: 0
        requireView().findViewById<TextView>(R.id.txt_content)
            .text = "该音频资源属于专属音频资源，\n需要${quxueCoin} 个趣学币兑换解锁"
        // The confirm button does not close the dialog itself; closing is left to the listener or
        // to the companion dismiss.
        requireView().findViewById<TextView>(R.id.txt_go_unlock)
            .setOnClickListener(unlockListener)
        requireView().findViewById<TextView>(R.id.txt_cancel)
            .setOnClickListener {
                this@EarSongUnlockDialog.dismiss()
            }
    }


    companion object {
        private const val TAG = "ear_song_unlock"
        fun show(
            fragmentManager: FragmentManager,
            quxueCoin: Int,
            unlockListener: View.OnClickListener
        ) {
            var dialog = fragmentManager.findFragmentByTag(TAG) as EarSongUnlockDialog?
            if (dialog == null) {
                dialog = EarSongUnlockDialog()
                val bundle = Bundle()
                bundle.putInt("quxueCoin", quxueCoin)
                dialog.arguments = bundle
            }
            // On a reused instance the listener is replaced, while the coin count keeps the value
            // from the first call.
            dialog.unlockListener = unlockListener
            dialog.isCancelable = false
            if (!dialog.isAdded) {
                dialog.show(fragmentManager, TAG)
            }
        }

        /**
         * Does nothing if no dialog is registered under the tag.
         */
        fun dismiss(fragmentManager: FragmentManager) {
            val fragment = fragmentManager.findFragmentByTag(TAG) as EarSongUnlockDialog?
            if (fragment != null) {
                fragment.dismiss()
            }
        }
    }
}
