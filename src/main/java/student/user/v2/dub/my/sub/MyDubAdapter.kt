/*
 * Binds dub items into recycler rows. A constructor flag picks draft rows, which show completion
 * percent, or published rows, which show creation time. A separate edit mode adds a checkbox
 * column whose checked state mirrors each item's selection flag.
 */
package student.user.v2.dub.my.sub

import android.widget.CheckBox
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import lib.common.imageloader.ImageLoader
import student.user.R

class MyDubAdapter(
        dubList: MutableList<MyDubItem>?,
        private val isDraftBox: Boolean
) : BaseQuickAdapter<MyDubItem, BaseViewHolder>(R.layout.su_item_my_dub_recycler, dubList) {

    var isEditModel = false
        private set

    override fun convert(holder: BaseViewHolder, item: MyDubItem) {
        // Draft rows show the progress layout and hide the time, and published rows do the
        // reverse. The checkbox shows only in edit mode.
        holder.setGone(R.id.layout_progress, !isDraftBox)
                .setGone(R.id.txt_time, isDraftBox)
                .setText(R.id.txt_title, item.title)
                .setText(R.id.txt_time, item.createTime)
                .setText(R.id.txt_dub_finish_percent, "完成 ${item.percent}%")
                .setGone(R.id.checkbox, !isEditModel)
        val checkbox = holder.getView<CheckBox>(R.id.checkbox)
        checkbox.isChecked = item.isSelected
        ImageLoader.loadCornerImageCenterCrop(context,
                holder.getView<ImageView>(R.id.img_video_cover), item.coverImg, 8f)
    }

    /**
     * Rebinds every row so checkbox visibility follows the new mode. Items keep their isSelected
     * flags across toggles.
     */
    fun toggleEditModel() {
        isEditModel = !isEditModel
        notifyDataSetChanged()
    }
}
