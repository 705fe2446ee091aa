/*
 * Declares what the dub video presenter tells its view: a first page, a later page, a failure of
 * either, an empty first page, and the end of paging once a page comes back short.
 */
package student.user.v2.dub.list.sub

import lib.common.base.v2.mvp.BaseView
import lib.common.net.ApiException
import lib.student.beans.dub.DubVideoItem

interface Contract {
    interface DubSubView : BaseView {
        /**
         * 加载数据成功
         */
        fun loadVideoSuccess(videoList: List<DubVideoItem>)

        /**
         * 加载数据失败
         */
        fun loadVideoFailed(ex: ApiException)

        /**
         * 加载更多数据成功
         */
        fun loadMoreVideoSuccess(videoList: List<DubVideoItem>)

        /**
         * 加载更多失败
         */
        fun loadMoreVideoFailed(ex: ApiException)

        /**
         * 空数据
         */
        fun empty()

        /**
         * 加载更多数据结束，关闭加载
         */
        fun loadComplete()
    }
}
