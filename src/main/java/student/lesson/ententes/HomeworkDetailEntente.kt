/*
 * Declares the model and view contracts for the homework detail screen: the model is asked for one
 * homework by its id.
 */
package student.lesson.ententes

import lib.student.base.mvp.BaseStudentView
import student.lesson.beans.HomeworkDetailBean

interface HomeworkDetailEntente {

    interface IModel{
        // 获取作业详情
        fun getHomeworkDetail(homeworkId:String)
    }

    interface IView:BaseStudentView{
        //更新页面数据
        fun updateHomeworkDetail(data:HomeworkDetailBean)
    }
}
