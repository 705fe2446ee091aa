/*
 * Callbacks through which the presenter hands book and lesson results, or ApiException failures,
 * to the screen.
 */
package student.ai.prepare.index

import lib.common.base.v2.mvp.BaseView
import lib.common.net.ApiException

interface AiPrepareIndexView : BaseView {

    fun showLessonList(lessonList: MutableList<ItemLesson>?)
    fun loadLessonListFailed(ex: ApiException)
    fun showBookList(bookList: MutableList<ItemBook>?)
    fun loadBookListFailed(ex: ApiException)

}
