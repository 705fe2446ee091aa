/*
 * View and model contract for a class screen: the model's five requests take string ids and return
 * nothing, and the view receives class, student-list, class-info and scan-join beans or an open
 * flag.
 */
package student.grade.ententes

import lib.student.base.mvp.BaseStudentView

import student.grade.beans.AddClassBean
import student.grade.beans.AddClassResponse
import student.grade.beans.GradeBean
import student.grade.beans.GradeDetailBean

interface GradeEntente {
    interface IView : BaseStudentView {
        fun showClassInfo(bean: GradeBean)//班级信息
        fun showClassStudents(bean: GradeDetailBean)//班级学生列表
        fun showClassInfoDialog(bean: AddClassResponse)
        fun scanQRAddClassSuccess(bean: AddClassBean)//扫码加入班级
        fun openLevelWin(isOpen: Boolean)
    }

    interface IModel {
        //获取改班信息
        fun getClassInfo(uid: String, ran: String)
        //获取班级同学
        fun getClassStudents(class_id: String)
        //获取班级信息
        fun getUserClassInfo(class_id: String)
        //扫码加入班级
        fun scanQRAddClass(ran: String, name: String, class_id: String)
        //打开Visual权限
        fun openLevel(account: String, password: String, class_id: String)
    }
}
