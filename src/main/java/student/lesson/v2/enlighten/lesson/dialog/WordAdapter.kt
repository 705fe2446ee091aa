/*
 * Binds each word of the given list to the tvText view of one target-word row; the list is handed
 * to BaseQuickAdapter as its data.
 */
package student.lesson.v2.enlighten.lesson.dialog

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import student.lesson.R

/**
 * 课程目标中的单词列表
 */
class WordAdapter(words: MutableList<String>) :
    BaseQuickAdapter<String, BaseViewHolder>(R.layout.sl_item_target_word, words) {

    override fun convert(holder: BaseViewHolder, item: String) {
        holder.setText(R.id.tvText, item)
    }
}
