/*
 * Wraps a list of parts; the id fields below sit outside the constructor, so equals and copy
 * ignore them.
 */
package student.lesson.beans

/**
 * Learn页章节列表json数据：
 * part_list        章节列表
 */
data class LearnPartListData(
        val partList: List<LearnPartBean>
) {
    var moduleId: String = ""
    var lessonId: String = ""//该模块所在课程id
    var levelId: String = ""
    var bookId: String = ""
}
