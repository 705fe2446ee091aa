/*
 * A ViewPager whose user swiping can be switched off: while pageScrollEnable is false, both touch
 * hooks return false without reaching ViewPager, so drags neither steal children's touches nor
 * turn pages.
 */
package lib.common.views

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

class DisableScrollViewPager @JvmOverloads constructor(
    context: Context,
    attr: AttributeSet? = null
) : ViewPager(context, attr) {
    /**
     * Starts false, so swiping stays off until a caller enables it.
     */
    var pageScrollEnable = false

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        return if (pageScrollEnable) {
            super.onInterceptTouchEvent(ev)
        } else false
    }

    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        return if (pageScrollEnable) {
            super.onTouchEvent(ev)
        } else false
    }
}
