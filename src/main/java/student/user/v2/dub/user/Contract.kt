/*
 * Declares the callbacks a user dub screen implements so its presenter can deliver loaded video
 * details, load failures and dub progress read from the database.
 */
package student.user.v2.dub.user

import lib.common.base.v2.mvp.BaseView
import lib.common.db.DubProgress
import lib.common.net.ApiException
import lib.student.beans.dub.VideoInfoBean

interface Contract {

    interface UserDubView : BaseView {
        //显示配音详情信息
        fun loadVideoDetailSuccess(detail: VideoInfoBean?)

        //显示配音详情失败
        fun loadVideoDetailFailed(ex: ApiException)

        //从数据库加载配音进度
        fun showDubProgress(dubProgress: DubProgress?, videoId: Int, typeId: Int)
    }

}
