/*
 * Makes the status bar transparent with content drawn beneath it, then moves topView clear of the
 * bar.
 */
package lib.student.utils

import android.app.Activity
import android.graphics.Color
import android.view.View
import android.view.WindowManager

/**
 * 沉浸式状态栏：状态栏透明，内容延伸到状态栏下，topView 加上状态栏的高度。
 * Call after setContentView; a null activity does nothing.
 */
object ImmersedStatusbar {

    @JvmStatic
    fun initAfterSetContentView(activity: Activity?, topView: View?) {
        val window = activity?.window ?: return
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = Color.TRANSPARENT
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        topView ?: return
        val id = activity.resources.getIdentifier("status_bar_height", "dimen", "android")
        val statusBarHeight = if (id > 0) activity.resources.getDimensionPixelSize(id) else 0
        val params = topView.layoutParams
        // Only a fixed height grows (wrap_content and match_parent are negative): 144 px with a 72
        // px bar becomes 216 px, and the 72 px top padding below keeps the content under the bar.
        if (params != null && params.height > 0) {
            params.height += statusBarHeight
            topView.layoutParams = params
        }
        // Added on every call, so calling twice for one view pads it twice.
        topView.setPadding(topView.paddingLeft, topView.paddingTop + statusBarHeight, topView.paddingRight, topView.paddingBottom)
    }
}
