/*
 * Shows a confirmation dialog whose tip text comes from the "tips" argument. Cancel and the close
 * icon only dismiss it, while confirm calls the registered OnConfirmListener first and then
 * dismisses. The companion's show and dismiss both find the dialog by the "learn_finish" tag, so
 * at most one instance is created per FragmentManager and later calls reuse it.
 */
package student.lesson.improve.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import student.lesson.R

/**
 * 退出学习确认对话框
 */
class LearnExitConfirmDialog : DialogFragment() {

    private var confirmListener: OnConfirmListener? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.sl_dialog_learn_finish_confirm, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Reads the tip set by show; with no arguments the text is set to null.
        requireView().findViewById<TextView>(R.id.txt_tips).text = arguments?.getString("tips")

        // One listener is shared by cancel and close, and both only dismiss.
        val listener = object : View.OnClickListener {
            override fun onClick(p0: View?) {
                dismiss()
            }
        }
        requireView().findViewById<Button>(R.id.btn_cancel).setOnClickListener(listener)
        requireView().findViewById<ImageButton>(R.id.img_close).setOnClickListener(listener)
        requireView().findViewById<Button>(R.id.btn_confirm).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                if (confirmListener != null) {
                    confirmListener?.onConfirm()
                }
                dismiss()
            }
        })
    }

    fun setConfirmListener(listener: OnConfirmListener?) {
        confirmListener = listener
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        dialog?.apply {
            // Makes the default dialog window background transparent so only the inflated layout
            // is drawn.
            window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
    }


    companion object {

        fun show(fragmentManager: FragmentManager, tips: String? = null, confirmListener: OnConfirmListener? = null) {
            val tag = "learn_finish"
            // Reuses any dialog already registered under the tag instead of creating a second one.
            var fragment = fragmentManager.findFragmentByTag(tag) as LearnExitConfirmDialog?
            if (fragment == null)
                fragment = LearnExitConfirmDialog().also {
                    it.arguments = Bundle().apply {
                        // A null or empty tips falls back to the built-in exit warning.
                        putString("tips", if(TextUtils.isEmpty(tips)) "退出将不保存当前的学习进度\n确认退出？" else tips)
                    }
                }
            // Replaces the listener on every call, including when the dialog is reused.
            fragment.setConfirmListener(confirmListener)
            // Skips show when the fragment is already added, so repeated calls don't add it twice.
            if(!fragment.isAdded)
                fragment.show(fragmentManager, tag)
        }

        /**
         * Does nothing when no dialog with the tag is found.
         */
        fun dismiss(fragmentManager: FragmentManager){
            (fragmentManager.findFragmentByTag("learn_finish") as LearnExitConfirmDialog?)?.dismiss()
        }


    }

    /**
     * Callback run when the user presses confirm, before the dialog dismisses.
     */
    interface OnConfirmListener {
        fun onConfirm()
    }
}
