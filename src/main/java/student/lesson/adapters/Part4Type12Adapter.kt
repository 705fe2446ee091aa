/*
 * Shows a list of multiple-choice questions, each with three or four option rows, in a
 * RecyclerView. In answering mode a tap on a row stores that option's id in answerList at the
 * row's position, highlights the row and reports the id and position to the registered listener.
 * In review mode (isCheck true) taps are disabled and each row is drawn from trueAnswerList and
 * answerList: the correct option gets a right mark and a different chosen option gets a wrong
 * mark. Option ids "1" to "4" map to rows one to four. setData must run before any review-mode
 * binding, because trueAnswerList is lateinit.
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
import student.lesson.beans.dataArrBean2
import student.lesson.beans.optionsBean

class Part4Type12Adapter(val lists: MutableList<dataArrBean2>, val context: Context?) : RecyclerView.Adapter<Part4Type12Adapter.ViewHolder>() {
    /**
     * Read only at bind time: true draws results and removes tap handling, false installs the tap
     * listeners. Changing it affects a row only when that row is bound again.
     */
    var isCheck = false
    // 存放被选中答案的集合
    private var answerList: MutableList<String> = mutableListOf()
    // 正确答案集合
    private lateinit var trueAnswerList: MutableList<String>

    /**
     * Fills answerList with empty strings for indexes 0 through lists.size, so a tap has a slot to
     * overwrite and review mode sees an empty string for an unanswered question.
     */
    init {
        for (i in 0..lists.size) {
            answerList.add("")
        }
    }

    /**
     * Keeps the caller's list objects rather than copies, so taps written into answerList are
     * visible to the caller. It does not redraw rows itself.
     */
    fun setData(isCheck: Boolean, answerList: MutableList<String>, trueAnswerList: MutableList<String>) {
        this.isCheck = isCheck
        this.answerList = answerList
        this.trueAnswerList = trueAnswerList
    }

    // 定义接口
    interface OnItemClickLitener {
        /**
         * checkAnswer is the tapped option's id, not its row number or text.
         */
        fun onItemJudgeClick(checkAnswer: String, position: Int)
    }

    private var mOnItemClickLitener: OnItemClickLitener? = null

    /**
     * While this is null the tap handlers return at once, so nothing is recorded or highlighted.
     */
    fun setOnItemClickLitener(mOnItemClickLitener: OnItemClickLitener?) {
        this.mOnItemClickLitener = mOnItemClickLitener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.layout_tingli8_choose_item, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Options 0 to 2 are read without a size check, so every item needs at least three
        // options; only the fourth row depends on the option count.
        holder.tvChooseTitle.text = "${position + 1}. ${lists[position].stems}"
        holder.tvChoose1.text = lists[position].option[0].option
        holder.tvChoose2.text = lists[position].option[1].option
        holder.tvChoose3.text = lists[position].option[2].option
        if (lists[position].option.size > 3) {
            holder.rlChoose4.visibility = View.VISIBLE
            holder.tvChoose4.text = lists[position].option[3].option
        } else {
            holder.rlChoose4.visibility = View.GONE
        }

        // In review mode any earlier click listeners are cleared, so the rows only show the result and
        // can't be changed.
        if (isCheck) {
            holder.rlChoose1.setOnClickListener(null)
            holder.rlChoose2.setOnClickListener(null)
            holder.rlChoose3.setOnClickListener(null)
            holder.rlChoose4.setOnClickListener(null)
            checkTrueOrFalse(position, holder)
        } else {
            holder.rlChoose1.setOnClickListener {
                if (mOnItemClickLitener == null) return@setOnClickListener
                // The position captured here stays valid because getItemViewType gives each
                // position its own view type, so this holder is never rebound to another row.
                answerList[position] = lists[position].option[0].id
                changeTextView(holder.tvChoose1, position, holder)
                mOnItemClickLitener!!.onItemJudgeClick(lists[position].option[0].id, position)
            }
            holder.rlChoose2.setOnClickListener {
                if (mOnItemClickLitener == null) return@setOnClickListener
                answerList[position] = lists[position].option[1].id
                changeTextView(holder.tvChoose2, position, holder)
                mOnItemClickLitener!!.onItemJudgeClick(lists[position].option[1].id, position)
            }
            holder.rlChoose3.setOnClickListener {
                if (mOnItemClickLitener == null) return@setOnClickListener
                answerList[position] = lists[position].option[2].id
                changeTextView(holder.tvChoose3, position, holder)
                mOnItemClickLitener!!.onItemJudgeClick(lists[position].option[2].id, position)
            }
            holder.rlChoose4.setOnClickListener {
                if (mOnItemClickLitener == null) return@setOnClickListener
                answerList[position] = lists[position].option[3].id
                changeTextView(holder.tvChoose4, position, holder)
                mOnItemClickLitener!!.onItemJudgeClick(lists[position].option[3].id, position)
            }
        }
    }

    /**
     * Resets all four rows to the normal background and then highlights only the row whose number
     * matches the answer id. For example, answer "2" highlights rlChoose2; an id outside "1" to
     * "4" leaves every row unhighlighted.
     */
    private fun changeItemBgColor(answer: String, holder: ViewHolder) {
        holder.rlChoose1.setBackgroundResource(R.drawable.sl_circular_00_02_18)
        holder.rlChoose2.setBackgroundResource(R.drawable.sl_circular_00_02_18)
        holder.rlChoose3.setBackgroundResource(R.drawable.sl_circular_00_02_18)
        holder.rlChoose4.setBackgroundResource(R.drawable.sl_circular_00_02_18)
        when (answer) {
            "1" -> {
                holder.rlChoose1.setBackgroundResource(R.drawable.sl_circular_15_05)
            }
            "2" -> {
                holder.rlChoose2.setBackgroundResource(R.drawable.sl_circular_15_05)
            }
            "3" -> {
                holder.rlChoose3.setBackgroundResource(R.drawable.sl_circular_15_05)
            }
            "4" -> {
                holder.rlChoose4.setBackgroundResource(R.drawable.sl_circular_15_05)
            }
        }
    }

    /**
     * Resets the icons and backgrounds first, so nothing from an earlier draw of this holder
     * remains. It then marks the correct row, and marks the chosen row as wrong if the two differ.
     * For example, with correct answer "3" and answer "1", row 3 shows img_right and row 1 shows
     * img_wrong. trueAnswerList needs an entry for every position.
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
        when (trueAnswerList[position]) {
            "1" -> {
                holder.ivState1.visibility = View.VISIBLE
                holder.ivState1.setImageResource(R.drawable.img_right)
                holder.rlChoose1.setBackgroundResource(R.drawable.sl_circular_00_01_18)
            }

            "2" -> {
                holder.ivState2.visibility = View.VISIBLE
                holder.ivState2.setImageResource(R.drawable.img_right)
                holder.rlChoose2.setBackgroundResource(R.drawable.sl_circular_00_01_18)
            }

            "3" -> {
                holder.ivState3.visibility = View.VISIBLE
                holder.ivState3.setImageResource(R.drawable.img_right)
                holder.rlChoose3.setBackgroundResource(R.drawable.sl_circular_00_01_18)
            }

            "4" -> {
                holder.ivState4.visibility = View.VISIBLE
                holder.ivState4.setImageResource(R.drawable.img_right)
                holder.rlChoose4.setBackgroundResource(R.drawable.sl_circular_00_01_18)
            }
        }
        // An unanswered question holds an empty string, which differs from the correct id but
        // matches no branch, so only the correct row is marked.
        if (answerList[position] != trueAnswerList[position]) {
            when (answerList[position]) {
                "1" -> {
                    holder.ivState1.visibility = View.VISIBLE
                    holder.ivState1.setImageResource(R.drawable.img_wrong)
                    holder.rlChoose1.setBackgroundResource(R.drawable.sl_circular_00_01_19)
                }

                "2" -> {
                    holder.ivState2.visibility = View.VISIBLE
                    holder.ivState2.setImageResource(R.drawable.img_wrong)
                    holder.rlChoose2.setBackgroundResource(R.drawable.sl_circular_00_01_19)
                }

                "3" -> {
                    holder.ivState3.visibility = View.VISIBLE
                    holder.ivState3.setImageResource(R.drawable.img_wrong)
                    holder.rlChoose3.setBackgroundResource(R.drawable.sl_circular_00_01_19)
                }

                "4" -> {
                    holder.ivState4.visibility = View.VISIBLE
                    holder.ivState4.setImageResource(R.drawable.img_wrong)
                    holder.rlChoose4.setBackgroundResource(R.drawable.sl_circular_00_01_19)
                }
            }
        }
    }

    /**
     * With a null context this returns before changeItemBgColor, so neither the text colour nor
     * the background changes, although answerList was already updated. Otherwise every option is
     * reset to SLText09 and only the tapped one gets colorCard.
     */
    private fun changeTextView(btn: TextView, position: Int, holder: ViewHolder) {
        if (context == null) return
        holder.tvChoose1.setTextColor(ContextCompat.getColor(context, R.color.SLText09))
        holder.tvChoose2.setTextColor(ContextCompat.getColor(context, R.color.SLText09))
        holder.tvChoose3.setTextColor(ContextCompat.getColor(context, R.color.SLText09))
        holder.tvChoose4.setTextColor(ContextCompat.getColor(context, R.color.SLText09))
        btn.setTextColor(ContextCompat.getColor(context, R.color.colorCard))
        changeItemBgColor(answerList[position], holder)

    }

    /**
     * Looks up all option views once, when the holder is created, so binding only sets their
     * content.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        lateinit var tvChooseTitle: TextView
        lateinit var tvChoose1: TextView
        lateinit var tvChoose2: TextView
        lateinit var tvChoose3: TextView
        lateinit var tvChoose4: TextView

        lateinit var ivState1: ImageView
        lateinit var ivState2: ImageView
        lateinit var ivState3: ImageView
        lateinit var ivState4: ImageView

        lateinit var rlChoose1: RelativeLayout
        lateinit var rlChoose2: RelativeLayout
        lateinit var rlChoose3: RelativeLayout
        lateinit var rlChoose4: RelativeLayout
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

    override fun getItemCount(): Int {
        return lists.size
    }

    /**
     * A distinct view type per position means RecyclerView only reuses a holder for the same row.
     * Text colours set by a tap therefore persist when that row is bound again. onCreateViewHolder
     * ignores the type and inflates the same layout for every row.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }
}
