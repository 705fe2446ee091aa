/*
 * Shows multiple-choice listening questions in a RecyclerView, one row per question, with a stem
 * and three or four options, and works in one of two modes chosen by isCheck. In answering mode,
 * tapping an option stores that option's id in answerList at the row's position, recolours the row
 * through changeTextView and changeItemBgColor, and reports the id to the registered
 * OnItemClickLitener. In review mode, checkTrueOrFalse compares answerList with trueAnswerList and
 * marks the correct option, plus the chosen option when it differs. setData sets the mode and both
 * lists, and it must run before rows bind in review mode.
 */
package student.lesson.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import student.lesson.R
import student.lesson.beans.dataArrBean
import student.lesson.beans.optionsBean

/**
 * lists supplies one dataArrBean per row. When context is null, changeTextView skips all
 * recolouring after a tap.
 */
class TingLiAdapter(val lists: List<dataArrBean>, val context: Context?) : RecyclerView.Adapter<TingLiAdapter.ViewHolder>() {

    /**
     * While this is null, taps on options do nothing at all: no answer is stored and no callback
     * fires.
     */
    private var mOnItemClickLitener: OnItemClickLitener? = null
    /**
     * Only checkTrueOrFalse reads this. Binding in review mode before setData throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var trueAnswerList: List<String>
    /**
     * Indexed by adapter position and holds option ids. An empty string means the question has no
     * answer yet.
     */
    private var answerList: MutableList<String> = mutableListOf()
    var isCheck = false // 是否是批阅界面

    /**
     * Fills the list with blanks for every index from 0 through lists.size, so 5 questions give 6
     * entries. This lets the click handlers assign answerList[position] even if setData is never
     * called.
     */
    init {
        for (i in 0..lists.size) {
            answerList.add("")
        }
    }

    /**
     * @param isCheck 是否是批阅界面
     * @param answerList 用户选择的答案列表
     * @param trueAnswerList 正确答案列表
     */
    fun setData(isCheck: Boolean, answerList:  MutableList<String>, trueAnswerList: List<String>) {
        // The caller's list is kept by reference, so later taps write straight into it. Nothing is
        // refreshed here, so rows that are already bound keep their old look until the adapter is
        // notified.
        this.isCheck = isCheck
        this.answerList = answerList
        this.trueAnswerList = trueAnswerList
    }

    interface OnItemClickLitener {
        /**
         * checkAnswer is the id of the tapped option, not its letter or index.
         */
        fun onItemJudgeClick(checkAnswer: String, position: Int)
    }

    fun setOnItemClickLitener(mOnItemClickLitener: OnItemClickLitener?) {
        this.mOnItemClickLitener = mOnItemClickLitener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // The row layout must contain every id that ViewHolder looks up.
        val view = LayoutInflater.from(context).inflate(R.layout.layout_tingli8_choose_item, parent, false)
        return ViewHolder(view)
    }

