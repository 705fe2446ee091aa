/*
 * Treats a null, empty or "0" class id as having no class.
 */
package util

import android.text.TextUtils

object ClassUtil {
    const val DEFAULT_CLASS_ID = "0"

    fun hasClass(classId: String?): Boolean {
        return classId != null && !TextUtils.isEmpty(classId) && classId != DEFAULT_CLASS_ID
    }
}
