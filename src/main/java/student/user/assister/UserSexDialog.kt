/*
 * A bottom-anchored dialog that asks for the user's sex with radio buttons and reports the choice
 * on confirm. The confirm button passes rbMan.isChecked to the listener, where true means the man
 * option was checked and false covers every other state, then dismisses the dialog. The window
 * spans the screen width, wraps its height and draws nothing behind it.
 */
package student.user.assister

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.Window
import android.widget.RadioButton
import android.widget.TextView

import student.user.R

/**
 * Des: 设置性别 弹窗
 */
class UserSexDialog(mContext : Activity) : Dialog(mContext) {

    private var mAction : OnActionListener? = null

    /**
     * Only this button is kept, because the answer comes from it alone.
     */
    private lateinit var rbMan : RadioButton

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        val flater = mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = flater.inflate(R.layout.su_dialog_userinfo_sex, null)

        rbMan = view.findViewById(R.id.rbMan)

        val btnConfirm = view.findViewById<TextView>(R.id.btnConfirm)//进入
        btnConfirm.setOnClickListener {
            if (mAction != null) {
                // Reads the checked state at tap time, so it reflects the last selection made in
                // the open dialog.
                mAction!!.onConfirmClick(rbMan.isChecked)
            }
            dismiss()
        }

        setContentView(view)
        window.setBackgroundDrawableResource(android.R.color.transparent)

        val attributes = window.attributes

        attributes.width = ViewGroup.LayoutParams.MATCH_PARENT
        attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT

        attributes.gravity = Gravity.BOTTOM
        attributes.alpha = 1.0f
        attributes.dimAmount = 0.0f// 去背景遮盖
        window.attributes = attributes

        // With cancel disabled, the back key and outside taps do nothing, and within this class
        // only the confirm button closes the dialog.
        setCancelable(false)
    }

    interface OnActionListener {
        /**
         * Never called by this dialog, and its empty default body lets implementers skip it.
         */
        fun onCloseClick() {}
        fun onConfirmClick(isMan : Boolean)
    }

    fun setOnActionListener(click: OnActionListener) {
        this.mAction = click
    }
}
