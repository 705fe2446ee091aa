/*
 * Modal dialog with two buttons that reports the chosen sex through a callback and then dismisses
 * itself. show() reuses a dialog already registered under the tag "select_sex", gives it the new
 * callback, and calls show only when that dialog is not already added, so repeated taps do not
 * stack dialogs.
 */
package student.user.v2.shop.list

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.widget.Button

import androidx.fragment.app.FragmentManager

import lib.common.utils.DensityUtil
import lib.student.base.dialog.BaseDialogFragment

import student.user.R

class SelectUserSexDialog : BaseDialogFragment() {

    interface OnSexSelectCallback {
        fun onSexSelected(isBoy: Boolean)
    }

    companion object {
        fun show(fragmentManager: FragmentManager, callback: OnSexSelectCallback) {
            var dialog = fragmentManager.findFragmentByTag("select_sex") as SelectUserSexDialog?

            if (dialog == null) {
                dialog = SelectUserSexDialog()
            }

            dialog.callback = callback

            if (!dialog.isAdded) {
                dialog.show(fragmentManager, "select_sex")
            }
        }
    }


    /**
     * The callback lives only in this field, so a dialog recreated by the fragment manager after a
     * configuration change has none, and its buttons then only dismiss.
     */
    private var callback: OnSexSelectCallback? = null

    override fun getLayoutId(): Int {
        return R.layout.su_dialog_select_user_sex
    }


    override fun initView() {
        // Without an attached context the buttons are left unstyled and get no click listeners.
        val context = context ?: return

        view!!.findViewById<Button>(R.id.btn_boy).apply {
            background = GradientDrawable().apply {
                // Each button gets an outlined, rounded background: a 3px stroke with a 15dp
                // corner radius.
                setStroke(3, Color.parseColor("#71C5FF"))
                cornerRadius = DensityUtil.dp2px(context, 15f).toFloat()
            }
        }

        view!!.findViewById<Button>(R.id.btn_girl).apply {
            background = GradientDrawable().apply {
                setStroke(3, Color.parseColor("#FFB9D3"))
                cornerRadius = DensityUtil.dp2px(context, 15f).toFloat()
            }
        }

        view!!.findViewById<Button>(R.id.btn_boy).setOnClickListener {
            // The callback runs before dismiss, so the caller's work starts while the dialog is
            // still on screen.
            callback?.onSexSelected(true);
            dismiss();
        }
        view!!.findViewById<Button>(R.id.btn_girl).setOnClickListener {
            callback?.onSexSelected(false);
            dismiss();
        }
    }

    override fun transparentBackground(): Boolean {
        return true
    }

    override fun isFullScreen(): Boolean {
        return false
    }

    override fun initData() {}
}
