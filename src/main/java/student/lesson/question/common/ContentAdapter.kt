package student.lesson.question.common

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import lib.common.imageloader.ImageLoader

import student.lesson.R

/**
 * 原文列表：图片与文字依次显示
 */
class ContentAdapter(list: MutableList<OriginalTextItemData>) :
    BaseQuickAdapter<OriginalTextItemData, BaseViewHolder>(R.layout.sl_item_original_text_content, list) {

    /**
     * Exactly one of the two views is visible per row; an image item loads content as the image
     * address.
     */
    override fun convert(holder: BaseViewHolder, item: OriginalTextItemData) {
        holder.setGone(R.id.img_content, !item.isImage)
            .setGone(R.id.txt_content, item.isImage)
        // Both branches run on every bind, so a recycled row never keeps the other kind's content
        // visible.
        if (item.isImage) {
            ImageLoader.loadImage(context, holder.getView<ImageView>(R.id.img_content), item.content)
        } else {
            holder.setText(R.id.txt_content, item.content)
        }
    }
}
