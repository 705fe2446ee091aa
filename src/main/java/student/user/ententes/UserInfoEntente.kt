/*
 * Model submits an icon string, loads OSS path data for a nullable sid, submits a file string and
 * submits a UserPerfectBean; the view gets the OssPathBean in loadOssSuccess, plus the
 * updateSucces and updateWin callbacks.
 */
package student.user.ententes

import lib.student.base.mvp.BaseStudentView
import student.user.bean.OssPathBean
import student.user.bean.UserPerfectBean

interface UserInfoEntente {

    interface IModel {

        fun submitIcon(icon: String)

        fun loadOssData(sid:String?)

        fun submitUpdateicon(file:String)

        fun submitUpdate(data: UserPerfectBean)

    }

    interface IView : BaseStudentView {

        fun updateSucces()
        fun loadOssSuccess(oss: OssPathBean)

        fun updateWin()
    }

}
