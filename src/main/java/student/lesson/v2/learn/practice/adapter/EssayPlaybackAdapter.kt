/*
 * Shows each essay sentence as a read-only playback row with avatar, optional header, sentence and
 * translation, tinting the open row's two texts. Every bind hides the score, tick, recording, mask
 * and star views. open() moves the single open flag and redraws only the old and new rows.
 */
package student.lesson.v2.learn.practice.adapter

import android.graphics.Color
import android.text.TextUtils
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

import lib.common.imageloader.ImageLoader
import lib.student.beans.question.essay.EssayRepeatItem

import student.lesson.R

class EssayPlaybackAdapter(sentenceList: MutableList<EssayRepeatItem>) : BaseQuickAdapter<EssayRepeatItem, BaseViewHolder>(R.layout.sl_item_recycler_essay_repeat, sentenceList) {

    /** Binds the list before the adapter is set on it, so getViewByPosition can find rows. */
    fun setRecyclerView(recyclerView: RecyclerView) = onAttachedToRecyclerView(recyclerView)

    private val baoweiBackground = Color.parseColor("#FFFCEF") //暴恶背景
    private val normalBackground = Color.WHITE
    private val playbackTextColor =Color.parseColor("#32DEC6") //回放 展开状态的字体颜色
    private val normalTextColor = Color.parseColor("#A4A4A4") //正常的字体颜色
    private var position = 0

    override fun convert(helper: BaseViewHolder, item: EssayRepeatItem) {
        // Row index, shadowing the open-row field; the divider is dropped on the last row, e.g.
        // with 5 items row 4 hides view_line.
        val position = helper.layoutPosition

        //头像加载
        ImageLoader.loadImage(context,helper.getView<ImageView>(R.id.img_role_head_icon),item.roleHeadIcon)

        // The play button is hidden here but set again further down the chain from voiceFile, so
        // that later call wins: it shows only when a recording path is non-empty.
        helper.setGone(R.id.layout_top, !item.isTop)
            .setText(R.id.txt_top_label, item.subTitle)
            .setText(R.id.txt_sentence, item.sentence)  //回放的句子
            .setTextColor(R.id.txt_sentence, if (item.isOpen) playbackTextColor else normalTextColor)
            .setText(R.id.txt_sentence_comment, item.sentenceComment)//句子中文
            .setTextColor(R.id.txt_sentence_comment, if (item.isOpen) playbackTextColor else normalTextColor)
            .setGone(R.id.txt_my_voice_score, true) //回放只有底部一个模式，所以逻辑不一样，没有分数的
            .setGone(R.id.img_btn_play_me, true) //播放自己录音的按钮隐藏掉 后面需要判断状态进行显示
            .setGone(R.id.txt_my_voice_score, true)
            .setGone(R.id.img_tick, true)
            .setGone(R.id.layout_recording, true)

            .setGone(R.id.view_line, position == itemCount -1)
            .setBackgroundColor(R.id.layout_content,normalBackground)

            .setGone(R.id.view_mask,true) //回放的时候水波纹比较特殊

            .setGone(R.id.img_btn_play_me,TextUtils.isEmpty(item.voiceFile))
            .setGone(R.id.img_my_voice_star,true)
    }

    fun open(currPosition: Int){
        if (data.size == 0){
            return
        }
        // Clears the remembered row before opening the new one, so if both indices are equal the
        // row still ends open; both rows are notified so convert redraws their colours.
        data[position].isOpen = false
        notifyItemChanged(position)
        data[currPosition].isOpen = true
        notifyItemChanged(currPosition)
        position = currPosition
    }
}
