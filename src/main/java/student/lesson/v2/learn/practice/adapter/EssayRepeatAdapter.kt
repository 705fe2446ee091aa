/*
 * Binds essay sentences as repeat-practice rows, where the open row shows the styled sentence when
 * present, the recording panel, no mask and, in baowei mode, a tinted background. Score text and a
 * star image come from item.score, and a tick and play button appear once voiceFile is non-empty.
 * open() keeps one open row by remembering its index, so only two rows are redrawn per switch.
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
import student.lesson.v2.learn.util.PracticeHelper

/**
 * isShowScore both reveals the score text and swaps the play button's icon; isNewOriental only
 * changes how the score is turned into a star count.
 */
class EssayRepeatAdapter(sentenceList: MutableList<EssayRepeatItem>
                         , private val isBaowei: Boolean = false
                        , private val isShowScore: Boolean
                        , private val isNewOriental: Boolean = false
) : BaseQuickAdapter<EssayRepeatItem, BaseViewHolder>(R.layout.sl_item_recycler_essay_repeat, sentenceList) {

    /** Binds the list before the adapter is set on it, so getViewByPosition can find rows. */
    fun setRecyclerView(recyclerView: RecyclerView) = onAttachedToRecyclerView(recyclerView)

    private val baoweiBackground = Color.parseColor("#FFFCEF") //暴恶背景
    private val normalBackground = Color.WHITE

    private var position = 0

    override fun convert(helper: BaseViewHolder, item: EssayRepeatItem) {
        val position = helper.layoutPosition

        //头像加载
        ImageLoader.loadImage(context,helper.getView<ImageView>(R.id.img_role_head_icon),item.roleHeadIcon)

        // Tick and play button are both hidden while voiceFile is empty, so they appear together
        // once a recording exists; the star view is always made visible, its picture decided by
        // the score.
        helper.setGone(R.id.layout_top, !item.isTop)
            .setText(R.id.txt_top_label, item.subTitle)
            .setText(R.id.txt_sentence, if (item.isOpen && item.sentenceSpan != null) item.sentenceSpan else item.sentence)  //展开时优先显示带样式的句子
            .setText(R.id.txt_sentence_comment, item.sentenceComment)//句子中文
            .setGone(R.id.txt_my_voice_score, !isShowScore)
            .setImageResource(R.id.img_btn_play_me, if (isShowScore) R.drawable.item_btn_headph else R.drawable.playvoice)
            .setText(R.id.txt_my_voice_score, "${item.score}分") //如果有相应的评分显示
            .setGone(R.id.img_tick, TextUtils.isEmpty(item.voiceFile)) //是否录音了录音了就显示一个绿色的勾
            .setGone(R.id.layout_recording, !item.isOpen) //根据是否有 正在录音 来决定是否显示

            .setGone(R.id.view_line, position == itemCount -1)
            .setBackgroundColor(R.id.layout_content,if (isBaowei && item.isOpen) baoweiBackground else normalBackground)
            .setGone(R.id.view_mask, item.isOpen)

            .setGone(R.id.img_btn_play_me,TextUtils.isEmpty(item.voiceFile))
            .setGone(R.id.img_my_voice_star,false)
            .setImageResource(R.id.img_my_voice_star, PracticeHelper.getScoreStarNum(item.score,isNewOriental).let {
                // Maps the star count from PracticeHelper to a drawable: 1, 2 or 3 picks that many
                // stars, and any other count passes resource id 0 instead of a star drawable.
                when (it) {
                    1 -> R.drawable.icon_star1
                    2 -> R.drawable.icon_star2
                    3 -> R.drawable.icon_star3
                    else -> 0
                }
            })
    }

    fun open(currPosition: Int){
        // An empty list has no row to close or open, so nothing is changed or notified.
        if (data.size == 0){
            return
        }
        data[position].isOpen = false
        notifyItemChanged(position)
        data[currPosition].isOpen = true
        notifyItemChanged(currPosition)
        position = currPosition
    }
}
