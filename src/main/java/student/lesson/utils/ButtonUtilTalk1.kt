package student.lesson.utils

/**
 * 防止同一按钮被快速重复点击：间隔内再次点击返回 true
 */
object ButtonUtilTalk1 {

    private const val DIFF = 1000L
    private var lastClickTime = 0L
    private var lastButtonId = -1

    @JvmStatic
    fun isFastDoubleClick(buttonId: Int): Boolean {
        val time = System.currentTimeMillis()
        val fast = lastButtonId == buttonId && time - lastClickTime in 0 until DIFF
        lastClickTime = time
        lastButtonId = buttonId
        return fast
    }
}
