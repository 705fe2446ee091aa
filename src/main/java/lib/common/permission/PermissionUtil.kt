/*
 * Thin wrappers over the androidx permission calls: find which permissions are still missing, then
 * request those.
 */
package lib.common.permission

import android.app.Activity
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

object PermissionUtil {

    /** 获取尚未授予的权限，全部已授予时返回空数组 */
    fun getDeniedPermissions(activity: Activity, permissions: Array<String>): Array<String> =
        permissions.filter {
            ContextCompat.checkSelfPermission(activity, it) != PackageManager.PERMISSION_GRANTED
        }.toTypedArray()

    /**
     * The answer comes back through the activity's onRequestPermissionsResult with this
     * requestCode.
     */
    fun requestPermissions(activity: Activity, permissions: Array<String>, requestCode: Int) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode)
    }
}
