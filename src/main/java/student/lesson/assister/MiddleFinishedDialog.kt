/*
 * Shows a full-screen, non-cancelable dialog with a message and a single finish button. The caller
 * sets the text with updateData and registers an OnActionListener. Pressing the button calls
 * onCloseClick and then dismisses the dialog.
 */
package student.lesson.assister

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.TextView
import student.lesson.R

class MiddleFinishedDialog(mContext: Activity) : Dialog(mContext), View.OnClickListener {
    private lateinit var tvFinishMsg: TextView
    private lateinit var btnFinsih: Button
    private var mAction: OnActionListener? = null
    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        val inflater = mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(R.layout.sl_dialog_middle_finished, null)

        tvFinishMsg = view.findViewById(R.id.tv_middle_finish)
        btnFinsih = view.findViewById(R.id.btn_middle_finish)

        btnFinsih.setOnClickListener(this)


        setContentView(view)
        val dialogWindow = window
        // The transparent window background lets the layout supply its own look. The attributes
        // below stretch the window to the display's full size in pixels.
        dialogWindow!!.setBackgroundDrawableResource(android.R.color.transparent)
        val lp = dialogWindow.attributes
        val dm = context.applicationContext.resources.displayMetrics
        lp.width = dm.widthPixels
        lp.height = dm.heightPixels
        lp.gravity = Gravity.CENTER
        dialogWindow.attributes = lp

        // The back key and outside taps are ignored, so the finish button is the only way to close
        // the dialog.
        setCancelable(false)
    }

    fun setOnActionListener(click: OnActionListener) {
        this.mAction = click
    }

    /**
     * This can be called before or after show, because the text view is bound in init.
     */
    fun updateData(text: String) {
        tvFinishMsg.text = text

    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_middle_finish -> {
                mAction?.onCloseClick()
            }
        }
        dismiss()
    }

    interface OnActionListener {
        fun onCloseClick()

    }
}
