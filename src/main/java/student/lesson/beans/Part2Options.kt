/*
 * Holds one option text. wordId and id are assigned later and are ignored by equals.
 */
package student.lesson.beans

/**
 * 类型用于选项
 */
data class Part2Options(
    //选项或者填空类型
    val option: String
) {
    //选项的id
    var wordId: Int = 0
    var id: String = ""
}
