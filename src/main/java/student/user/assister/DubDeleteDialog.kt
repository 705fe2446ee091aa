/*
 * A modal two-button dialog built from one layout, where the left and right buttons each notify an
 * optional listener and then dismiss the dialog. The window is made transparent and sized to the
 * full display, so the layout draws its own backdrop. setCancelable(false) keeps the back key and
 * outside taps from closing it.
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
 * Des: 删除配音 弹窗
 */
class DubDeleteDialog(mContext : Activity) : Dialog(mContext) {

    /**
     * Optional. When it is null, both buttons still dismiss the dialog without notifying anyone.
     */
    private var mAction : OnActionListener? = null

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        val inflate = mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflate.inflate(R.layout.sl_dialog_dub_dialog, null)
        val btnClose = view.findViewById<TextView>(R.id.btnLeft)//关闭
        btnClose.setOnClickListener {
            if (mAction != null) {
                mAction!!.onCloseClick()
            }
            dismiss()
        }

        val btnConfirm = view.findViewById<TextView>(R.id.btnRight)
        btnConfirm.setOnClickListener {
            if (mAction != null) {
                mAction!!.onConfirmClick()
            }
            dismiss()
        }

        setContentView(view)

        // A transparent background plus width and height taken from the app's display metrics make
        // the window cover the whole screen.
        window.setBackgroundDrawableResource(android.R.color.transparent)
        val attributes = window.attributes
        val dm = context.applicationContext.resources.displayMetrics
        attributes.width = dm.widthPixels
        attributes.height = dm.heightPixels
        attributes.gravity = Gravity.CENTER
        window.attributes = attributes

        setCancelable(false)
    }

    interface OnActionListener {
        /**
         * Has an empty default body, so implementers only need to provide onConfirmClick.
         */
        fun onCloseClick() {}
        fun onConfirmClick()
    }

    fun setOnActionListener(click: OnActionListener) {
        this.mAction = click
    }
}
