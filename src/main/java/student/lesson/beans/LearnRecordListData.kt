package student.lesson.beans

import java.util.ArrayList

/**
 * 课程学习记录：
 * record_list      课程学习列表
 */
data class LearnRecordListData(
        val recordList: ArrayList<LessonStatusBean>?
)