    /**
     * Every bind reads options[0] to options[2] without checks, so each question needs at least
     * three options. The mode is read here at bind time, so changing isCheck affects only rows
     * bound afterwards.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // 禁用回收item
        holder.setIsRecyclable(false)

        holder.tvChooseTitle.text = lists[position].stems

        holder.tvChoose1.text = lists[position].options[0].option // A
        holder.tvChoose2.text = lists[position].options[1].option // B
        holder.tvChoose3.text = lists[position].options[2].option // C
        // With only three options the D row is hidden, so its click handler cannot fire and
        // options[3] is never read.
        if (lists[position].options.size > 3) {
            holder.rlChoose4.visibility = View.VISIBLE
            holder.tvChoose4.text = lists[position].options[3].option // D
        } else {
            holder.rlChoose4.visibility = View.GONE
        }

        if (isCheck) {
            // 检查答案是否正确，并标记
            checkTrueOrFalse(position, holder)

        } else {
            // 作答
            holder.rlChoose1.setOnClickListener {
                if (mOnItemClickLitener == null) {
                    return@setOnClickListener
                }
                // The answer is stored before recolouring because changeItemBgColor reads
                // answerList[position] to pick which row to highlight.
                answerList[position] = lists[position].options[0].id // 存储数据
                changeTextView(holder.tvChoose1, position, holder)
                // The callback still fires when context is null and changeTextView has skipped the
                // recolouring.
                mOnItemClickLitener!!.onItemJudgeClick(lists[position].options[0].id, position)
            }
            holder.rlChoose2.setOnClickListener {
                if (mOnItemClickLitener == null) {
                    return@setOnClickListener
                }
                answerList[position] = lists[position].options[1].id // 存储数据
                changeTextView(holder.tvChoose2, position, holder)
                mOnItemClickLitener!!.onItemJudgeClick(lists[position].options[1].id, position)
            }
            holder.rlChoose3.setOnClickListener {
                if (mOnItemClickLitener == null) {
                    return@setOnClickListener
                }
                answerList[position] = lists[position].options[2].id // 存储数据
                changeTextView(holder.tvChoose3, position, holder)
                mOnItemClickLitener!!.onItemJudgeClick(lists[position].options[2].id, position)
            }
            holder.rlChoose4.setOnClickListener {
                if (mOnItemClickLitener == null) {
                    return@setOnClickListener
                }
                answerList[position] = lists[position].options[3].id // 存储数据
                changeTextView(holder.tvChoose4, position, holder)
                mOnItemClickLitener!!.onItemJudgeClick(lists[position].options[3].id, position)
            }
        }

    }

    /**
     * 设置item选中颜色
     */
    private fun changeItemBgColor(answer: String, holder: ViewHolder) {
        // All four rows are reset first, so only one row stays highlighted after the user changes
        // their choice.
        holder.rlChoose1.setBackgroundResource(R.drawable.sl_circular_00_02_18)
        holder.rlChoose2.setBackgroundResource(R.drawable.sl_circular_00_02_18)
        holder.rlChoose3.setBackgroundResource(R.drawable.sl_circular_00_02_18)
        holder.rlChoose4.setBackgroundResource(R.drawable.sl_circular_00_02_18)
        // Matches the stored option id, not a list index. Only ids "1" to "4" highlight a row; any
        // other id leaves all four in the default background. For example, tapping C whose id is
        // "3" highlights rlChoose3.
        when (answer) {
            // A
            "1" -> {
                holder.rlChoose1.setBackgroundResource(R.drawable.sl_circular_15_05)
            }
            // B
            "2" -> {
                holder.rlChoose2.setBackgroundResource(R.drawable.sl_circular_15_05)
            }
            // C
            "3" -> {
                holder.rlChoose3.setBackgroundResource(R.drawable.sl_circular_15_05)
            }
            // D
            "4" -> {
                holder.rlChoose4.setBackgroundResource(R.drawable.sl_circular_15_05)
            }
            else -> {}
        }
    }

    /**
     * Clears all icons and backgrounds, then marks the correct row and, when the answer differs,
     * the chosen row. For example, with true answer "3" and stored answer "2", C gets img_right
     * and B gets img_wrong. With a stored answer of "" (unanswered), only C is marked, because the
     * second when has no branch for it.
     */
    private fun checkTrueOrFalse(position: Int, holder: ViewHolder) {
        holder.ivState1.visibility = View.INVISIBLE
        holder.ivState2.visibility = View.INVISIBLE
        holder.ivState3.visibility = View.INVISIBLE
        holder.ivState4.visibility = View.INVISIBLE

        holder.rlChoose1.setBackgroundResource(R.drawable.sl_circular_00_02_18)
        holder.rlChoose2.setBackgroundResource(R.drawable.sl_circular_00_02_18)
        holder.rlChoose3.setBackgroundResource(R.drawable.sl_circular_00_02_18)
        holder.rlChoose4.setBackgroundResource(R.drawable.sl_circular_00_02_18)

        // Indexes trueAnswerList by position, so that list needs at least as many entries as
        // lists.
        when (trueAnswerList[position]) {
            // A
            "1" -> {
                holder.ivState1.visibility = View.VISIBLE
                holder.ivState1.setImageResource(R.drawable.img_right)
                holder.rlChoose1.setBackgroundResource(R.drawable.sl_circular_00_01_18)
            }
            // B
            "2" -> {
                holder.ivState2.visibility = View.VISIBLE
                holder.ivState2.setImageResource(R.drawable.img_right)
                holder.rlChoose2.setBackgroundResource(R.drawable.sl_circular_00_01_18)
            }
            // C
            "3" -> {
                holder.ivState3.visibility = View.VISIBLE
                holder.ivState3.setImageResource(R.drawable.img_right)
                holder.rlChoose3.setBackgroundResource(R.drawable.sl_circular_00_01_18)
            }
            // D
            "4" -> {
                holder.ivState4.visibility = View.VISIBLE
                holder.ivState4.setImageResource(R.drawable.img_right)
                holder.rlChoose4.setBackgroundResource(R.drawable.sl_circular_00_01_18)
            }
            else -> {}
        }

        // When the answer is correct, only the right mark set above stays visible.
        if (answerList[position] != trueAnswerList[position]) {
            // 做错时，选中的字母的样式
            when (answerList[position]) {
                // A
                "1" -> {
                    holder.ivState1.visibility = View.VISIBLE
                    holder.ivState1.setImageResource(R.drawable.img_wrong)
                    holder.rlChoose1.setBackgroundResource(R.drawable.sl_circular_00_01_19)
                }
                // B
                "2" -> {
                    holder.ivState2.visibility = View.VISIBLE
                    holder.ivState2.setImageResource(R.drawable.img_wrong)
                    holder.rlChoose2.setBackgroundResource(R.drawable.sl_circular_00_01_19)
                }
                // C
                "3" -> {
                    holder.ivState3.visibility = View.VISIBLE
                    holder.ivState3.setImageResource(R.drawable.img_wrong)
                    holder.rlChoose3.setBackgroundResource(R.drawable.sl_circular_00_01_19)
                }
                // D
                "4" -> {
                    holder.ivState4.visibility = View.VISIBLE
                    holder.ivState4.setImageResource(R.drawable.img_wrong)
                    holder.rlChoose4.setBackgroundResource(R.drawable.sl_circular_00_01_19)
                }
                else -> {}
            }
        }
    }

