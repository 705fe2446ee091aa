/*
 * Declares how the unlock list is requested with an Int flag and delivered to the view as an
 * ArrayList of LevelBean.
 */
package student.lesson.ententes

import java.util.ArrayList
import lib.student.base.mvp.BaseStudentView
import student.lesson.beans.LevelBean

interface UnlockRecordEntente {

    interface IView : BaseStudentView {
        fun updateUnlockListData(data: ArrayList<LevelBean>)
    }

    interface IModel {
        fun updateUnlockList(isSuZhouXDFChannel: Int)
    }
}
