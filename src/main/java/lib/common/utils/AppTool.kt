/*
 * Reads the running app's display label and version name from the PackageManager.
 */
package lib.common.utils

import android.content.Context
import android.content.pm.PackageManager

object AppTool {

    fun getAppName(context: Context): String =
        context.packageManager.getApplicationLabel(context.applicationInfo).toString()

    /** 版本名，读取失败时为空串 */
    fun getVersionName(context: Context): String = try {
        // versionName itself can be null, so null also becomes an empty string.
        context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
    } catch (e: PackageManager.NameNotFoundException) {
        ""
    }
}
