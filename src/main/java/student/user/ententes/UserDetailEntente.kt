/*
 * Model submits a UserPerfectBean of profile details, and the view is notified through
 * submitSuccess.
 */
package student.user.ententes

import lib.student.base.mvp.BaseStudentView
import student.user.bean.UserPerfectBean

interface UserDetailEntente {

    interface IModel {

        fun submitDetail(data: UserPerfectBean)

    }

    interface IView : BaseStudentView {

        fun submitSuccess()

    }

}
