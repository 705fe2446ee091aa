/*
 * Fetches the unit catalog and the word list from the lesson API on an IO thread and hands the
 * results to the view on the Android main thread. Each kind of load keeps its own Disposable.
 * Starting a new load of the same kind disposes the earlier one, so an older response cannot
 * overwrite a newer request's result. unSubscribe disposes both loads, and any failure is reported
 * to the view through loadFailed.
 */
package student.lesson.improve.textbook.repeat

import io.reactivex.disposables.Disposable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import lib.common.net.ServiceObserver
import student.lesson.beans.PublicCatalogBean
import student.lesson.beans.PublicSubjectsBean
import student.lesson.net.ApiManage

class RepeatPresenter(val view: Contract.View?) : Contract.Presenter {

    private val lessonApi = ApiManage.instance.lessonApi()

    private var unitDisposable: Disposable? = null
    private var wordDisposable: Disposable? = null

    override fun loadUnitList(bookId: Int, moduleId: Int) {
        // With no API instance the call returns quietly, and the view gets neither data nor an
        // error.
        lessonApi ?: return
        if (unitDisposable != null && !unitDisposable!!.isDisposed) {
            unitDisposable!!.dispose()
        }
        // Subscribing returns the observer itself, which is also the Disposable stored for later
        // cancellation.
        unitDisposable = lessonApi.getPublicCatalog("1001", bookId, moduleId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : ServiceObserver<PublicCatalogBean>(view!!) {
                protected override fun onComplete(data: PublicCatalogBean) {
                    // A null unit list is passed through as is, so the view must handle null.
                    view?.showUnitList(data.unitList)
                }

                override fun onError(errText: String, errCode: Int) {
                    view?.loadFailed(errText)
                }
            })
    }

    override fun loadWordList(bookId: Int, moduleId: Int, unitId: Int, lessonId: Int, sid: String?) {
        lessonApi ?: return
        if (wordDisposable != null && !wordDisposable!!.isDisposed) {
            wordDisposable!!.dispose()
        }
        // A null sid is sent as an empty string.
        wordDisposable = lessonApi.getPublicSubject("1001", bookId, moduleId, unitId, lessonId, sid ?: "")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : ServiceObserver<PublicSubjectsBean>(view!!) {
                protected override fun onComplete(data: PublicSubjectsBean) {
                    view?.showWordList(data.wordReadingList)
                }

                override fun onError(errText: String, errCode: Int) {
                    view?.loadFailed(errText)
                }
            })
    }

    /**
     * Each call is guarded, so calling this repeatedly or before any load is harmless.
     */
    override fun unSubscribe() {
        if (unitDisposable != null && !unitDisposable!!.isDisposed) {
            unitDisposable!!.dispose()
        }
        if (wordDisposable != null && !wordDisposable!!.isDisposed) {
            wordDisposable!!.dispose()
        }
    }
}