    /**
     * rbBtn is the tapped option's text. All four texts go back to SLText09 first, then only the
     * tapped one gets colorCard.
     */
    private fun changeTextView(rbBtn: TextView, position: Int, holder: ViewHolder) {
        // Returning here also skips changeItemBgColor below, so a null context leaves both text
        // colours and backgrounds unchanged.
        if (context == null) return

        holder.tvChoose1.setTextColor(ContextCompat.getColor(context, R.color.SLText09))
        holder.tvChoose2.setTextColor(ContextCompat.getColor(context, R.color.SLText09))
        holder.tvChoose3.setTextColor(ContextCompat.getColor(context, R.color.SLText09))
        holder.tvChoose4.setTextColor(ContextCompat.getColor(context, R.color.SLText09))

        rbBtn.setTextColor(ContextCompat.getColor(context, R.color.colorCard))

        changeItemBgColor(answerList[position], holder)
    }

    /**
     * The row count comes from lists, not from answerList, which can be longer.
     */
    override fun getItemCount(): Int {
        return lists.size
    }

    /**
     * Looks up all thirteen views once per holder. Every id must exist in
     * layout_tingli8_choose_item for these non-null properties to be set.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tvChooseTitle: TextView
        var tvChoose1: TextView
        var tvChoose2: TextView
        var tvChoose3: TextView
        var tvChoose4: TextView

        var ivState1: ImageView
        var ivState2: ImageView
        var ivState3: ImageView
        var ivState4: ImageView

        var rlChoose1: RelativeLayout
        var rlChoose2: RelativeLayout
        var rlChoose3: RelativeLayout
        var rlChoose4: RelativeLayout

        init {
            tvChooseTitle = itemView.findViewById(R.id.tv_read_choose_title)
            tvChoose1 = itemView.findViewById(R.id.tvChoose1)
            tvChoose2 = itemView.findViewById(R.id.tvChoose2)
            tvChoose3 = itemView.findViewById(R.id.tvChoose3)
            tvChoose4 = itemView.findViewById(R.id.tvChoose4)

            ivState1 = itemView.findViewById(R.id.ivState1)
            ivState2 = itemView.findViewById(R.id.ivState2)
            ivState3 = itemView.findViewById(R.id.ivState3)
            ivState4 = itemView.findViewById(R.id.ivState4)

            rlChoose1 = itemView.findViewById(R.id.rlChoose1)
            rlChoose2 = itemView.findViewById(R.id.rlChoose2)
            rlChoose3 = itemView.findViewById(R.id.rlChoose3)
            rlChoose4 = itemView.findViewById(R.id.rlChoose4)
        }
    }
}
