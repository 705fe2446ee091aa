/*
 * Provides a reusable two-button confirmation dialog built on BaseDialogFragment, which takes its
 * layout, non-fullscreen mode and transparent background from the overrides here. show finds or
 * creates the instance under the tag confirm_cancel, always replaces its callback and its
 * arguments with the tip and button texts, and shows it when it is not already added. initView
 * wires each button to notify the callback and then dismiss, and initData copies the bundle's
 * texts into the views.
 */
package lib.student.dialog

import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import lib.student.R
import lib.student.base.dialog.BaseDialogFragment

/**
 * 确定取消对话框
 */

class ConfirmCancelDialog : BaseDialogFragment() {
    override fun getLayoutId(): Int {
        return R.layout.ls_dialog_common_confirm_cancel
    }

    /**
     * 是否全屏
     */
    override fun isFullScreen(): Boolean {
        return false
    }

    /**
     * 是否透明背景
     */
    override fun transparentBackground(): Boolean {
        return true
    }

    var callback: Callback? = null

    override fun initView() {
        requireView().findViewById<Button>(R.id.btn_cancel).setOnClickListener {
            callback?.onCancel()
            dismiss()
        }
        requireView().findViewById<Button>(R.id.btn_confirm).setOnClickListener {
            callback?.onConfirm()
            dismiss()
        }
    }

    override fun initData() {

        // Without arguments the layout's own texts stay; a null button text passed explicitly to
        // show falls back to the default labels below.
        val bundle = arguments ?: return
        val tips = bundle.getString("tips")
        val negativeText = bundle.getString("negativeText")
        val positiveText = bundle.getString("positiveText")
        requireView().findViewById<Button>(R.id.btn_confirm).text = positiveText ?: "确定"
        requireView().findViewById<Button>(R.id.btn_cancel).text = negativeText ?: "取消"
        requireView().findViewById<TextView>(R.id.txt_tips).text = tips

    }

    interface Callback {
        fun onConfirm()
        fun onCancel()
    }

    companion object {
        fun show(
            fragmentManager: FragmentManager,
            tips: String?,
            callback: Callback,
            negativeText: String? = "取消",
            positiveText: String? = "确定"
        ) {
            var dialog = fragmentManager.findFragmentByTag("confirm_cancel") as ConfirmCancelDialog?
            if (dialog == null) {
                dialog = ConfirmCancelDialog()
            }
            // Unlike the add-class dialog, an existing instance found by tag also receives the new
            // callback and texts.
            dialog.callback = callback
            val bundle = Bundle()
            bundle.putString("tips", tips)
            bundle.putString("negativeText", negativeText)
            bundle.putString("positiveText", positiveText)
            dialog.arguments = bundle
            if (!dialog.isAdded) {
                dialog.show(fragmentManager, "confirm_cancel")
            }
        }
    }
}
