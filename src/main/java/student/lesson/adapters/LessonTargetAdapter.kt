/*
 * Shows a lesson's targets as one list that mixes header rows with word, sentence and dialogue
 * rows. getItemViewType turns each bean's type into a private view-type constant, and
 * onCreateViewHolder inflates the matching layout and builds the matching holder. Each holder
 * finds its views in initView and fills them from a TargetItemBean in bindData. Word, sentence and
 * dialogue rows also use the bean's isEnd flag to choose between a rounded-bottom drawable and a
 * plain color background.
 */
package student.lesson.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import lib.common.base.BaseRecyclerAdapter

import student.lesson.R
import student.lesson.beans.TargetItemBean

/**
 * 课程目标
 */
class LessonTargetAdapter(mContext: Context) : BaseRecyclerAdapter<TargetItemBean>(mContext) {
    /**
     * View-type constants start at 1 while bean types start at 0; getItemViewType translates
     * between the two, so both sets of numbers must change together.
     */
    private val ITEM_HEAD = 1//作为头部
    private val ITEM_WORD = 2//单词
    private val ITEM_SENTENCE = 3//句型
    private val ITEM_DIALOGUE = 4//会话
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder<TargetItemBean> {
        var holder: ViewHolder<TargetItemBean>
        when (viewType) {
            ITEM_HEAD -> {
                holder = HeadViewHolder(LayoutInflater.from(mContext).inflate(R.layout.sl_item_target_head, parent, false))
            }
            ITEM_WORD -> {
                holder = WordViewHolder(LayoutInflater.from(mContext).inflate(R.layout.sl_item_target_word, parent, false))
            }
            ITEM_SENTENCE -> {
                holder = SentenceViewHolder(LayoutInflater.from(mContext).inflate(R.layout.sl_item_target_sentence, parent, false))
            }
            ITEM_DIALOGUE -> {
                holder = DialogueViewHolder(LayoutInflater.from(mContext).inflate(R.layout.sl_item_target_dialogue, parent, false))
            }
            else -> {
                holder = HeadViewHolder(LayoutInflater.from(mContext).inflate(R.layout.sl_item_target_word, parent, false))
            }
        }
        return holder
    }


    /**
     * Example: a bean with type 2 maps to ITEM_SENTENCE (3), so onCreateViewHolder builds a
     * SentenceViewHolder; any type outside 0..3 is shown as a header.
     */
    override fun getItemViewType(position: Int): Int {
        // mData is force-unwrapped, so the data list must be set before the list asks for row
        // types.
        var type = mData!![position].type
        // 数据类型 0..3 对应 头部/单词/句型/会话
        return when (type) {
            0 -> ITEM_HEAD
            1 -> ITEM_WORD
            2 -> ITEM_SENTENCE
            3 -> ITEM_DIALOGUE
            else -> ITEM_HEAD
        }
    }

    /**
     * 头部
     */
    private inner class HeadViewHolder(view: View) : ViewHolder<TargetItemBean>(view) {
        lateinit var tvText: TextView

        override fun initView(view: View) {
            tvText = view.findViewById(R.id.tvText)

        }

        /**
         * Header rows show only topText and keep the background from their layout.
         */
        override fun bindData(data: TargetItemBean) {
            tvText.text = data.topText

        }

    }

    /**
     * 单词
     */
    private inner class WordViewHolder(view: View) : ViewHolder<TargetItemBean>(view) {
        lateinit var rlItemMain: RelativeLayout
        lateinit var tvText: TextView

        override fun initView(view: View) {
            rlItemMain = view.findViewById(R.id.rlItemMain)
            tvText = view.findViewById(R.id.tvText)
        }

        /**
         * Word rows show topText and set their background on every bind.
         */
        override fun bindData(data: TargetItemBean) {
            tvText.text = data.topText
            // Both branches set the background because a recycled holder would otherwise keep the
            // previous row's background.
            if (data.isEnd) {
                rlItemMain.setBackgroundResource(R.drawable.sl_circular_bottom_03_12)
            } else {
                rlItemMain.setBackgroundResource(R.color.SLBackground04)
            }
        }

    }


    /**
     * 句型
     */
    private inner class SentenceViewHolder(view: View) : ViewHolder<TargetItemBean>(view) {
        lateinit var llItemMain: LinearLayout
        lateinit var tvTop: TextView
        lateinit var tvBottom: TextView

        override fun initView(view: View) {
            llItemMain = view.findViewById(R.id.llItemMain)
            tvTop = view.findViewById(R.id.tvTop)
            tvBottom = view.findViewById(R.id.tvBottom)
        }

        /**
         * Sentence rows show two lines of text, topText above bottomText.
         */
        override fun bindData(data: TargetItemBean) {
            tvTop.text = data.topText
            tvBottom.text = data.bottomText
            // The same isEnd rule as word rows: a rounded-bottom drawable when true, a plain color
            // when false.
            if (data.isEnd) {
                llItemMain.setBackgroundResource(R.drawable.sl_circular_bottom_03_12)
            } else {
                llItemMain.setBackgroundResource(R.color.SLBackground04)
            }
        }

    }

    /**
     * 会话
     */
    private inner class DialogueViewHolder(view: View) : ViewHolder<TargetItemBean>(view) {
        lateinit var rlItemMain: RelativeLayout
        lateinit var tvLeft: TextView
        lateinit var tvRight: TextView

        override fun initView(view: View) {
            rlItemMain = view.findViewById(R.id.rlItemMain)
            tvLeft = view.findViewById(R.id.tvLeft)
        }

        /**
         * Dialogue rows fill only the left text from topText and apply the same isEnd background
         * rule.
         */
        override fun bindData(data: TargetItemBean) {
            tvLeft.text = data.topText
            if (data.isEnd) {
                rlItemMain.setBackgroundResource(R.drawable.sl_circular_bottom_03_12)
            } else {
                rlItemMain.setBackgroundResource(R.color.SLBackground04)
            }
        }

    }

}
