/*
 * Homework detail contract: the model fetches a detail by string id or a result by four integer
 * ids, and the view receives either bean or one of two argument-free error callbacks.
 */
package student.grade.ententes

import lib.student.base.mvp.BaseStudentView

import student.lesson.beans.HomeworkDetailBean
import student.lesson.beans.HomeworkresultBean

interface HomeworkDetailEntente {
    interface IView : BaseStudentView {
        fun updateHomeworkDetail(data: HomeworkDetailBean)//更新作业详情
        fun updateHomeworkResult(data: HomeworkresultBean)//更新作业结果详情
        fun LoaddingError()
        fun Loaddingfailed()
    }

    interface IModel {
        //获取作业详情
        fun getHomeworkDetail(id: String)
        //获取网页作业详情
        fun getHomeworkResult(book_id: Int, level_id: Int, lesson_id: Int, homework_id: Int)
    }
}
