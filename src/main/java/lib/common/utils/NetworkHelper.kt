/*
 * Reports whether the active network is connected and of WiFi type. No context, no service or no
 * active network all give false.
 */
package lib.common.utils

import android.content.Context
import android.net.ConnectivityManager

object NetworkHelper {

    /** 当前连接的是否为WiFi */
    @Suppress("DEPRECATION")
    fun isWifiConnection(context: Context?): Boolean {
        val manager = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false
        val info = manager.activeNetworkInfo ?: return false
        return info.isConnected && info.type == ConnectivityManager.TYPE_WIFI
    }
}
