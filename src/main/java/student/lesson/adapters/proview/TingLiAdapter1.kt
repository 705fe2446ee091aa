/*
 * Shows multiple-choice questions in a RecyclerView, one row per dataArrBean2 with its stem and
 * three or four options, and works in one of two modes chosen by isCheck. In answer mode a tap
 * records the chosen option id in answerList at the row's position, repaints that row and passes
 * the id to the registered OnItemClickLitener. In check mode taps are cleared, and each row marks
 * the correct option from trueAnswerList and, if it differs, the recorded answer as wrong. setData
 * must run before any row is bound in check mode, because trueAnswerList is lateinit. The answer
 * list passed to setData is held by reference, so taps write into the caller's own list.
 */
package student.lesson.adapters.proview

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

class TingLiAdapter1(val lists: List<dataArrBean2>, val context: Context?) :
    RecyclerView.Adapter<TingLiAdapter1.ViewHolder>() {

    /**
     * Per-question chosen option ids, indexed by adapter position; an empty string means nothing
     * is chosen yet and matches no highlight branch.
     */
    private var answerList: MutableList<String> = mutableListOf()
    /**
     * Public and writable, so setting it true without calling setData makes the next bind throw
     * when it reads the uninitialized trueAnswerList.
     */
    var isCheck: Boolean = false
    private lateinit var trueAnswerList: List<String>
    private var mOnItemClickLitener: OnItemClickLitener? = null
    /**
     * Only stores the three values and refreshes no rows itself. The given answerList replaces the
     * one filled by init, so it must hold an entry for every position that gets bound or tapped.
     */
    fun setData(isCheck: Boolean, answerList: MutableList<String>, trueAnswerList: List<String>) {
        this.isCheck = isCheck
        this.answerList = answerList
        this.trueAnswerList = trueAnswerList
    }

    fun setOnItemClickLitener(litener: OnItemClickLitener?) {
        this.mOnItemClickLitener = litener
    }

    /**
     * Receives the chosen option's id and the row position after answerList has already been
     * updated.
     */
    interface OnItemClickLitener {
        fun onItemJudgeClick(checkAnswer: String, position: Int)
    }

    init {
        // The range 0..lists.size includes its upper end, so lists.size + 1 empty entries are
        // added; for example, 3 questions give 4 entries.
        for (i in 0..lists.size) {
            answerList.add("")
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.layout_tingli8_choose_item, parent, false)
        return ViewHolder(view)
    }

    /**
     * Every question must have at least three options, since indexes 0 to 2 are read
     * unconditionally, and each option must be an optionsBean or reading it throws.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.tvChooseTitle.text = "${position + 1}. ${lists[position].stems}"
        holder.tvChoose1.text = lists[position].option[0].option
        holder.tvChoose2.text = lists[position].option[1].option
        holder.tvChoose3.text = lists[position].option[2].option
        // Only index 3 is read, so options beyond the fourth are never shown. The fourth row is
        // set back to GONE because a recycled holder may still show it from an earlier four-option
        // question.
        if (lists[position].option.size > 3) {
            holder.rlChoose4.visibility = View.VISIBLE
            holder.tvChoose4.text = lists[position].option[3].option
        } else {
            holder.rlChoose4.visibility = View.GONE
        }

        // In check mode the row only shows results. Click listeners are set just in answer mode
        // and cleared in check mode; each bind overwrites the previous ones with this position.
        if (isCheck) {
            holder.rlChoose1.setOnClickListener(null)
            holder.rlChoose2.setOnClickListener(null)
            holder.rlChoose3.setOnClickListener(null)
            holder.rlChoose4.setOnClickListener(null)
            checkTrueOrFalse(position, holder)
        } else {
            changeItemBgColor(answerList[position], holder)
            // With no listener registered, a tap does nothing at all, not even recording the
            // answer.
            holder.rlChoose1.setOnClickListener {
                if (mOnItemClickLitener == null) {
                    return@setOnClickListener
                }
                // The stored value is the option's id, while changeItemBgColor highlights only for
                // "1" to "4", so a row is highlighted only when ids take those values.
                answerList[position] = lists[position].option[0].id
                changeTextView(holder.tvChoose1, position, holder)
                mOnItemClickLitener!!.onItemJudgeClick(lists[position].option[0].id, position)
            }

            holder.rlChoose2.setOnClickListener {
                if (mOnItemClickLitener == null) {
                    return@setOnClickListener
                }
                answerList[position] = lists[position].option[1].id
                changeTextView(holder.tvChoose2, position, holder)
                mOnItemClickLitener!!.onItemJudgeClick(lists[position].option[1].id, position)
            }

            holder.rlChoose3.setOnClickListener {
                if (mOnItemClickLitener == null) {
                    return@setOnClickListener
                }
                answerList[position] = lists[position].option[2].id
                changeTextView(holder.tvChoose3, position, holder)
                mOnItemClickLitener!!.onItemJudgeClick(lists[position].option[2].id, position)
            }

            holder.rlChoose4.setOnClickListener {
                if (mOnItemClickLitener == null) {
                    return@setOnClickListener
                }
                answerList[position] = lists[position].option[3].id
                changeTextView(holder.tvChoose4, position, holder)
                mOnItemClickLitener!!.onItemJudgeClick(lists[position].option[3].id, position)
            }
        }
    }

    /**
     * 改变item背景
     */

    private fun changeItemBgColor(answer: String, holder: ViewHolder) {
        // Every background is reset first because a recycled holder can still carry another
        // question's highlight. After the reset, at most one option gets the selected background.
        holder.rlChoose1.setBackgroundResource(R.drawable.sl_circular_00_02_18)
        holder.rlChoose2.setBackgroundResource(R.drawable.sl_circular_00_02_18)
        holder.rlChoose3.setBackgroundResource(R.drawable.sl_circular_00_02_18)
        holder.rlChoose4.setBackgroundResource(R.drawable.sl_circular_00_02_18)
        when (answer) {
            "1" -> holder.rlChoose1.setBackgroundResource(R.drawable.sl_circular_15_05)
            "2" -> holder.rlChoose2.setBackgroundResource(R.drawable.sl_circular_15_05)
            "3" -> holder.rlChoose3.setBackgroundResource(R.drawable.sl_circular_15_05)
            "4" -> holder.rlChoose4.setBackgroundResource(R.drawable.sl_circular_15_05)
        }
    }

    /**
     * 正确答案背景色
     */
    private fun checkTrueOrFalse(position: Int, holder: ViewHolder) {
        // Clears icons and backgrounds left by a recycled holder, then marks the correct option
        // and, if needed, the wrong one.
        holder.ivState1.visibility = View.INVISIBLE
        holder.ivState2.visibility = View.INVISIBLE
        holder.ivState3.visibility = View.INVISIBLE
        holder.ivState4.visibility = View.INVISIBLE
        holder.rlChoose1.setBackgroundResource(R.drawable.sl_circular_00_02_18)
        holder.rlChoose2.setBackgroundResource(R.drawable.sl_circular_00_02_18)
        holder.rlChoose3.setBackgroundResource(R.drawable.sl_circular_00_02_18)
        holder.rlChoose4.setBackgroundResource(R.drawable.sl_circular_00_02_18)
        // A correct answer outside "1" to "4" marks no option as right.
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
        /**
         * 错误答案背景色
         */
        if (answerList[position] != trueAnswerList[position]) {
            // Runs only when the recorded answer differs from the correct one. For example,
            // correct "2" and chosen "3" give a right icon on option 2 and a wrong icon on option
            // 3. An unanswered "" marks nothing wrong, so only the correct option is shown.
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
     * With a null context it returns before repainting, so the tapped row keeps its old background
     * even though answerList was already updated.
     */
    private fun changeTextView(btn: TextView, position: Int, holder: ViewHolder) {
        if (context == null) {
            return
        }
        // All four texts get the same colour, so no option's text stands out after a tap; the
        // selection is shown by background alone.
        holder.tvChoose1.setTextColor(ContextCompat.getColor(context, R.color.SLText09))
        holder.tvChoose2.setTextColor(ContextCompat.getColor(context, R.color.SLText09))
        holder.tvChoose3.setTextColor(ContextCompat.getColor(context, R.color.SLText09))
        holder.tvChoose4.setTextColor(ContextCompat.getColor(context, R.color.SLText09))

        // Reads the answer just written by the click handler, so the newly chosen option is the
        // one highlighted.
        changeItemBgColor(answerList[position], holder)
    }

    override fun getItemCount(): Int {
        // The row count comes from lists, not from answerList, which can be longer.
        return lists.size
    }

    /**
     * Looks up every view once when the holder is created, so binds only set values and listeners.
     * The option 4 views are looked up even when that option is hidden.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tvChooseTitle: TextView = itemView.findViewById(R.id.tv_read_choose_title)
        var tvChoose1: TextView = itemView.findViewById(R.id.tvChoose1)
        var tvChoose2: TextView = itemView.findViewById(R.id.tvChoose2)
        var tvChoose3: TextView = itemView.findViewById(R.id.tvChoose3)
        var tvChoose4: TextView = itemView.findViewById(R.id.tvChoose4)
        var ivState1: ImageView = itemView.findViewById(R.id.ivState1)
        var ivState2: ImageView = itemView.findViewById(R.id.ivState2)
        var ivState3: ImageView = itemView.findViewById(R.id.ivState3)
        var ivState4: ImageView = itemView.findViewById(R.id.ivState4)
        var rlChoose1: RelativeLayout = itemView.findViewById(R.id.rlChoose1)
        var rlChoose2: RelativeLayout = itemView.findViewById(R.id.rlChoose2)
        var rlChoose3: RelativeLayout = itemView.findViewById(R.id.rlChoose3)
        var rlChoose4: RelativeLayout = itemView.findViewById(R.id.rlChoose4)

    }
}
