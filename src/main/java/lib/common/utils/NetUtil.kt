/*
 * Reports whether the active network is connected. A null context or a missing service counts as
 * offline.
 */
package lib.common.utils

import android.content.Context
import android.net.ConnectivityManager

object NetUtil {

    /** 当前是否有可用网络 */
    @Suppress("DEPRECATION")
    fun isNetworkAvailable(context: Context?): Boolean {
        val manager = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false
        return manager.activeNetworkInfo?.isConnected == true
    }
}
