/*
 * Binds dubbing videos through BaseQuickAdapter, which calls convert once for each bound item with
 * that item's DubBean. Each item shows a rounded cover image, the video name and a count of
 * dubbers; the count is hidden when it is missing or zero.
 */
package student.lesson.adapters

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import lib.common.imageloader.ImageLoader

import student.lesson.R
import student.lesson.beans.DubBean

class FoundDubAdapter(videoList: MutableList<DubBean>) : BaseQuickAdapter<DubBean, BaseViewHolder>(R.layout.layout_dub_found_item, videoList) {

    /**
     * A null list becomes an empty ArrayList.
     */
    constructor(videoList: MutableList<DubBean>?, context: Context?) : this(videoList ?: ArrayList())

    interface OnItemClickLitener {
        fun onItemClick(view: View?, position: Int)
    }

    fun setOnItemClickLitener(listener: OnItemClickLitener?) {
        // Wraps the listener in the library's item click callback. A null listener still installs
        // that callback, which then does nothing.
        setOnItemClickListener { _, view, position -> listener?.onItemClick(view, position) }
    }


    override fun convert(holder: BaseViewHolder, item: DubBean) {

        ImageLoader.loadCornerImageCenterCrop(context, holder.getView<ImageView>(R.id.img_thumb), item.coverImg, 8f, R.drawable.lc_pic_default)

        // The count text falls back to "0" for null, but the row is hidden in that case anyway;
        // for realDubs "12" it reads "12人配音".
        holder.setText(R.id.txt_video_title, item.videoName)
            .setGone(R.id.txt_dub_people, TextUtils.isEmpty(item.realDubs) || item.realDubs == "0")
            .setText(R.id.txt_dub_people, "${item.realDubs ?: "0"}人配音")

    }
}
