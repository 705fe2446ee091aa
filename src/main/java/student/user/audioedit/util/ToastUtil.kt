/*
 * Shows a short toast on the application context; a null text shows nothing.
 */
package student.user.audioedit.util

import android.widget.Toast

import lib.student.base.BaseStudentApplication

object ToastUtil {

    @JvmStatic
    fun showToast(text: String?) {
        Toast.makeText(BaseStudentApplication.appContext, text ?: return, Toast.LENGTH_SHORT).show()
    }
}
