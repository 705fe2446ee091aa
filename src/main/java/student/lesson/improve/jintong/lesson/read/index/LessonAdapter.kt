/*
 * Binds ItemData rows to a recycler list with two layouts, chosen by each item's layoutType. Unit
 * rows show the unit name. Lesson rows show the lesson name, a star image and a lesson picture
 * loaded through Glide.
 */
package student.lesson.improve.jintong.lesson.read.index

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import student.lesson.R

class LessonAdapter(lessons:MutableList<ItemData>?):BaseMultiItemQuickAdapter<ItemData, BaseViewHolder>(lessons){


    /**
     * Registers one layout for each layoutType value that convert handles.
     */
    init {
        addItemType(ItemData.LAYOUT_TYPE_UNIT, R.layout.sl_item_jintong_lesson_read_index_unit_recycler)
        addItemType(ItemData.LAYOUT_TYPE_LESSON, R.layout.sl_item_jintong_lesson_read_index_lesson_recycler)
    }

    override fun convert(holder: BaseViewHolder, item: ItemData) {
        // An item whose layoutType matches neither constant falls through and gets no data bound.
        when(item.layoutType){
            ItemData.LAYOUT_TYPE_UNIT -> {
                holder.setText(R.id.txt_unit_name, item.unitName)
            }
            ItemData.LAYOUT_TYPE_LESSON -> {
                // star count 1..3 picks the matching star image, anything else clears it
                holder.setText(R.id.txt_lesson_name, item.name)
                        .setImageResource(R.id.img_star, when(item.numStar){
                            1 -> R.mipmap.sl_jintong_lesson_read_index_star_one
                            2 -> R.mipmap.sl_jintong_lesson_read_index_star_two
                            3 -> R.mipmap.sl_jintong_lesson_read_index_star_three
                            else -> 0
                        })
                val imgView = holder.getView<ImageView>(R.id.img_lesson)
                // Glide loads lessonUrl into the lesson image view, using the adapter's context.
                Glide.with(context).load(item.lessonUrl).into(imgView)
            }
        }
    }
}
