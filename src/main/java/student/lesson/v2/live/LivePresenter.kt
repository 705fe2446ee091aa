/*
 * Fetches today's live session and the live history for a given sid through the lesson API, and
 * routes each result or ApiException to the matching LiveView callback. A third request reports a
 * play count and ignores its outcome. Each request is composed with RxUtil.io_main() and
 * subscribed with an AbstractObserver built on the same view. Its disposable is added to the
 * compositeDisposable inherited from BasePresenter, so callers keep no subscriptions themselves.
 */
package student.lesson.v2.live

import lib.common.base.v2.mvp.BasePresenter
import lib.common.base.v2.mvp.BaseView
import lib.common.net.ApiException
import lib.common.net.EmptyData
import lib.common.net.v2.AbstractObserver
import lib.common.utils.RxUtil
import student.lesson.net.ApiManage
import student.lesson.net.LessonApi

class LivePresenter(val view: LiveView?) : BasePresenter(view) {

    /**
     * The API handle is taken once per presenter and shared by all three requests.
     */
    private val lessonApi: LessonApi = ApiManage.instance.lessonApi()

    /**
     * 获取直播信息
     */
    fun getTodayLive(sid: String?) {
        val disposable = lessonApi.getTodayLiveData(sid).compose(RxUtil.io_main())
                .subscribeWith(
                        object : AbstractObserver<LiveAttr>(view as BaseView?) {
                            override fun onSuccess(result: LiveAttr) {
                                // The view may be null, in which case the result is silently
                                // dropped.
                                view?.showTodayLive(result)
                            }

                            override fun onFailed(exception: ApiException) {
                                view?.loadTodayLiveFailed(exception)
                            }
                        }
                )
        compositeDisposable.add(disposable)
    }

    /**
     * 获取直播历史
     */
    fun getLveHistory(sid: String?) {
        val disposable = lessonApi.getLiveHistory(sid).compose(RxUtil.io_main())
                .subscribeWith(
                        object : AbstractObserver<LiveHistoryResponse>(view as BaseView?) {
                            override fun onSuccess(result: LiveHistoryResponse) {
                                // The == true check splits three cases: an empty list goes to
                                // historyEmpty, while a non-empty list and a null list both reach
                                // showLiveHistory, the latter as null.
                                if (result.list?.isEmpty() == true) {
                                    view?.historyEmpty()
                                } else {
                                    view?.showLiveHistory(result.list)
                                }
                            }

                            override fun onFailed(exception: ApiException) {
                                view?.loadHistoryFailed(exception)
                            }

                        }
                )
        compositeDisposable.add(disposable)
    }

    /**
     * 增加直播播放次数，结果不做处理
     */
    fun addLivePlayNum(sid: String? ,id:Int){
        val disposable=lessonApi.addLivePlayNum(sid,id).compose(RxUtil.io_main())
                .subscribeWith(object : AbstractObserver<EmptyData>(view as BaseView?) {
                    // Both handlers are empty, so neither success nor failure reaches the view.
                    override fun onSuccess(result: EmptyData) {
                    }

                    override fun onFailed(exception: ApiException) {
                    }

                })
        compositeDisposable.add(disposable)
    }
}
