/*
 * A full-screen confirmation dialog with two buttons, each of which calls the matching listener
 * method, if a listener is set, and then dismisses. The window is transparent and sized from the
 * display metrics, so the inflated layout supplies everything visible. setCancelable(false) means
 * the back key and outside taps leave it open.
 */
package student.user.assister

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Window
import android.widget.TextView

import student.user.R

/**
 * Des: 返回相应
 */
class LoginBackDialog(mContext: Activity) : Dialog(mContext) {

    /**
     * Read when a button is tapped, so setting it any time before the user taps is enough.
     */
    private var mAction: OnActionListener? = null

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)

        val inflate = mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflate.inflate(R.layout.sl_dialog_back_dialog, null)
        val btnClose = view.findViewById<TextView>(R.id.btnLeft)//再看看
        btnClose.setOnClickListener {
            if (mAction != null) {
                mAction!!.onCloseClick()
            }
            dismiss()
        }

        val btnConfirm = view.findViewById<TextView>(R.id.btnRight)//坚持离开
        btnConfirm.setOnClickListener {
            if (mAction != null) {
                mAction!!.onConfirmClick()
            }
            dismiss()
        }

        // The window attributes below are applied after the content view is set.
        setContentView(view)

        window.setBackgroundDrawableResource(android.R.color.transparent)
        val attributes = window.attributes
        val dm = context.applicationContext.resources.displayMetrics
        // Uses the application's display metrics, so the dialog matches the full screen size in
        // pixels.
        attributes.width = dm.widthPixels
        attributes.height = dm.heightPixels
        attributes.gravity = Gravity.CENTER
        window.attributes = attributes

        setCancelable(false)
    }

    interface OnActionListener {
        /**
         * Optional to implement because of its empty default body.
         */
        fun onCloseClick() {}
        fun onConfirmClick()
    }

    fun setOnActionListener(click: OnActionListener) {
        this.mAction = click
    }
}
