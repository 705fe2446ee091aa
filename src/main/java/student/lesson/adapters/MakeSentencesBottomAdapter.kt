/*
 * Binds each sentence-building option as a word chip. BaseQuickAdapter calls convert for every row
 * it shows, and the chip's selected state follows the item's isSelect flag.
 */
package student.lesson.adapters

import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import student.lesson.R
import student.lesson.beans.MakeSentencesItem

class MakeSentencesBottomAdapter( words: MutableList<MakeSentencesItem>?) :
    BaseQuickAdapter<MakeSentencesItem, BaseViewHolder>( R.layout.sl_item_part4_subject_type_15_recycler, words){
    override fun convert(holder: BaseViewHolder, item: MakeSentencesItem) {
        holder.setText(R.id.txt_word, item.option)
            // isSelected is set on every bind, so the layout's selector shows the current state
            // and a recycled chip drops its old state.
            holder.getView<TextView>(R.id.txt_word).isSelected = item.isSelect
    }
}
