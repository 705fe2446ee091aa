/*
 * Declares the callbacks a dub video detail screen implements so a presenter can deliver loaded
 * details, recommended videos, student avatars, like results and failures.
 */
package student.user.v2.dub.detail

import lib.common.base.v2.mvp.BaseView
import lib.common.net.ApiException
import lib.student.beans.dub.DubVideoItem
import lib.student.beans.dub.VideoInfoBean

interface Contract {

    interface DubVideoDetailView : BaseView {

        fun loadVideoDetailSuccess(detail: VideoInfoBean?)
        fun loadVideoDetailFailed(ex: ApiException)

        /**
         * The presenter passes a null ex when the like succeeded and the exception when it failed.
         */
        fun addLikeResult(isSuccess: Boolean, ex: ApiException?)
        fun showStudentAvatar(avatars: List<String>)
        fun showRecommendVideoList(videoList: List<DubVideoItem>)
    }
}
