/*
 * Extended-practice entry wrapping a TestBean; equality compares subjectInfo only, ignoring every
 * mutable field.
 */
package student.lesson.beans

data class ReadExpandListBean(
    val subjectInfo: TestBean
) {
    var bookId: Int = 0
    var levelId: Int = 0
    var moduleId: Int = 0
    //题目id
    var practiceId: Int = 0
    //中文
    var module: String = ""
    var requirement: String = ""
    //题目类型
    var subjectType: Int = 0
}
