/*
 * Shows and hides the soft keyboard and dims a window behind a popup. Each call acts directly on
 * the view, activity or window it is given.
 */
package lib.common.utils

import android.app.Activity
import android.content.Context
import android.view.Window
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

object ViewTool {

    /** 让输入框获得焦点并弹出软键盘 */
    fun showInput(context: Context, editText: EditText) {
        editText.isFocusable = true
        editText.isFocusableInTouchMode = true
        editText.requestFocus()
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Posted so the keyboard request runs after the view's pending work, once focus has been
        // requested.
        editText.post { imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT) }
    }

    /** 收起软键盘 */
    fun hideInput(activity: Activity) {
        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // With nothing focused, the decor view's window token is used, so the keyboard still
        // closes.
        val view = activity.currentFocus ?: activity.window.decorView
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /** 弹窗背景变暗，isRestore为true时恢复 */
    fun updateBackgroundAlpha(window: Window?, isRestore: Boolean) {
        window ?: return
        val params = window.attributes
        params.alpha = if (isRestore) 1f else 0.6f
        // Assigning attributes back is what applies the new alpha to the window.
        window.attributes = params
    }
}
