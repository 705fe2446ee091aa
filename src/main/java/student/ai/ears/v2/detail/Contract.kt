/*
 * Declares the calls a presenter makes on a song detail screen: showing the book and its songs,
 * starting playback at a list position, unlock and collect results tied to a row position, load
 * failure, and two coin dialogs.
 */
package student.ai.ears.v2.detail

import lib.common.base.v2.mvp.BaseView
import lib.common.exoplayer.EarBookItem
import lib.common.exoplayer.EarSongItem
import lib.common.net.ApiException

interface Contract {
    interface View : BaseView {
        fun showBookInfo(earBookItem: EarBookItem)
        fun showSongList(songList: List<EarSongItem>)
        /**
         * The Boolean result is not read by EarSongPresenter, which calls this only to start
         * playback.
         */
        fun play(position: Int): Boolean

        fun unlockSuccess(position: Int, coinCount: Int)
        fun unlockFailed(ex: ApiException)

        fun collectSuccess(position: Int)
        fun collectFailed(ex: ApiException)

        fun loadFailed(e: ApiException)

        fun showAddCoinDialog(quxueCoin: Int, allCoin: Int)
        fun showTaskFinishDialog(quxueCoin: Int, allCoin: Int)
    }
}
