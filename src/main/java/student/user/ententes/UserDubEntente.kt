/*
 * Model loads the list of dub types; the view receives the DubTypeList or a failure message.
 */
package student.user.ententes

import lib.student.base.mvp.BaseStudentView
import lib.student.beans.dub.DubTypeList

interface UserDubEntente {
    interface IModel {
        fun getDubTypeList()
    }

    interface IView : BaseStudentView {

        fun updataDubTypeList(data: DubTypeList)
        fun updataFailed(msg:String)

    }
}
