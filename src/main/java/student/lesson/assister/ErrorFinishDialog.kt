/*
 * Shows a centered confirm dialog with two buttons: the left one reports onCloseClick, the right
 * one reports onConfirmClick, and each then dismisses it. The dialog is not cancelable, so these
 * buttons are the only way the user can close it. Register the listener with setOnActionListener
 * after construction.
 */
package student.lesson.assister

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager
import student.lesson.R

class ErrorFinishDialog(mContext: Activity) : Dialog(mContext) {

    private var mAction: ErrorFinishDialog.OnActionListener? = null

    interface OnActionListener {

        fun onConfirmClick()

        /**
         * This has an empty default body, so only onConfirmClick has to be implemented.
         */
        fun onCloseClick(){}

    }

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)

        val inflater = mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        val v = inflater.inflate(R.layout.sl_dialog_error_finish, null)

        v.findViewById<View>(R.id.btnLeft).setOnClickListener {
            mAction?.onCloseClick()
            dismiss()
        }

        v.findViewById<View>(R.id.btnRight).setOnClickListener {
            mAction?.onConfirmClick()
            dismiss()
        }

        setContentView(v)

        window!!.setBackgroundDrawableResource(android.R.color.transparent)

        val lp :WindowManager.LayoutParams = window!!.attributes

        val metrictics = context.applicationContext.resources.displayMetrics

        // The width is three quarters of the screen, for example 810px on a 1080px display; the
        // height is 280dp, which is 840px at density 3.0.
        lp.width = (metrictics.widthPixels*3)/4
        lp.height = (280*metrictics.density).toInt()

        lp.gravity = Gravity.CENTER
        window!!.attributes = lp

        // The back key and outside touches do not dismiss the dialog.
        setCancelable(false)

    }

    fun setOnActionListener(click:ErrorFinishDialog.OnActionListener){
        this.mAction = click
    }
}
