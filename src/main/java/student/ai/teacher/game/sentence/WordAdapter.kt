/*
 * Binds WordItem tiles to the word grid: a used tile shows no text and is disabled and not
 * clickable, while any other tile shows its word.
 */
package student.ai.teacher.game.sentence

import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import student.ai.R

class WordAdapter(words: MutableList<WordItem>) :
    BaseQuickAdapter<WordItem, BaseViewHolder>(R.layout.item_game_sentence_bottom_word_recycler, words) {
    override fun convert(holder: BaseViewHolder, item: WordItem) {
        holder.setText(R.id.txt_word, if (item.hasChoice) "" else item.word)
            .setEnabled(R.id.txt_word, !item.hasChoice)
        holder.getView<TextView>(R.id.txt_word).isClickable = !item.hasChoice
    }


}
