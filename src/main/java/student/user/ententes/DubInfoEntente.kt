/*
 * Model requests a dub video's detail by type and video id, or one user dub record by userDubId;
 * the view gets a DubVideoDetail, a MyDubInfoBean through getScore, or a failure message.
 */
package student.user.ententes

import lib.student.base.mvp.BaseStudentView
import lib.student.beans.dub.DubVideoDetail
import student.user.bean.MyDubInfoBean

interface DubInfoEntente {

    interface IModel {

        fun getDubDetail(typeId: Int,videoId: Int    )
        fun getDubInfor(userDubId: Int    )

    }

    interface IView : BaseStudentView {

        fun updataDubDetail(data: DubVideoDetail)
        fun getScore(data:MyDubInfoBean)
        fun updataFailed(msg:String)

    }


}
