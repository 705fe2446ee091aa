/*
 * Model loads the dub videos for one type id; the view receives the resulting DubVideoList or a
 * failure message.
 */
package student.user.ententes

import lib.student.base.mvp.BaseStudentView
import lib.student.beans.dub.DubVideoList

interface DubListEntente {

    interface IModel {

        fun getDubList(typeId: Int)

    }

    interface IView : BaseStudentView {

        fun updataDubList(data: DubVideoList)

        fun updataFailed(msg:String)

    }


}
