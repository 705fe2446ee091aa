/*
 * Data holder for the AI teacher index: class, book, level, lesson and homework ids, a coin count,
 * lesson titles and nullable recommended modules.
 */
package student.ai.teacher.index

data class AiTeacherIndexResponse(
    val classId: String?,
    val bookId: Int,
    val levelId: Int,
    val lessonId: Int,
    val homeworkId: Int,
    val coin: Int,
    val lessonTitle: String?,
    val lessonName: String?,
    val aiRecommendList: MutableList<ModuleItem>?
)
