/*
 * Base screen for enlighten reading. It locks the screen to landscape, makes the status bar
 * transparent and keeps the navigation buttons hidden. It hides them again in onResume and
 * whenever the fullscreen flag is cleared.
 */
package student.lesson.v2.enlighten

import android.content.pm.ActivityInfo
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import ib.common.base.StatusBarUtil
import lib.common.base.v2.BaseActivity

/**
 * 启蒙阅读的基础Activity
 */
abstract class AbstractEnlightenActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        window.decorView.setOnSystemUiVisibilityChangeListener {
            if (it and View.SYSTEM_UI_FLAG_FULLSCREEN == 0) {
                setNavVisibility(false);
            }
        }
        StatusBarUtil.setStatusBarColor(this, Color.TRANSPARENT)
        super.onCreate(savedInstanceState)
    }

    /**
     * 显示或隐藏虚拟按键
     * @param visible true显示，false隐藏
     */
    fun setNavVisibility(visible: Boolean) {
        // Hiding writes one flag set, and only on API 19 and above; showing, or any older API,
        // writes the other value.
        val newUiOptions = if (!visible && Build.VERSION.SDK_INT >= 19) 0x00001506 else 0x00000700
        window.decorView.systemUiVisibility = newUiOptions
    }

    override fun onResume() {
        super.onResume()
        setNavVisibility(false)
    }
}
