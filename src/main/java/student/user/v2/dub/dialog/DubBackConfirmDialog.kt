/*
 * Asks the user to confirm. The confirm button calls the registered listener and then dismisses,
 * while the cancel button and close image only dismiss. The companion works through the fragment
 * tagged "dub_finish": show reuses an existing fragment under that tag, replaces its listener and
 * shows it only if it is not already added, and dismiss finds it by the same tag.
 */
package student.user.v2.dub.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import student.user.R

class DubBackConfirmDialog : DialogFragment() {

    /**
     * Held only in a field, so a dialog that the system recreates through the no-argument
     * constructor has no listener until show is called again.
     */
    private var confirmListener: OnConfirmListener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.su_dub_dialog_back_finish_confirm, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val onClickListener = object : View.OnClickListener {
            override fun onClick(v: View?) {
                dismiss()
            }
        }
        requireView().findViewById<Button>(R.id.btn_cancel).setOnClickListener(onClickListener)
        requireView().findViewById<ImageButton>(R.id.img_close).setOnClickListener(onClickListener)
        requireView().findViewById<Button>(R.id.btn_confirm)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // The listener runs before dismiss; with no listener set, confirm acts like
                    // cancel.
                    confirmListener?.onConfirm()
                    dismiss()
                }
            })
    }

    fun setConfirmListener(listener: OnConfirmListener?) {
        confirmListener = listener
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Makes the dialog window background transparent so only the inflated layout is drawn.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    companion object {
        fun show(fragmentManager: FragmentManager, confirmListener: OnConfirmListener? = null) {
            var dialog = fragmentManager.findFragmentByTag("dub_finish") as DubBackConfirmDialog?
            if (dialog == null) {
                dialog = DubBackConfirmDialog()
            }
            // Replaced even on a reused dialog, so the most recent caller's listener wins.
            dialog.setConfirmListener(confirmListener)
            // Showing a fragment that is already added would fail, so a reused, already added
            // dialog is left as it is.
            if (!dialog.isAdded) {
                dialog.show(fragmentManager, "dub_finish")
            }
        }

        fun dismiss(fragmentManager: FragmentManager) {
            val dialog = fragmentManager.findFragmentByTag("dub_finish") as DubBackConfirmDialog?
            dialog?.dismiss()
        }
    }

    interface OnConfirmListener {
        fun onConfirm()
    }
}
