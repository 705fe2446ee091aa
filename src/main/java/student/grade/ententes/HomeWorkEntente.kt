/*
 * Declares a homework-only contract whose IView receives a Home_workBean.ResultBean and whose
 * getHomeWork takes no book or level arguments.
 */
package student.grade.ententes

import lib.student.base.mvp.BaseStudentView

import student.grade.beans.Home_workBean

interface HomeWorkEntente {
    interface IView: BaseStudentView {
        fun getHomeWorkData(data: Home_workBean.ResultBean)
    }

    interface IModel{
        fun getHomeWork()
    }
}
