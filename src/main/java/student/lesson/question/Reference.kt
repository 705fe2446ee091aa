package student.lesson.question

/**
 * 参考答案：录音地址与答案文本
 */
data class Reference(val audio: String?, val answer: String?)
