/*
 * Shows a full-screen modal reminder with two buttons. Each button reports to the optional
 * OnActionListener and then dismisses the dialog.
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

class LearnReminderClassDialog(mContext: Activity?) : Dialog(mContext) {
    private var mAction: OnActionListener? = null
    fun setOnActionListener(click: OnActionListener) {
        mAction = click
    }

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        val inflater = mContext?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(R.layout.sl_dialog_learnreminder, null)
        // The mBtn_IKnow button maps to onCodeClick. The listener runs before dismiss, while the
        // dialog is still showing.
        view.findViewById<View>(R.id.mBtn_IKnow)
                .setOnClickListener(object : View.OnClickListener{
                    override fun onClick(v: View?) {
                        mAction?.onCodeClick()
                        dismiss()
                    }
                })
        // The mbtn_Addclass button maps to onConfirmClick, which is also called before dismiss.
        view.findViewById<View>(R.id.mbtn_Addclass)
                .setOnClickListener(object : View.OnClickListener{
                    override fun onClick(v: View?) {
                        mAction?.onConfirmClick()
                        dismiss()
                    }
                })
        setContentView(view)
        // A transparent background and a window as large as the display let the inflated layout
        // cover the whole screen.
        window!!.setBackgroundDrawableResource(android.R.color.transparent)
        val attributes = window!!.attributes
        attributes.width = context.applicationContext.resources.displayMetrics.widthPixels
        attributes.height = context.applicationContext.resources.displayMetrics.heightPixels
        attributes.gravity = Gravity.CENTER
        window!!.attributes = attributes
        // The dialog is not cancelable, so the back key and outside taps do nothing and only the
        // two buttons close it.
        setCancelable(false)
    }

    interface OnActionListener {
        fun onConfirmClick()
        fun onCodeClick()
    }

}
