/*
 * Shows unit headers and lesson rows in one flat list using a single item layout, hiding whichever
 * part does not apply to each row. select keeps one lesson highlighted: it flips isSelected on the
 * ItemData and redraws only the rows that changed. selectPosition records which row is currently
 * highlighted.
 */
package student.lesson.improve.textbook.repeat

import android.graphics.Color
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import student.lesson.R

class UnitLessonAdapter(data: MutableList<ItemData>?) : BaseQuickAdapter<ItemData, BaseViewHolder>(R.layout.activity_outsize_item, data) {

    private var selectPosition = 1

    override fun convert(holder: BaseViewHolder,  item: ItemData) {
        // A unit row shows only its header and a lesson row only its name, and only lesson names
        // take the selection colors.
        holder.setGone(R.id.lin_unitName, item.isUnit.not())
            .setGone(R.id.lessonName, item.isUnit)
            .setText(R.id.unitName, item.name)
            .setText(R.id.lessonName, item.name)
            .setTextColor(R.id.lessonName, if (item.isSelected) Color.parseColor("#FF9805") else Color.BLACK)
            .setBackgroundColor(R.id.lessonName, if (item.isSelected) Color.parseColor("#FFF3EA") else Color.WHITE)
    }

    /**
     * For example, moving from row 1 to row 3 clears row 1, marks row 3, redraws just those two
     * rows and stores 3.
     */
    fun select(position: Int) {
        if (selectPosition == position) {
            return
        }
        if (selectPosition > 0) {
            data[selectPosition].isSelected = false
            notifyItemChanged(selectPosition)
        }
        if (position < data.size) {
            data[position].isSelected = true
            notifyItemChanged(position)
            selectPosition = position
        }
    }

}
