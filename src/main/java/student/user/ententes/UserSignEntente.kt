/*
 * Model fetches sign-in state and sends the receive request; the view gets the UserSignBean, or a
 * userReceiveSignIn callback sharing the model's method name.
 */
package student.user.ententes

import lib.student.base.mvp.BaseStudentView
import student.user.bean.UserSignBean

interface UserSignEntente {

    interface IModel {

        fun getUserSignIn()

        fun userReceiveSignIn()

    }

    interface IView : BaseStudentView {

        fun getUserSignInSuc(data: UserSignBean)

        fun userReceiveSignIn()
    }


}
