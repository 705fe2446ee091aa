/*
 * Binds each lesson cell. The text is lessonContent-lessonName with null parts shown as empty; for
 * example, null content and "Unit1" gives "-Unit1". The finish badge is visible only when
 * hasFinish is true, and the cover image is loaded from lessonImg through ImageLoader.
 */
package student.ai.prepare.index

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import lib.common.imageloader.ImageLoader
import student.ai.R

class IndexLessonAdapter(itemLessons: MutableList<ItemLesson>?) :
    BaseQuickAdapter<ItemLesson, BaseViewHolder>(
        R.layout.sa_item_prepare_index_lesson_recycler,
        itemLessons
    ) {
    override fun convert(holder: BaseViewHolder, item: ItemLesson) {
        holder.setText(R.id.txt_lesson_name, "${item.lessonContent ?: ""}-${item.lessonName ?: ""}")
            .setGone(R.id.img_finish, !item.hasFinish)
        ImageLoader.loadImage(
            context,
            holder.getView<ImageView>(R.id.img_lesson),
            item.lessonImg
        )
    }
}
