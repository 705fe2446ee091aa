/*
 * Shows IconBean buttons in item_index_style1_tab_recycler rows, each with its name in 14sp text
 * and an image loaded through ImageLoader. The given list is copied into a mutable list for
 * BaseQuickAdapter.
 */
package student.grade.adapters

import android.util.TypedValue
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import lib.common.imageloader.ImageLoader

import student.grade.R
import student.lesson.beans.IconBean

class IndexStyle1ButtonAdapter(buttons: List<IconBean>) : BaseQuickAdapter<IconBean, BaseViewHolder>(R.layout.item_index_style1_tab_recycler, buttons.toMutableList()) {
    override fun convert(holder: BaseViewHolder, item: IconBean) {
        val tv: TextView = holder.getView(R.id.txt_button_content)
        val linearLayout = holder.getView<LinearLayout>(R.id.ll_parent)

        tv.text = item.name
        val img = holder.getView<ImageView>(R.id.img_button_icon)
        ImageLoader.loadImage(this.context, img, item.image)
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        val lp = linearLayout.layoutParams
        // The width depends on the total item count, not on this item: with 3 buttons each
        // ll_parent gets MATCH_PARENT, while with 5 buttons each one gets WRAP_CONTENT.
        if (data.size <= 4) {
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT
        } else {
            lp.width = ViewGroup.LayoutParams.WRAP_CONTENT
        }
        // Assigning the params back makes the view request layout with the new width.
        linearLayout.layoutParams = lp


    }


}
