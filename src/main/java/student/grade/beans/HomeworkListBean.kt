/*
 * Homework list for one class; equality uses only the nullable list.
 */
package student.grade.beans

import java.util.ArrayList

/**
 * 作业列表
 */
data class HomeworkListBean(val homeworkList:ArrayList<HomeworkBean>?) {
    var classId = ""
    var completionRate = ""
    var goodHomeworkNum = ""
}
