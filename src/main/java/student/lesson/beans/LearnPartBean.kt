package student.lesson.beans

/**
 * 章节数据信息：
 * part_id           章节ID
 * part_img          章节图片地址
 */
data class LearnPartBean(
        val partId: Int,
        val partImg: String?
)
