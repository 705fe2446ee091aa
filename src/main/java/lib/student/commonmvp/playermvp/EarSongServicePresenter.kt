package lib.student.commonmvp.playermvp

import lib.common.base.v2.mvp.BasePresenter
import lib.common.exoplayer.EarBookItem
import lib.common.net.ApiException
import lib.common.net.v2.AbstractObserver
import lib.common.utils.RxUtil

/**
 * Loads the daily ear songs for the main screen's floating player.
 */
class EarSongServicePresenter(private val view: Contract.View) : BasePresenter(view) {

    /**
     * An empty list shows nothing; otherwise the view gets the songs and plays the first one.
     */
    fun getBookSongList(sid: String, classId: String) {
        // Kept in compositeDisposable so the request can be disposed with the presenter's other
        // requests.
        compositeDisposable.add(
            ApiManage.getInstance().aiApi().getAiDailyEars(sid, classId)
                .compose(RxUtil.io_main())
                .subscribeWith(object : AbstractObserver<EarBookItem>(view) {
                    override fun onSuccess(result: EarBookItem) {
                        val songs = result.songs
                        // A null or empty list leaves the view as it was. An earlier list stays
                        // shown and nothing new plays.
                        if (!songs.isNullOrEmpty()) {
                            view.showSongList(songs)
                            // Index 0 is always valid here, since the list was just checked to be
                            // non-empty.
                            view.play(0)
                        }
                    }

                    override fun onFailed(exception: ApiException) {
                        view.loadFailed(exception)
                    }
                })
        )
    }
}
