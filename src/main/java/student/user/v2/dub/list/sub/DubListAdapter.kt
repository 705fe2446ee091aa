/*
 * Binds each DubVideoItem to a list row showing a rounded, center-cropped cover image, its title
 * and a dub count. LoadMoreModule adds load-more paging.
 */
package student.user.v2.dub.list.sub

import android.text.TextUtils
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import lib.common.imageloader.ImageLoader
import lib.student.beans.dub.DubVideoItem
import student.user.R

class DubListAdapter(videoList: MutableList<DubVideoItem>?) : BaseQuickAdapter<DubVideoItem, BaseViewHolder>(
    R.layout.su_item_dub_list_recycler,videoList
), LoadMoreModule {

    override fun convert(holder: BaseViewHolder, item: DubVideoItem) {
        ImageLoader.loadCornerImageCenterCrop(context, holder.getView<ImageView>(R.id.img_thumb), item.coverImg,8f,R.drawable.lc_pic_default)

        // The count view is hidden when realDubs is null, empty or "0". Otherwise, for example
        // with "12", it shows 12 followed by the fixed suffix.
        holder.setText(R.id.txt_video_title,item.title)
            .setGone(R.id.txt_dub_people,TextUtils.isEmpty(item.realDubs) || item.realDubs == "0")
            .setText(R.id.txt_dub_people,"${item.realDubs ?: "0"}人配音")
    }
}
