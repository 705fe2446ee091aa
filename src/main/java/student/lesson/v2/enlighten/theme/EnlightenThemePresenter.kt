/*
 * Loads the theme list for a book and level and reports the outcome to the view. A null or empty
 * unitArr calls empty(), a non-empty one calls showThemeList, and an ApiException calls
 * loadThemeFailed. Only one request is held at a time. It is cancelled when a new load starts and
 * when the presenter unsubscribes.
 */
package student.lesson.v2.enlighten.theme

import io.reactivex.disposables.Disposable
import lib.common.base.v2.mvp.BasePresenter
import lib.common.net.ApiException
import lib.common.net.v2.AbstractObserver
import lib.common.net.v2.cancel
import lib.common.utils.RxUtil
import student.lesson.beans.UnitOrThemeListResponse
import student.lesson.net.ApiManage

class EnlightenThemePresenter(val view: EnlightenThemeView) : BasePresenter(view) {
    private val lessonApi = ApiManage.instance.lessonApi()

    private var disposable: Disposable? = null

    /**
     * A null sid is sent as an empty string, and bookId and levelId are sent as their string
     * forms.
     */
    fun getThemeList(sid: String?, bookId: Int, levelId: Int) {
        // Cancels any earlier request before starting this one, so only the latest call is held in
        // disposable.
        disposable?.cancel()
        disposable = lessonApi.getUnitOrThemeList(sid ?: "", bookId.toString(), levelId.toString())
            .compose(RxUtil.io_main())
            .subscribeWith(object : AbstractObserver<UnitOrThemeListResponse>(view) {
                override fun onSuccess(result: UnitOrThemeListResponse) {
                    if (result.unitArr == null || result.unitArr.isEmpty()) {
                        view.empty()
                    } else {
                        view.showThemeList(result.unitArr)
                    }
                }

                override fun onFailed(exception: ApiException) {
                    view.loadThemeFailed(exception)
                }
            })
    }

    /**
     * Also cancels the pending theme request on top of the base cleanup.
     */
    override fun unSubscribe() {
        super.unSubscribe()
        disposable?.cancel()
    }
}
