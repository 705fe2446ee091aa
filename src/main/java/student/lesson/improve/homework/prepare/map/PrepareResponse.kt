package student.lesson.improve.homework.prepare.map

/**
 *描述：背词任务单地图
 */
data class PrepareResponse(
    val lessonName:String?,
    val bookId: Int,
    val lessonId: Int,
    val levelId: Int,
    val beforeClassList: List<PrepareItem>?
)
