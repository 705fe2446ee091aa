/*
 * Contract that pairs the list screen, which receives loaded videos, with the presenter call that
 * fetches them by book and level.
 */
package student.lesson.v2.live.lesson.list

import java.util.ArrayList
import lib.student.base.mvp.BaseStudentView
import student.lesson.v2.live.BookVideo

interface BookLiveListEntente {

    interface IView: BaseStudentView {
        fun updateVideoList(videoList: ArrayList<BookVideo>)
    }

    interface IModel {
        fun getBookVideoList(bookId: String, levelId: String)
    }


}
