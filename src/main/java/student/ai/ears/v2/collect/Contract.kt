/*
 * View side of the favourites screen: one callback for each possible result of the favourites
 * request.
 */
package student.ai.ears.v2.collect

import lib.common.base.v2.mvp.BaseView
import lib.common.exoplayer.EarSongItem
import lib.common.net.ApiException

interface Contract {

    interface View : BaseView {
        /**
         * empty
         */
        fun empty()

        /**
         * 加载失败
         */
        fun loadFailed(ex: ApiException)

        /**
         * 显示收藏列表
         */
        fun showCollectList(songs: List<EarSongItem>)

    }
}
