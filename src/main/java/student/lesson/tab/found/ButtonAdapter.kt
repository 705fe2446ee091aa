/*
 * Binds each IconBean to a list row that shows its name and an image loaded through ImageLoader,
 * and shrinks the label font when the list is long.
 */
package student.lesson.tab.found

import android.util.TypedValue
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import lib.common.imageloader.ImageLoader

import student.lesson.R
import student.lesson.beans.IconBean

class ButtonAdapter(buttons: MutableList<IconBean>?)
    : BaseQuickAdapter<IconBean, BaseViewHolder>(R.layout.sl_item_tab_found_button_recycler, buttons) {

    override fun convert(holder: BaseViewHolder, item: IconBean) {
        val text = holder.getView<TextView>(R.id.txt_button_content)
        text.text = item.name
        val icon = holder.getView<ImageView>(R.id.img_button_icon)
        ImageLoader.loadImage(context, icon, item.image)

        // The check uses the size of the whole adapter list, not the item, so five or more entries
        // give every label 13sp and four or fewer give 14sp.
        if (data.size > 4) {
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13F)
        } else {
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14F)
        }
    }
}
