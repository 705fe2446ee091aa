/*
 * Shows a full-screen dialog with a transparent background that has no listener and closes itself
 * from either its close button or its finish button. The companion show reuses an instance already
 * registered under learn_end_v2 and shows it only when it is not yet added.
 */
package student.lesson.v2.learn.dialog

import android.app.Dialog
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import student.lesson.R

/**
 * Description: 完成模块弹窗(完成模块)
 */
class LearnEndDialog2 : DialogFragment(), View.OnClickListener {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.ls_dialog_learn_end_v2, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initData()
        initView()
    }

    private fun initData() {

    }

    private fun initView() {
        view!!.findViewById<View>(R.id.img_btn_close).setOnClickListener(this)
        view!!.findViewById<View>(R.id.btn_finish).setOnClickListener(this)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // A ColorDrawable of 0 is fully transparent, so only the inflated layout is visible and
        // the default dialog frame is not.
        dialog.window?.setBackgroundDrawable(ColorDrawable(0))
        return dialog
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        dialog?.window?.apply {
            // Sizing the window to the display's pixel width and height makes the dialog cover the
            // screen; if the context or the attributes are missing, the attributes are written
            // back unchanged.
            val displayMetrics = this@LearnEndDialog2.context?.resources?.displayMetrics
            val attributes = attributes
            if (displayMetrics != null && attributes != null) {
                attributes.height = displayMetrics.heightPixels
                attributes.width = displayMetrics.widthPixels
                attributes.gravity = Gravity.CENTER
            }
            this.attributes = attributes
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // Both ids share one branch, so the two buttons behave the same.
            R.id.img_btn_close,
            R.id.btn_finish -> {
                dismiss()
            }
        }
    }

    companion object {
        fun show(fragmentManager: FragmentManager) {
            var dialog =
                    fragmentManager.findFragmentByTag("learn_end_v2") as LearnEndDialog2?
            if (dialog == null) {
                dialog = LearnEndDialog2()
            }
            if (!dialog.isAdded) {
                dialog.show(fragmentManager, "learn_end_v2")
            }
        }
    }
}
