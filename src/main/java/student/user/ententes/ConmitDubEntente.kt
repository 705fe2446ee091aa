/*
 * Pairs a model that fetches an upload token and submits a dub recording (audio string, video id,
 * score) with a view that receives the QiNiuToken, the SubmitDubBean result, or a failure message.
 */
package student.user.ententes

import lib.student.base.mvp.BaseStudentView
import lib.student.beans.dub.QiNiuToken
import lib.student.beans.dub.SubmitDubBean

interface ConmitDubEntente {

    interface IModel {

        fun getDubToken()

        fun submitDub(userAudio:String,videoId:Int,score:Int)

    }

    interface IView : BaseStudentView {

        fun updataDubToken(data: QiNiuToken)
        fun updataSubmit(data:SubmitDubBean)
        fun updataFailed(msg:String)

    }


}
