/*
 * One study-home summary entry; equality and hashing use only menuId, and other fields default to
 * empty strings.
 */
package student.grade.beans

/**
 * 学习主页摘要信息
 */
data class HomeMainBean(val menuId:String) {
    var bookId = ""
    var levelId = ""
    var lessonId = ""
    var bookName = ""
    var levelStatus = ""
    var levelName = ""
    var typeId = ""
    var levelImg = ""
    var lessonNum = ""
    var lessonProgress = ""
}
