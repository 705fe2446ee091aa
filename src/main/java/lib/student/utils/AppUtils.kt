/*
 * Starts the package installer on a downloaded apk file.
 */
package lib.student.utils

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.util.Log
import androidx.core.content.FileProvider
import java.io.File

object AppUtils {

    /**
     * Opens the system installer for a downloaded apk. From Android 7 the file is shared through
     * the app's FileProvider (authority "<package>.fileprovider").
     */
    @JvmStatic
    fun installApk(context: Context, file: File) {
        // NEW_TASK lets the installer start from a non-Activity context such as the application.
        val intent = Intent(Intent.ACTION_VIEW).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        val uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The installer gets read access to the content Uri only through this flag.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            try {
                FileProvider.getUriForFile(context, context.packageName + ".fileprovider", file)
            } catch (e: IllegalArgumentException) {
                Log.e("AppUtils", "no FileProvider for " + file.absolutePath, e)
                return
            }
        } else {
            Uri.fromFile(file)
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive")
        context.startActivity(intent)
    }
}
