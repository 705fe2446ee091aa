package student.grade.beans

/**
 * 课程模块入口：中文名、英文名、图标、模块 id、课文标题、课号
 */
class Excuseme_Baen(
    val name: String,
    val en_name: String,
    val resouse: Int,
    val id: Int,
    val title: String,
    val number: String
)
