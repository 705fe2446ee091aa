/*
 * Shows a toast on the receiving context, short unless a duration is passed.
 */
package lib.student.extensions

import android.content.Context
import android.widget.Toast

fun Context.toast(message: String, duration: Int = Toast.LENGTH_SHORT) {
    Toast.makeText(this, message, duration).show()
}
