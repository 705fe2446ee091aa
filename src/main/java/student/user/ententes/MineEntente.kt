/*
 * Model requests the student's info, a class's info by a nullable id, OSS path data and attained
 * data; results return through the view's matching show and update methods, and failures arrive as
 * an ApiException in loadFailed. Unlike the other contracts in this package, the view extends the
 * common v2 BaseView instead of BaseStudentView.
 */
package student.user.ententes

import lib.common.base.v2.mvp.BaseView
import lib.common.net.ApiException
import lib.student.beans.user.UserInfoBean
import student.user.bean.AttainedBean
import student.user.bean.GradeBean1
import student.user.bean.OssPathBean

interface MineEntente {

    interface IModel {
        fun getStudentUserInfo(): Unit

        fun getUserClassInfo(classId: String?): Unit

        fun updateOss(): Unit

        fun updateAttained(): Unit
    }


    interface IView : BaseView {


        fun showStudentInfo(data: UserInfoBean): Unit

        fun showUserClassInfo(data: GradeBean1): Unit

        fun loadFailed(ex: ApiException): Unit

        fun updateOss(data: OssPathBean): Unit


        fun updateAttained(data: AttainedBean.ResultBean): Unit
    }



}
