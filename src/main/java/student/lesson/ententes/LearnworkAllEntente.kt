/*
 * Declares the model and view contracts for the homework list screen. The model loads a first page
 * or the next page, filtered by the isFinished flag, and checks the grade state. The view either
 * replaces its list or appends to it, shows the rate and count strings, and shows or hides parts
 * of the screen based on whether a grade id exists.
 */
package student.lesson.ententes

import lib.student.base.mvp.BaseStudentView
import student.lesson.beans.HomeworkBean
import student.lesson.beans.SchoolInfoBean

interface LearnworkAllEntente {

    interface IModel {
         // 获取作业列表数据
        fun updateHomeworkList(isFinished:Boolean)
        // 获取下一页作业数据
        fun nextHomeworkList(isFinished:Boolean)
        // 更新头部信息
        fun updateUserData(data: SchoolInfoBean)
        // 请求年级列表,判断有没有年级id
        fun updateGradeState()
    }

    interface IView :BaseStudentView{
        fun updateHomeworkList(data: ArrayList<HomeworkBean>, isFinished:Boolean)
        fun addHomeworkList(data: ArrayList<HomeworkBean>,isFinished:Boolean)
        fun updateHomeworkInfo(completionRate:String,goodHomeworkNum:String)
        fun updateUserData(data: SchoolInfoBean)
        // 控制界面的显示和隐藏,年级id不为空显示！
        fun updateGradeState(isExistGrade: Boolean)
    }
}
