/*
 * Holds a class's grade data; equality uses the six constructor values, not bookName or levelName.
 */
package student.lesson.beans

/**
 * 年级
 */
data class GradeBean(
        val unlockLevel: Int,
        val classId: Int,
        val classLevelId: Int,
        val classBookId: Int,
        var className: String,
        var completedClassStatus:Int ) {
    var bookName :String = ""
    var levelName :String = ""

}
