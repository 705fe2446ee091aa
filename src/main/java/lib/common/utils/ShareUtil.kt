/*
 * Shows short toasts and checks whether the WeChat or QQ app is installed, with each helper
 * offered both as a plain function and as a String or Context extension.
 */
package lib.common.utils

import android.content.Context
import android.widget.Toast
import com.tencent.mm.opensdk.openapi.WXAPIFactory

fun String.toast(context: Context){
    Toast.makeText(context,this, Toast.LENGTH_SHORT).show()
}
/**
 * String.toast(Context) and toast(String, Context) share the same JVM signature, so this one gets
 * a different JVM name.
 */
@JvmName("toastText")
fun toast(text: String, context: Context) = text.toast(context)


/**
 * 微信分享 判断是否安装
 * */
fun isWxAppInstalledAndSupported(context: Context): Boolean {
    val msgApi = WXAPIFactory.createWXAPI(context, null)

    // When the SDK reports no WeChat, the installed package list is scanned for its package name
    // as a second check.
    var sIsWXAppInstalledAndSupported = msgApi.isWXAppInstalled
    if (!sIsWXAppInstalledAndSupported) {
        val packageManager = context.packageManager
        val pinfo = packageManager.getInstalledPackages(0)
        if (pinfo != null) {
            for (i in pinfo.indices) {
                if (pinfo[i].packageName == "com.tencent.mm") {
                    sIsWXAppInstalledAndSupported = true
                    break
                }
            }
        }
    }
    return sIsWXAppInstalledAndSupported
}

/**
 * QQ分享 判断是否安装
 * */
fun isQQClientAvailable(context: Context): Boolean {
    val packageManager = context.packageManager
    val pinfo = packageManager.getInstalledPackages(0)
    if (pinfo != null) {
        for (i in pinfo.indices) {
            if (pinfo[i].packageName.equals("com.tencent.mobileqq")) {
                return true
            }
        }
    }
    return false
}

/**
 * The getter's JVM name would clash with the top-level function of the same name and parameter, so
 * the getter is renamed.
 */
val Context.isWxAppInstalledAndSupported: Boolean
    @JvmName("isWxAppInstalledAndSupportedExt") get() = isWxAppInstalledAndSupported(this)

@JvmName("isQQClientAvailableExt")
fun Context.isQQClientAvailable(): Boolean = isQQClientAvailable(this)
