/*
 * Activity-list contract built on the common BaseView rather than BaseStudentView; the view
 * receives an ApiException, an OSSBean or a MoreActivityBean.ResultBean.
 */
package student.grade.ententes

import lib.common.base.v2.mvp.BaseView
import lib.common.net.ApiException
import lib.student.beans.OSSBean

import student.grade.beans.MoreActivityBean

interface InterestinEntente {
    interface IView:BaseView{
        fun  loadActivityFailed(ex : ApiException )
        fun  loadOssBeanSuccess(bean : OSSBean )
        fun  showActivityList(responeList : MoreActivityBean.ResultBean )
    }

    interface IModel{
        fun upadtePath(from : Int )
        fun getInteres (class_id: String )
    }
}
