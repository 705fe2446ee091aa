package student.user.bean

/**
 * 删除配音作品的结果，code 为 0 表示删除成功
 */
data class DeleteBubBean(val code: Int)
