/*
 * Forwards a book and level to LessonListApi and hands each successful response unchanged to the
 * view, which is also passed to every ServiceObserver.
 */
package lib.student.presenters

import lib.common.net.ServiceObserver
import lib.student.base.mvp.BaseStudentPresenter
import lib.student.beans.LessonBean
import lib.student.beans.LuJiaoRankResponse
import lib.student.ententes.LessonListEntente
import lib.student.net.StudentApiManage

/**
 * Loads the lessons of a book level for a page that picks one of them.
 */
class LessonListPresenter(ui: LessonListEntente.IView) :
    BaseStudentPresenter<LessonListEntente.IView>(ui), LessonListEntente.IModel {

    /**
     * Built once per presenter on the default base URL through StudentApiManage.
     */
    private val mApi: LessonListApi = StudentApiManage.getInstance().create(LessonListApi::class.java)

    override fun initialized() {
    }

    override fun updateLessonList(bookId: String, levelId: String) {
        addSubscribe(mApi.getLessonList("1001", bookId, levelId),
            object : ServiceObserver<ArrayList<LessonBean>>(mUI) {
                override fun onComplete(data: ArrayList<LessonBean>) {
                    mUI.updateLessonList(data)
                }
            })
    }

    override fun updateNewLessonList(bookId: String, levelId: String, sid: String) {
        // The API takes sid before bookId and levelId, while this method takes it last; the call
        // follows the API's order.
        addSubscribe(mApi.getNewLessonList("1001", sid, bookId, levelId),
            object : ServiceObserver<LuJiaoRankResponse>(mUI) {
                override fun onComplete(data: LuJiaoRankResponse) {
                    mUI.updateNewLessonList(data)
                }
            })
    }
}
