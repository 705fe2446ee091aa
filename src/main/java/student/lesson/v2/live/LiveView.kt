/*
 * Declares the callbacks LivePresenter invokes: a show and a failure method each for today's live
 * and the history, plus historyEmpty for an empty history list.
 */
package student.lesson.v2.live

import lib.common.base.v2.mvp.BaseView
import lib.common.net.ApiException

interface LiveView : BaseView {


    /**
     * 加载今日直播失败
     */
    fun loadTodayLiveFailed(ex: ApiException)

    /**
     * 加载直播历史失败
     */
    fun loadHistoryFailed(ex: ApiException)

    /**
     * 展示今日直播
     */
    fun showTodayLive(data: LiveAttr?)

    /**
     * 展示直播历史
     */
    fun showLiveHistory(liveList: List<LiveAttr>?)

    /**
     * 历史为空
     */
    fun historyEmpty()


}
