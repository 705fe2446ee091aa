/*
 * Fetches a book's video list from the lesson API for the current user and pushes it to the view.
 * initialized caches the user id and API handle, so it must run before getBookVideoList.
 */
package student.lesson.v2.live.lesson.list

import lib.common.net.ServiceObserver
import lib.student.base.BaseStudentApplication
import lib.student.base.mvp.BaseStudentPresenter
import student.lesson.net.ApiManage
import student.lesson.net.LessonApi
import student.lesson.v2.live.BookVideoListResponse

class BookLiveListPresenter(ui: BookLiveListEntente.IView) : BaseStudentPresenter<BookLiveListEntente.IView>(ui), BookLiveListEntente.IModel {

    private lateinit var mLessonApi: LessonApi
    private lateinit var sid: String


    override fun initialized() {
        sid = BaseStudentApplication.appContext.user.getUserId()

        mLessonApi = ApiManage.getInstance().lessonApi()
    }

    override fun getBookVideoList(bookId: String, levelId: String) {
        // The progress indicator is shown before the request. In this class it is hidden only in
        // onComplete.
        mUI.showProgress("数据加载中")
        // The request is keyed by the cached user id plus the given book and level.
        addSubscribe(mLessonApi.getBookVideoList(sid,bookId,levelId),
            object : ServiceObserver<BookVideoListResponse>(mUI) {
                override fun onComplete(data: BookVideoListResponse) {
                    mUI.hideProgress()
                    // A null list leaves the view unchanged, but the progress indicator is still
                    // hidden.
                    data.list?.let {
                        mUI.updateVideoList(it)
                    }
                }

            })
    }

}
