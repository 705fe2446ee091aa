package student.grade.beans

/**
 * 单元通关考试 列表数据
 */
data class LessonStatusListData (
    val lessonList: ArrayList<LessonStatusBean>,
)
