/*
 * Binds LiveAttr items to playback rows and copies the given list into a mutable list the adapter
 * owns.
 */
package student.lesson.v2.live

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import lib.common.imageloader.ImageLoader
import student.lesson.R

class LiveHistoryAdapter(liveList: List<LiveAttr>?) : BaseQuickAdapter<LiveAttr, BaseViewHolder>(R.layout.sl_item_live_playback_recycler, liveList?.toMutableList()) {
    override fun convert(holder: BaseViewHolder, item: LiveAttr) {
        ImageLoader.loadCornerImageCenterCrop(context, holder.getView<ImageView>(R.id.img_cover), item.coverImg, 8f)
        // A playStatus of 1 shows playComment, while every other status shows liveTime.
        holder.setText(R.id.txt_live_name, item.name)
                .setText(R.id.txt_people_num_tips, if (item.playStatus == 1) item.playComment else item.liveTime)

    }
}
