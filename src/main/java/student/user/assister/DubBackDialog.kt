/*
 * Shows a title-less, full-screen, non-cancelable dialog with two buttons. Each button first
 * reports to the optional listener and then dismisses the dialog. The window background is
 * transparent and sized to the display's pixel width and height, so the inflated layout supplies
 * all the visuals. onCloseClick has an empty default body, so an implementer only has to supply
 * onConfirmClick.
 */
package student.user.assister

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import student.user.R

class DubBackDialog(mContext: Activity) : Dialog(mContext) {
    fun setOnActionListener(click: OnActionListener) {
        this.mAction = click
    }

    private var mAction: OnActionListener? = null
    init {
        this.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val inflater = mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Inflated with no parent, so the root's layout params are dropped and the window
        // attributes below decide the size.
        val rootView = inflater.inflate(R.layout.su_dialog_dub_back, null)
        (rootView.findViewById(R.id.btnLeft) as View).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (mAction != null) {
                    mAction!!.onCloseClick()
                }
                // Dismisses even when no listener is set.
                dismiss()
            }
        })

        (rootView.findViewById(R.id.btnRight) as View).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (mAction != null) {
                    mAction!!.onConfirmClick()
                }
                dismiss()
            }
        })
        setContentView(rootView)
        val window = window
        // A transparent background removes the default dialog frame behind the layout.
        window!!.setBackgroundDrawableResource(android.R.color.transparent)
        val layoutParams = window.attributes
        val dm = context.applicationContext.resources.displayMetrics
        layoutParams.width = dm.widthPixels
        layoutParams.height = dm.heightPixels
        layoutParams.gravity = Gravity.CENTER
        window.attributes = layoutParams
        // Back presses and outside touches do not close it; only the two buttons do.
        setCancelable(false)
    }

    interface OnActionListener {

        /**
         * The default no-op lets listeners ignore the close button.
         */
        fun onCloseClick(){

        }
        fun onConfirmClick()
    }
}
