/*
 * Lists the sentences of a dub result that contain wrong words. Each prebuilt SpannableString is
 * bound to the TextView as it is, so its red spans show unchanged.
 */
package student.user.v2.dub.preview

import android.text.SpannableString

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import student.user.R

/**
 * 配音结果中有错误单词（标红）的句子
 */
class SentenceAdapter(sentences: MutableList<SpannableString>) :
    BaseQuickAdapter<SpannableString, BaseViewHolder>(R.layout.su_item_dub_preview_sentence, sentences) {

    override fun convert(holder: BaseViewHolder, item: SpannableString) {
        holder.setText(R.id.txt_sentence, item)
    }
}
