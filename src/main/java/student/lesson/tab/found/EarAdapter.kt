/*
 * Binds each EarItem to a list row that shows its name and a thumbnail loaded from its background
 * image URL, center-cropped with rounded corners by ImageLoader.
 */
package student.lesson.tab.found

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import lib.common.imageloader.ImageLoader

import student.lesson.R
import student.lesson.beans.EarItem

class EarAdapter(songList: MutableList<EarItem>?)
    :BaseQuickAdapter<EarItem,BaseViewHolder>(R.layout.sl_item_tab_found_ear_recycler,songList){
    override fun convert(holder: BaseViewHolder, item: EarItem) {
        holder.setText(R.id.txt_name,item.name)
        val img = holder.getView<ImageView>(R.id.img_thumb)
        ImageLoader.loadCornerImageCenterCrop(context,img,item.bgImgUrl,8F)

    }
}
