/*
 * Shows a full-screen, non-cancelable dialog with three controls: btnLeft and rlClose both report
 * onCloseClick, btnRight reports onConfirmClick, and every handler then dismisses. The listener is
 * read at click time, so it can be registered with setOnActionListener any time after
 * construction. Because the back key is disabled, these controls are the only way the user can
 * leave the dialog.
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

class LearnBackDialog(mContext: Activity) : Dialog(mContext) {

    private var mAction: LearnBackDialog.OnActionListener? = null

    interface OnActionListener {

        fun onConfirmClick()

        /**
         * This has an empty default body, so implementers can ignore both close controls.
         */
        fun onCloseClick(){}

    }

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)

        val inflater = mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        val v = inflater.inflate(R.layout.sl_dialog_expand_back, null)

        v.findViewById<View>(R.id.btnLeft).setOnClickListener {
            mAction?.onCloseClick()
            dismiss()
        }

        // This is a second close path that behaves exactly like btnLeft.
        v.findViewById<View>(R.id.rlClose).setOnClickListener {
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

        // The window fills the whole display, for example 1080x2340 pixels.
        lp.width = metrictics.widthPixels
        lp.height = metrictics.heightPixels
        lp.gravity = Gravity.CENTER
        window!!.attributes = lp

        // The back key does not dismiss the dialog, so closing always goes through one of the
        // three handlers above.
        setCancelable(false)

    }

    fun setOnActionListener(click:LearnBackDialog.OnActionListener){
        this.mAction = click
    }

}
