/*
 * Click listener that forwards at most one click per 2000 ms to onMultiClick. For example, clicks
 * at 10000, 11500 and 12000 ms pass, are dropped and pass.
 */
package lib.student.listener

import android.view.View

abstract class OnMultiClickListener : View.OnClickListener {

    private var lastClickTime: Long = 0
    private val MIN_CLICK_DELAY_TIME = 2000// 按钮连续点击间隔时间

    override fun onClick(view: View) {
        val currentTime = System.currentTimeMillis()
        if (currentTime - lastClickTime >= MIN_CLICK_DELAY_TIME) {
            // Only accepted clicks update the timestamp, so dropped clicks do not extend the wait.
            lastClickTime = currentTime
            onMultiClick(view)
        }
    }

    abstract fun onMultiClick(v: View)
}
