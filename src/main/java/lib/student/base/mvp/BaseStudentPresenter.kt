/*
 * Base presenter for student screens that holds the view passed to its constructor, exposes it
 * through several aliases, and carries version and os fields for subclasses.
 */
package lib.student.base.mvp

import android.content.Context
import android.util.Log

import lib.common.base.mvp.BasePresenter

abstract class BaseStudentPresenter<V : BaseStudentView>(ui: V) : BasePresenter() {
    /**
     * The getter is renamed because the default name getMUI would clash on the JVM with the
     * explicit getMUI() below.
     */
    @get:JvmName("mUIValue")
    var mUI: V = ui
        protected set

    // Subclasses reach the view as MUI, mui or getMUI(); all read mUI.
    @get:JvmName("MUIValue")
    val MUI: V get() = mUI
    val mui: V get() = mUI
    fun getMUI(): V = mUI

    //获取app版本
    @get:JvmName("versionValue")
    protected var version = ""
    protected fun getVersion() = version

    protected var os = 1

    @Suppress("DEPRECATION")
    private fun getAppVersionName(context: Context): String {
        var appVersionName: String? = ""
        try {
            val packageInfo = context.packageManager
                .getPackageInfo(context.packageName, 0)
            appVersionName = packageInfo.versionName
            if (appVersionName.isNullOrEmpty()) {
                return ""
            }
        } catch (e: Exception) {
            Log.e("VersionInfo", "Exception", e)
        }
        return appVersionName!!

    }
}
