/*
 * Shows a full-screen, untitled dialog with two buttons: btnLeft reports onCloseClick, btnRight
 * reports onConfirmClick, and each then dismisses it. The listener is read at click time, so
 * setOnActionListener can be called any time after construction. With no listener, a tap only
 * closes the dialog.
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

class ExpandDialog(mContext: Activity) : Dialog(mContext) {

    private var mAction: ExpandDialog.OnActionListener? = null

    interface OnActionListener {

        fun onConfirmClick()

        /**
         * This has an empty default body, so implementers may ignore the close button.
         */
        fun onCloseClick(){}

    }

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)

        val inflater = mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        val v = inflater.inflate(R.layout.sl_dialog_expand_dialog, null)

        v.findViewById<View>(R.id.btnLeft).setOnClickListener {
            mAction?.onCloseClick()
            dismiss()
        }

        v.findViewById<View>(R.id.btnRight).setOnClickListener {
            mAction?.onConfirmClick()
            dismiss()
        }

        setContentView(v)

        // The transparent background removes the default dialog frame, so only the layout's
        // drawables are visible.
        window!!.setBackgroundDrawableResource(android.R.color.transparent)

        val lp :WindowManager.LayoutParams = window!!.attributes

        val metrictics = context.applicationContext.resources.displayMetrics

        // The window fills the whole display, for example 1080x2340 pixels.
        lp.width = metrictics.widthPixels
        lp.height = metrictics.heightPixels
        lp.gravity = Gravity.CENTER
        window!!.attributes = lp

        // The back key dismisses the dialog without calling either listener method.
        setCancelable(true)

    }

    fun setOnActionListener(click:ExpandDialog.OnActionListener){
        this.mAction = click
    }
}
