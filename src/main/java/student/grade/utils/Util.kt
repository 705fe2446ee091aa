/*
 * Shows the receiver string as a toast through the application context, short by default.
 */
package student.grade.utils

import android.widget.Toast

import lib.student.base.BaseStudentApplication

fun String.toast(length: Int = Toast.LENGTH_SHORT) {
    Toast.makeText(BaseStudentApplication.appContext,this, length).show()
}
