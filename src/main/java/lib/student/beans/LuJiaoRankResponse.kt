/*
 * Groups a nullable list of lessons under optional book and level ids.
 */
package lib.student.beans

data class LuJiaoRankResponse (
    val bookId: String?,
    val levelId: String?,
    val lessonList: List<LessonBean>?
)
