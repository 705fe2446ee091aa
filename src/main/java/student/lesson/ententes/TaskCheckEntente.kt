/*
 * Declares the contracts for homework review: the model sends a reply or a share request, and the
 * view shows a message.
 */
package student.lesson.ententes

import lib.student.base.mvp.BaseStudentView

interface TaskCheckEntente {

    interface IModel{
        // 回复作业
        fun replyMessage(homeworkId:String,replyContent:String)

        // 分享获得奖赏
        fun shareResult()
    }

    interface IView:BaseStudentView{
        // 提示回复作业
        fun showReplyMessage(msg:String)
    }
}
