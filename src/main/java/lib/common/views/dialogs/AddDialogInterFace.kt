package lib.common.views.dialogs

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Window
import android.widget.ProgressBar

/**
 * Progress dialog of the mvp bases: one instance per screen, shown and hidden as requests start
 * and end. It cannot be closed by touching outside.
 */
class AddDialogInterFace(private val owner: Context) : Dialog(owner) {

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(ProgressBar(owner))
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        setCanceledOnTouchOutside(false)
    }

    override fun show() {
        // Skips a second show and any show over a finishing activity, whose window can no longer
        // take a dialog.
        if (isShowing || (owner is Activity && owner.isFinishing)) return
        super.show()
    }

    override fun dismiss() {
        // Dismissing a hidden dialog does nothing, so repeated hide calls are allowed.
        if (isShowing) super.dismiss()
    }
}
