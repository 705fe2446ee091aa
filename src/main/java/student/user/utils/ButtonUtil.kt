/*
 * Detects taps that arrive within one second of the previous one. Both checks share one stored
 * click time and button id.
 */
package student.user.utils

/**
 * 防止重复点击：间隔内的第二次点击返回 true
 */
object ButtonUtil {

    private const val DIFF = 1000L
    private var lastClickTime = 0L
    private var lastButtonId = -1

    /**
     * 同一个按钮在间隔内再次点击
     */
    @JvmStatic
    fun isFastDoubleClick(buttonId: Int): Boolean {
        val time = System.currentTimeMillis()
        // For example, the same id at 1000 ms and then 1500 ms gives true, while 2000 ms gives
        // false. A clock that moves backward gives a negative gap and false.
        val fast = lastButtonId == buttonId && time - lastClickTime in 0 until DIFF
        lastClickTime = time
        lastButtonId = buttonId
        return fast
    }

    /**
     * 任意两次点击间隔过短
     */
    @JvmStatic
    fun isFastDoubleClick1(): Boolean {
        val time = System.currentTimeMillis()
        val fast = time - lastClickTime in 0 until DIFF
        lastClickTime = time
        // Clears the stored id, so a following isFastDoubleClick call with any id other than -1 is
        // not counted as a repeat.
        lastButtonId = -1
        return fast
    }
}
