/*
 * Adapter for the horizontal list of teacher comment image URLs: ImageLoader loads each item into
 * the row's image view with a corner radius of 8.
 */
package student.lesson.v2.enlighten.homework.check

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import lib.common.imageloader.ImageLoader
import student.lesson.R

internal class TeacherCommentImageAdapter(imageList: MutableList<String>) : BaseQuickAdapter<String, BaseViewHolder>(R.layout.sl_item_enlighten_homework_check_image, imageList) {

    override fun convert(holder: BaseViewHolder, item: String) {
        ImageLoader.loadCornerImage(context, holder.getView<ImageView>(R.id.img_teacher_comment), item, 8f)
    }
}
