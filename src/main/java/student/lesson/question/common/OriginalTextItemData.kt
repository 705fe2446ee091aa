package student.lesson.question.common

/**
 * 原文的一项：isImage 为 true 时 content 是图片地址，否则是文字
 */
data class OriginalTextItemData(val isImage: Boolean, val content: String?)
