package student.grade.beans

import java.io.Serializable

/**
 * 跳转单课闯关页面 所有数据
 */
data class SkipLessonData(
    var levelId: String,          //教材ID
    var bookId: String//书编码
) : Serializable {
    /**
     * These body fields survive Serializable transfer but are not part of equality or copy().
     */
    var lessonName = ""  //单课名称
    var textId = ""       //字段类型 如：战术，练模块
    var type = 0
}
