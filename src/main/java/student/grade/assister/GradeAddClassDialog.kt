/*
 * Builds a full-screen reminder dialog with two action views and a close view. Each view calls its
 * matching OnActionListener method and then dismisses the dialog. The listener is read at click
 * time, so it may be set after the dialog is built.
 */
package student.grade.assister

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.Window

import student.grade.R

/**
 * 兑换码和用户码弹框
 */
class GradeAddClassDialog(mContext: Activity?) : Dialog(mContext) {

    private var mAction : OnActionListener? = null
    interface OnActionListener {
        fun onConfirmClick()
        fun onCodeClick()
        /**
         * This method has an empty default, so implementers may leave out handling for the close
         * view.
         */
        fun onCloseClick() {}
    }

    fun setOnActionListener(click: OnActionListener) {
        mAction = click
    }

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        var view =
            (mContext?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(R.layout.sl_dialog_reminder, null)
        view.findViewById<View>(R.id.reminder_one).setOnClickListener {
            mAction?.onCodeClick()
            dismiss()
        }
        view.findViewById<View>(R.id.mImage_finash).setOnClickListener{
            mAction?.onCloseClick()
            dismiss()
        }
        view.findViewById<View>(R.id.reminder_two).setOnClickListener {
            mAction?.onConfirmClick()
            dismiss()
        }
        setContentView(view)
        val window = window!!
        window.setBackgroundDrawableResource(android.R.color.transparent)
        val lp = window.attributes
        val dm = context.applicationContext.resources.displayMetrics
        // Sizes the window to the display's full pixel width and height on a transparent
        // background.
        lp.width = dm.widthPixels
        lp.height = dm.heightPixels
        lp.gravity = Gravity.CENTER
        window.attributes = lp
        // Back presses and outside touches do not close the dialog, so only the three views can
        // dismiss it.
        setCancelable(false)
    }
}
