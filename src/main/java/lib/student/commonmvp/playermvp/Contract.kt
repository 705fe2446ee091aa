package lib.student.commonmvp.playermvp

import lib.common.base.v2.mvp.BaseView
import lib.common.exoplayer.EarSongItem
import lib.common.net.ApiException

/**
 * Contract of the main screen's ear-song player: the presenter hands over the song list.
 */
interface Contract {
    interface View : BaseView {
        /**
         * The presenter calls this before play(0), so the view holds the list that play's position
         * indexes.
         */
        fun showSongList(songs: ArrayList<EarSongItem>)

        /**
         * Position is an index into the list last passed to showSongList.
         */
        fun play(position: Int): Boolean

        fun loadFailed(ex: ApiException)
    }
}
