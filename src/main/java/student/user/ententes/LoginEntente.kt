/*
 * Model logs in with user name and password or sends a verification code to a phone number; the
 * view hears of login success, a switch to registration carrying the phone, or a sent code.
 */
package student.user.ententes

import lib.student.base.mvp.BaseStudentView

interface LoginEntente {

    interface IModel {

        fun login(userName: String, password: String)

        fun sendVerifyCode(phoneNum: String)

    }

    interface IView : BaseStudentView {

        fun loginWin()

        fun loginWin2Register(phone: String)

        fun sendVerifyCodeSuc()

    }

}
