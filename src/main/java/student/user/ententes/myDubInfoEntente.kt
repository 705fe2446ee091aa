/*
 * Model loads one user dub record by userDubId; the view gets the MyDubInfoBean or a failure
 * message.
 */
package student.user.ententes

import lib.student.base.mvp.BaseStudentView
import student.user.bean.MyDubInfoBean

interface myDubInfoEntente {

    interface IModel {
        fun updataMyDubInfo(userDubId: Int)

    }

    interface IView : BaseStudentView {
        fun updatamyDubInfoType(data: MyDubInfoBean)

        fun updataFailed(msg:String)

    }
}
