/*
 * Binds each EarBookItem to an album row: a round cover image from bgImgUrl, levelName as the
 * title and className as the description.
 */
package student.ai.ears.v2.index

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import lib.common.exoplayer.EarBookItem
import lib.common.imageloader.ImageLoader

import student.ai.R

class EarBookAdapter(bookList: MutableList<EarBookItem>?) :
    BaseQuickAdapter<EarBookItem, BaseViewHolder>(R.layout.sa_item_ear_book_list_recycler, bookList) {
    override fun convert(helper: BaseViewHolder, item: EarBookItem) {
        val img = helper.getView<ImageView>(R.id.img_book_cover)
        // Uses the adapter's own context to load the cover into this row's ImageView.
        ImageLoader.loadCircleImage(context, img, item.bgImgUrl)
        helper.apply {
            setText(R.id.txt_book_name, item.levelName)
            setText(R.id.txt_desc, item.className)
        }
    }
}
