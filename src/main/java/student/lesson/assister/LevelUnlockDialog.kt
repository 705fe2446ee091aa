/*
 * Collects a card number and a password in a centered, non-cancelable dialog and hands them to the
 * registered OnActionListener. Unlock passes both field texts to onUnlockClick, and close calls
 * onCloseClick. Either button then dismisses the dialog.
 */
package student.lesson.assister

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.widget.EditText
import student.lesson.R

class LevelUnlockDialog(mContext: Activity?) : Dialog(mContext) {
    private var mAction: OnActionListener? = null
    private val inputFilter: LevelUnlockInputFilter

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        // A null mContext makes this cast fail, so a non-null Activity is needed even though the
        // parameter is nullable.
        val inflater = mContext?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(R.layout.sl_dialog_level_unlock, null)

        val etCardNumber = view.findViewById<EditText>(R.id.etCardNumber) as EditText
        val etPassword = view.findViewById<EditText>(R.id.etPassword) as EditText

        view.findViewById<View>(R.id.rlClose).setOnClickListener({
            mAction?.onCloseClick()
            dismiss()
        })
        view.findViewById<View>(R.id.btnUnlock).setOnClickListener({
            // The texts are passed unchecked, so blank fields reach the listener as empty strings.
            mAction?.onUnlockClick(etCardNumber.text.toString(), etPassword.text.toString())
            dismiss()
        });

        setContentView(view)
        val dialogWindow = window
        dialogWindow!!.setBackgroundDrawableResource(android.R.color.transparent)
        val lp = dialogWindow.attributes
        val dm = context.applicationContext.resources.displayMetrics
        // For example, a display 1080 pixels wide with density 3.0 gives a window 810 pixels wide
        // and 975 pixels tall.
        lp.width = 3 * dm.widthPixels / 4
        lp.height = (dm.density * 325).toInt()
        lp.gravity = Gravity.CENTER
        dialogWindow.attributes = lp


        setCancelable(false)
        inputFilter =LevelUnlockInputFilter()
    }

    fun setOnActionListener(click: OnActionListener) {
        this.mAction = click
    }

    interface OnActionListener {
        fun onUnlockClick(cardNumber: String, password: String)
        /**
         * The default does nothing, so closing only dismisses the dialog unless a listener
         * overrides this.
         */
        fun onCloseClick() {

        }
    }
}
