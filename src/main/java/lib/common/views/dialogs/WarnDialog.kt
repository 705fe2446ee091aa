package lib.common.views.dialogs

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface

/**
 * Warning with a confirm and a cancel button; each button reports to OnButtonClick and closes the
 * dialog. Closing it with the back key counts as cancel.
 */
class WarnDialog(context: Context, text: String, private val click: OnButtonClick) : AlertDialog(context) {

    init {
        setMessage(text)
        // AlertDialog closes itself after either button's listener runs.
        setButton(DialogInterface.BUTTON_POSITIVE, "确定") { _, _ -> click.onOKClick() }
        setButton(DialogInterface.BUTTON_NEGATIVE, "取消") { _, _ -> click.onCancelClick() }
        // Buttons dismiss rather than cancel, so this reports only the back key and never a second
        // time for a button.
        setOnCancelListener { click.onCancelClick() }
    }

    interface OnButtonClick {
        fun onOKClick()
        fun onCancelClick()
    }
}
