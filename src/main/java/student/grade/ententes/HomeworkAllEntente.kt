/*
 * Paged homework-list contract: the model's refresh and next-page calls carry no page argument,
 * only an isFinish flag, and the view gets either a replacement or an appended list plus two rate
 * strings.
 */
package student.grade.ententes

import java.util.ArrayList

import lib.student.base.mvp.BaseStudentView

import student.lesson.beans.HomeworkBean

interface HomeworkAllEntente {
    interface IView : BaseStudentView {
        //获取更新作业列表
        fun updateHomeworkList(data: ArrayList<HomeworkBean>, isFinish: Boolean)
        //获取更多作业列表
        fun addHomeworkList(data: ArrayList<HomeworkBean>, isFinish: Boolean)
        //更新作业完成率，优秀率
        fun updateHomeworkInfo(completionRate: String, goodHomeworkNum: String)
    }

    interface IModel {
        //更新作业列表
        fun updateHomeworkList(isFinish: Boolean)
        //获取下一页
        fun nextHomeworkList(isFinish: Boolean)
    }
}
