/*
 * Loads the book list and the lesson list through AIApi and hands each result or ApiException to
 * the view. Each request kind keeps its own Disposable. A new call cancels only the earlier
 * request of the same kind, and unSubscribe cancels both. Responses pass through RxUtil.io_main
 * before reaching the observer callbacks.
 */
package student.ai.prepare.index

import io.reactivex.disposables.Disposable
import lib.common.base.v2.mvp.BasePresenter
import lib.common.net.ApiException
import lib.common.net.v2.AbstractObserver
import lib.common.net.v2.cancel
import lib.common.utils.RxUtil
import student.ai.net.AIApi
import student.ai.net.ApiManage

class AiPrepareIndexPresenter(private val view: AiPrepareIndexView?) : BasePresenter(view) {

    private val aiApi: AIApi = ApiManage.getInstance().aiApi()

    /**
     * Handle for the latest lesson request; it is replaced on every getPrepareLessonList call.
     */
    private var disposable: Disposable? = null
    private var bookDisposable: Disposable? = null

    fun getPrepareLessonList(sid: String?, bookId: Int, levelId: Int) {
        // Cancels any earlier lesson request so only one lesson load is pending, for example when
        // the book is switched quickly.
        disposable?.let {
            it.cancel()
        }
        disposable =
            aiApi.getAiPrepareLessonList(sid, bookId, levelId)
                .compose(RxUtil.io_main())
                .subscribeWith(object : AbstractObserver<LessonResponse>(view) {
                    override fun onSuccess(result: LessonResponse) {
                        view?.showLessonList(result.lessonList)
                    }

                    override fun onFailed(exception: ApiException) {
                        view?.loadLessonListFailed(exception)
                    }
                })
    }

    /**
     * Follows the same pattern with a separate handle, so a book reload never cancels a lesson
     * load or the reverse.
     */
    fun getPrepareBookList(sid: String?) {
        bookDisposable?.let {
            it.cancel()
        }
        bookDisposable =
            aiApi.getAiPrepareBookList(sid)
                .compose(RxUtil.io_main())
                .subscribeWith(object : AbstractObserver<BookResponse>(view) {
                    override fun onSuccess(result: BookResponse) {
                        view?.showBookList(result.bookList)
                    }

                    override fun onFailed(exception: ApiException) {
                        view?.loadBookListFailed(exception)
                    }
                })
    }

    /**
     * Called from the activity's onDestroy; it runs the base cleanup, then cancels both handles.
     */
    override fun unSubscribe() {
        super.unSubscribe()

        disposable?.let {
            it.cancel()
        }
        bookDisposable?.let {
            it.cancel()
        }
    }

}
