/*
 * Declares one callback, onBackPress, which returns a Boolean to its caller.
 */
package student.lesson.v2.learn.listener

/**
 * 实现返回键
 */
interface OnBackPressListener {

    fun onBackPress(): Boolean
}
