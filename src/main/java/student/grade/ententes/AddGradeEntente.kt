/*
 * Add-class contract: model calls take a class id or account credentials and return nothing, while
 * view callbacks receive an AddClassResponse, a flag or no argument.
 */
package student.grade.ententes

import lib.student.base.mvp.BaseStudentView

import student.grade.beans.AddClassResponse

interface AddGradeEntente {
    interface IView : BaseStudentView {
        fun addSuccess()
        fun addSureSuccess(bean: AddClassResponse)
        fun openLevelWin(isOpen: Boolean)
    }

    interface IModel {
        fun addGrade(classEaseId: String)
        fun addSureGrade(classEaseId: String)
        //打开Visual权限
        fun openLevel(account: String, password: String)
    }
}
