package student.lesson.utils

/** 防止同一按钮被快速重复点击：与 student.user.utils.ButtonUtil 相同 */
typealias ButtonUtilTalk1 = student.user.utils.ButtonUtil
