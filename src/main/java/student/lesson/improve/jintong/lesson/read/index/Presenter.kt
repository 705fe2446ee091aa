/*
 * Loads book lists and unit lists from LessonApi and passes the results to the view. A concept
 * flag picks the endpoint: "2" uses the V2 endpoints, and any other value uses the original ones.
 * Each request runs through RxUtil.io_main, and the view receives showBookList or showLessonList
 * on success, or loadFailed on error. Running requests are held in disposables so a new book
 * request or unSubscribe can cancel them.
 */
package student.lesson.improve.jintong.lesson.read.index

import io.reactivex.Observable
import io.reactivex.disposables.Disposable

import lib.common.net.ServiceData
import lib.common.net.ServiceObserver
import lib.common.utils.RxUtil

import student.lesson.net.ApiManage
import student.lesson.net.LessonApi

class Presenter(val view: Contract.View?, val newConcept: String?, var getBookId: Int?) : Contract.Presenter {

    private val lessonApi: LessonApi
    /**
     * newConcept must be non-null; the !! throws during construction otherwise. Only the book-list
     * request reads this copy.
     */
    private var mNewConcept: String = newConcept!!
    /**
     * Used only by the V2 book-list request, via toString. A null becomes "null" and the
     * activity's default becomes "-1".
     */
    private var mBookId: Int? = getBookId
    private var mDisposable: Disposable? = null
    private var bookDisposable: Disposable? = null

    init {
        lessonApi = ApiManage.getInstance().lessonApi()
    }

    @Suppress("DEPRECATION")
    override fun getJinTongBookList(sid: String?) {
        // Cancels an earlier request so that only the latest result reaches the view.
        if (bookDisposable != null && !bookDisposable?.isDisposed!!) {
            bookDisposable?.dispose()
        }

        val bookObservable: Observable<ServiceData<BookListResponse>> = when (mNewConcept) {
            "1" -> lessonApi.getJinTongBookList(sid)
            "2" -> lessonApi.getJinTongV2BookList(sid, mBookId.toString())
            else -> lessonApi.getJinTongBookList(sid)
        }

        bookDisposable = bookObservable.compose(RxUtil.io_main())
                .subscribeWith(object : ServiceObserver<BookListResponse>(view) {
                    // Gives the raw courseBookList to the view, which chooses the first book and
                    // requests its units.
                    override fun onComplete(data: BookListResponse) {
                        view?.showBookList(data.courseBookList)
                    }

                    override fun onError(errText: String, errCode: Int) {
                        // Runs the base observer's error handling first, then puts the view into
                        // its failed state.
                        super.onError(errText, errCode)
                        view?.loadFailed()
                    }

                    // This error path also ends in loadFailed.
                    override fun onError4CodeWin() {
                        view?.loadFailed()
                    }
                })
    }

    /**
     * Disposes both subscriptions if they are still active. Call this when the view is going away.
     */
    override fun unSubscribe() {
        if (mDisposable != null && !mDisposable?.isDisposed!!) {
            mDisposable?.dispose()
        }

        if (bookDisposable != null && !bookDisposable?.isDisposed!!) {
            bookDisposable?.dispose()
        }
    }

    override fun getUnitListByBookId(sid: String?, bookId: String?) {
        // Picks the endpoint from the constructor parameter newConcept, with the same "2" versus
        // other rule.
        val unitObservable: Observable<ServiceData<BookUnitResponse>> = when (newConcept) {
            "1" -> lessonApi.getJinTongUnitListByBookId(bookId, sid)
            "2" -> lessonApi.getJinTongV2UnitListByBookId(bookId, sid)
            else -> lessonApi.getJinTongUnitListByBookId(bookId, sid)
        }

        // Stored in bookDisposable, so the next getJinTongBookList call or unSubscribe cancels
        // this request as well.
        bookDisposable = unitObservable.compose(RxUtil.io_main())
                .subscribeWith(object : ServiceObserver<BookUnitResponse>(view) {
                    override fun onComplete(data: BookUnitResponse) {
                        view?.showLessonList(data.courseBookContentList)
                    }

                    override fun onError(errText: String, errCode: Int) {
                        super.onError(errText, errCode)
                        view?.loadFailed()
                    }

                    override fun onError4CodeWin() {
                        view?.loadFailed()
                    }
                })
    }


}
