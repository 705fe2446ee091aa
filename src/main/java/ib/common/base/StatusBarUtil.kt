/*
 * Each helper takes the activity's window or decor view, returning early when the activity is
 * null, then sets window flags and system UI visibility bits. setColorNoTranslucent and
 * transparentStatusBar both clear the translucent-status flag, differ in the LAYOUT_FULLSCREEN
 * bit, and pass the colour to setStatusBarColor. transparentStatusBarNoNav builds on
 * transparentStatusBar and additionally hides the navigation bar.
 */
package ib.common.base

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

/**
 * Status bar helpers: colour, transparency (content drawn beneath the bar) and light mode (dark
 * icons on a light bar). A null activity is ignored.
 */
@Suppress("DEPRECATION")
object StatusBarUtil {

    fun setStatusBarColor(activity: Activity?, color: Int) {
        val window = activity?.window ?: return
        // A window paints its own system bar backgrounds only with this flag, and statusBarColor
        // depends on that.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = color
    }

    /** 纯色状态栏，内容不延伸到状态栏下方 */
    fun setColorNoTranslucent(activity: Activity?, color: Int) {
        val window = activity?.window ?: return
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        // Only the LAYOUT_FULLSCREEN bit is cleared; other visibility bits, such as light mode,
        // are kept.
        window.decorView.systemUiVisibility =
            window.decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN.inv()
        setStatusBarColor(activity, color)
    }

    /** 透明状态栏，内容延伸到状态栏下方 */
    fun transparentStatusBar(activity: Activity?) {
        val window = activity?.window ?: return
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.decorView.systemUiVisibility = window.decorView.systemUiVisibility or
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        setStatusBarColor(activity, Color.TRANSPARENT)
    }

    /** 透明状态栏并隐藏导航栏 */
    fun transparentStatusBarNoNav(activity: Activity?) {
        transparentStatusBar(activity)
        val decorView = activity?.window?.decorView ?: return
        decorView.systemUiVisibility = decorView.systemUiVisibility or
                // With IMMERSIVE_STICKY, a swipe shows the hidden navigation bar only for a while
                // before it hides again.
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
    }

    /** isLight为true时状态栏图标为深色（浅色背景） */
    fun setLightMode(activity: Activity?, isLight: Boolean) {
        val decorView = activity?.window?.decorView ?: return
        val flags = decorView.systemUiVisibility
        decorView.systemUiVisibility = if (isLight) {
            flags or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        } else {
            flags and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
        }
    }

    fun getStatusBarHeight(context: Context?): Int {
        val resources = context?.resources ?: return 0
        // getIdentifier returns 0 when the framework dimension is missing, which yields height 0,
        // as a null context does.
        val id = resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) resources.getDimensionPixelSize(id) else 0
    }

    fun setMargins(view: View?, left: Int, top: Int, right: Int, bottom: Int) {
        // A null view, or layout params that are not MarginLayoutParams, leaves the view
        // unchanged.
        val params = view?.layoutParams as? ViewGroup.MarginLayoutParams ?: return
        params.setMargins(left, top, right, bottom)
        view.requestLayout()
    }
}
