/*
 * Declares the screen–presenter contract: IView lists callbacks the presenter invokes on the
 * screen, and IModel lists the requests the screen makes.
 */
package student.lesson.v2.live.lesson.index

import java.util.ArrayList

import lib.student.base.mvp.BaseStudentView

import student.lesson.v2.live.LiveBooKBean

interface LessonLiveIndexEntente
{
    interface IView: BaseStudentView
    {
        fun updateBookList(bookList: ArrayList<LiveBooKBean>)

        fun unlockBookError()

        fun unlockBookOK()

    }


    interface IModel
    {
        fun getBookList()

        fun unlockBookVideoList(cardNumber: String, cardPassword: String, bookId: String, levelId: String)
    }

}
