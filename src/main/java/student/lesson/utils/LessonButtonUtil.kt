/*
 * Flags a click as a repeat when it comes less than a second after the previous one: 600 ms after
 * gives true, and a clock that went back gives false. Both overloads share lastClickTime.
 */
package student.lesson.utils

/**
 * 防止快速重复点击：与上次点击间隔过短时返回 true
 */
object LessonButtonUtil {

    private const val DIFF = 1000L
    private var lastClickTime = 0L
    private var lastButtonId = -1

    @JvmStatic
    fun isFastDoubleClick(): Boolean {
        val time = System.currentTimeMillis()
        val fast = time - lastClickTime in 0 until DIFF
        lastClickTime = time
        return fast
    }

    /**
     * 同一按钮间隔过短的重复点击
     */
    @JvmStatic
    fun isFastDoubleClick(buttonId: Int): Boolean {
        val sameButton = buttonId == lastButtonId
        lastButtonId = buttonId
        // The time check runs before && so the click time is recorded even for a different button.
        return isFastDoubleClick() && sameButton
    }
}
