/*
 * Declares how the wrong-work part list is requested by book id and lesson id and delivered to the
 * view as a list of PartListBean.
 */
package student.lesson.ententes

import lib.student.base.mvp.BaseStudentView
import student.lesson.beans.WrongWorkBean

interface WrongWorkEntente {

    interface IView : BaseStudentView {
        fun updateWrongWorkData(data: List<WrongWorkBean.ResultBean.PartListBean>)
    }

    interface IModel {
        fun updateTWrongWorkDetail(bookId: String, lessonId: Int)
    }

}
