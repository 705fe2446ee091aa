/*
 * Task-check contract: model shares results or sends a reply; view shows the reply message.
 */
package student.grade.ententes

import lib.student.base.mvp.BaseStudentView

interface TaskCheckEntente {
    interface IView : BaseStudentView {
        fun showReplyMessage(msg:String)
    }

    interface IModel {
        fun shareResult()
        fun replyMessage(homework_id: String, msg: String)

    }
}
