/*
 * Describes the student's current course; isNewOrOldInterface defaults to 0 when a caller omits
 * it.
 */
package student.grade.tab.index

data class MyCourse(
        val booklId: Int,
        val bookName: String?,
        val levelId: Int,
        val levelStatus: Int,
        val levelName: String?,
        val levelImg: String?,
        val lessonNum: Int?,
        val lessonProgress: Int,
        val isNewOrOldInterface: Int = 0
)
