/*
 * Shows the chosen sentence options as chips. It uses the same row layout as the bottom list but
 * restyles each chip in convert with a fixed rounded background and white text.
 */
package student.lesson.adapters

import android.graphics.Color

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import student.lesson.R
import student.lesson.beans.MakeSentencesItem

class MakeSentencesTopAdapter(words: MutableList<MakeSentencesItem>?) :
    BaseQuickAdapter<MakeSentencesItem, BaseViewHolder>( R.layout.sl_item_part4_subject_type_15_recycler, words){
    override fun convert(holder: BaseViewHolder, item: MakeSentencesItem) {
        // The style is applied again on every bind, so it overrides whatever the shared layout
        // defines for txt_word.
        holder.setBackgroundResource(R.id.txt_word,R.drawable.selector_color_ffa70e_corners_21)
            .setTextColor(R.id.txt_word,Color.WHITE)
            .setText(R.id.txt_word, item.option)
    }

}
