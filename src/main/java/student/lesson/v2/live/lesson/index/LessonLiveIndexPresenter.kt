/*
 * Loads the current user's book list and sends card-based unlock requests through LessonApi,
 * reporting each result back to the view. initialized must run before either request, because it
 * fills the lateinit user id and API fields that both of them use. Each request shows a progress
 * message, registers its observable with addSubscribe, and calls the matching view method when it
 * completes. Error handling is left to ServiceObserver, which is given the view.
 */
package student.lesson.v2.live.lesson.index

import lib.common.net.EmptyData
import lib.common.net.ServiceObserver
import lib.student.base.BaseStudentApplication
import lib.student.base.mvp.BaseStudentPresenter

import student.lesson.net.ApiManage
import student.lesson.net.LessonApi
import student.lesson.v2.live.BookLiveLevelListResponse

class LessonLiveIndexPresenter(ui: LessonLiveIndexEntente.IView): BaseStudentPresenter<LessonLiveIndexEntente.IView>(ui), LessonLiveIndexEntente.IModel
{
    private lateinit var mLessonApi: LessonApi
    private lateinit var sid: String

    override fun initialized()
    {
        // The user id is read once here, and every later request sends this same value.
        sid = BaseStudentApplication.appContext.user.getUserId()
        mLessonApi = ApiManage.getInstance().lessonApi()
    }

    override fun getBookList()
    {
        mUI.showProgress("数据加载中")
        val observable = mLessonApi.getBookLiveBookList(sid)
        addSubscribe(observable, object : ServiceObserver<BookLiveLevelListResponse>(mUI)
        {
            override fun onComplete(data: BookLiveLevelListResponse)
            {
                mUI.hideProgress()
                val bookList = data.bookList
                // A null list skips the update, so the view keeps whatever data it showed before.
                if (bookList!=null){
                    mUI.updateBookList(bookList)
                }
            }
        })
    }

    override fun unlockBookVideoList(cardNumber: String, cardPassword: String, bookId: String, levelId: String)
    {
        mUI.showProgress("解锁中")
        val observable = mLessonApi.unlockBookVideo(sid, cardNumber, cardPassword, bookId, levelId)
        addSubscribe(observable, object : ServiceObserver<EmptyData>(mUI)
        {
            override fun onComplete(data: EmptyData)
            {
                // The view reacts by closing the dialog and calling getBookList again, which shows
                // a new progress message for the reload.
                mUI.unlockBookOK()
            }
        })
    }

}
