/*
 * Runs the song detail screen's network requests and passes each outcome to the view. It can load
 * a book's songs by book and level or by class, lesson and card, collect a song, unlock a song,
 * and report a finished listen for coins. Each kind of request has its own disposable slot, and
 * starting a request cancels the pending one in that slot. Both load methods share one slot, so a
 * later load replaces an earlier one. unSubscribe cancels all four slots before the base cleanup.
 */
package student.ai.ears.v2.detail

import io.reactivex.disposables.Disposable
import lib.common.base.v2.mvp.BasePresenter
import lib.common.exoplayer.EarBookItem
import lib.common.exoplayer.UnlockSongResponse
import lib.common.net.ApiException
import lib.common.net.EmptyData
import lib.common.net.v2.AbstractObserver
import lib.common.net.v2.cancel
import lib.common.utils.RxUtil
import student.ai.ears.detail.EarsFinishResponse
import student.ai.net.AIApi
import student.ai.net.ApiManage

class EarSongPresenter(private val view: Contract.View) : BasePresenter(view) {
    private val aiApi: AIApi = ApiManage.getInstance().aiApi()

    /**
     * Shared by getBookSongInfo and getIndexStyle1BookSongInfo, so either one cancels the other's
     * pending load.
     */
    private var disposable: Disposable? = null
    private var collectDisposable: Disposable? = null
    private var finishDisposable: Disposable? = null
    private var unlockDisposable: Disposable? = null


    //  听歌获取歌曲列表信息
    fun getBookSongInfo(sid: String?, bookId: Int, levelId: Int, earId: Int = 0) {
        disposable?.let {
            it.cancel()
        }
        disposable = aiApi.getEarBookSongInfo(sid, bookId, levelId)
            .compose(RxUtil.io_main())
            .subscribeWith(object : AbstractObserver<EarBookItem>(view) {
                override fun onSuccess(result: EarBookItem) {
                    // With null or empty songs, no list is shown and nothing plays; only the book
                    // info is shown.
                    result.songs?.run {
                        if (this.isNotEmpty()) {
                            view?.showSongList(this)
                            // The start index defaults to 0. A non-zero earId selects the first
                            // song whose earsId matches, and no match keeps 0. For example, earId
                            // 42 on songs with ids 10, 42, 42 gives index 1.
                            var index = 0
                            if (earId != 0) {
                                run forEach@{
                                    this.forEachIndexed { i, item ->
                                        if (item.earsId == earId) {
                                            index = i
                                            // Returning to the forEach label leaves the run block,
                                            // which stops the scan at the first match.
                                            return@forEach
                                        }
                                    }
                                }
                            }
                            view?.play(index)
                        }
                    }
                    // Book info is shown after the list and play calls, and it is still shown when
                    // the list is empty.
                    view?.showBookInfo(result)
                }

                override fun onFailed(exception: ApiException) {
                    view?.loadFailed(exception)
                }
            })
    }

    /**
     * Follows the same flow as getBookSongInfo, but the songs come from the class, lesson and card
     * ids.
     */
    fun getIndexStyle1BookSongInfo(sid: String?, classId: String, lessonId: String, cardId: String, earId: Int = 0) {
        disposable?.let {
            it.cancel()
        }
        disposable = aiApi.getIndexStyle1EarBookSongInfo(sid, classId, lessonId, cardId)
            .compose(RxUtil.io_main())
            .subscribeWith(object : AbstractObserver<EarBookItem>(view) {
                override fun onSuccess(result: EarBookItem) {
                    result.songs?.run {
                        if (this.isNotEmpty()) {
                            view?.showSongList(this)
                            var index = 0
                            if (earId != 0) {
                                run forEach@{
                                    this.forEachIndexed { i, item ->
                                        if (item.earsId == earId) {
                                            index = i
                                            return@forEach
                                        }
                                    }
                                }
                            }
                            view?.play(index)
                        }
                    }
                    view?.showBookInfo(result)
                }

                override fun onFailed(exception: ApiException) {
                    view?.loadFailed(exception)
                }
            })
    }

    fun collectEarSong(sid: String?, earId: Int, position: Int) {
        collectDisposable.cancel()
        // The row position is captured in the callback, so the view learns which row the collect
        // result belongs to.
        collectDisposable = aiApi.collectEarSong(sid, earId)
            .compose(RxUtil.io_main())
            .subscribeWith(object : AbstractObserver<EmptyData>(view) {
                override fun onSuccess(result: EmptyData) {
                    view?.collectSuccess(position)
                }

                override fun onFailed(exception: ApiException) {
                    view?.collectFailed(exception)
                }
            })
    }

    fun unlockEarSong(sid: String?, earId: Int, position: Int) {
        unlockDisposable?.cancel()
        unlockDisposable = aiApi.unlockEarSong(sid, earId)
            .compose(RxUtil.io_main())
            .subscribeWith(object : AbstractObserver<UnlockSongResponse>(view) {
                override fun onSuccess(result: UnlockSongResponse) {
                    // result.coin is passed with the position, so the view can update both the row
                    // and the coin count.
                    view?.unlockSuccess(position, result.coin)
                }

                override fun onFailed(exception: ApiException) {
                    view?.unlockFailed(exception)
                }
            })
    }

    fun finishedAiDailyEars(sid: String?, earsId: Int, classId: String?, channelId: String?) {
        finishDisposable?.cancel()
        finishDisposable = aiApi.finishedAiDailyEars(sid, earsId, 1, classId, channelId)
            .compose(RxUtil.io_main())
            .subscribeWith(object : AbstractObserver<EarsFinishResponse>(view) {
                override fun onSuccess(result: EarsFinishResponse) {
                    val quxueCoin = result.quxueCoin
                    // With quxueCoin above 0 and isShow equal to 1, the task-finish dialog is
                    // shown. With quxueCoin above 0 and any other isShow, the add-coin dialog is
                    // shown. A value of 0 or less shows nothing. For example, quxueCoin 5 with
                    // isShow 0 shows the add-coin dialog.
                    if (quxueCoin > 0 && result.isShow == 1) {
                        view?.showTaskFinishDialog(quxueCoin, result.allCoin)
                    } else if (quxueCoin > 0) {
                        view?.showAddCoinDialog(quxueCoin, result.allCoin)
                    }
                }

                // Failures are not passed to the view, so a failed finish report leaves the screen
                // unchanged.
                override fun onFailed(exception: ApiException) {
                }
            })
    }


    override fun unSubscribe() {
        disposable?.cancel()
        collectDisposable?.cancel()
        finishDisposable?.cancel()
        unlockDisposable?.cancel()
        super.unSubscribe()
    }
}
