/*
 * Shows a list of multiple-choice questions in a RecyclerView, each with three or four option
 * rows, and runs in two modes picked by isCheck. In answering mode, a tap on an option row stores
 * that option's id in answerList at the question's position, recolours the row's text and
 * background, and reports the choice to the registered listener. In check mode, each bound row
 * shows the correct option from trueAnswerList and, if the stored answer differs, also marks the
 * chosen option as wrong. setData must be called before any check-mode binding, because
 * trueAnswerList has no value until then.
 */
package student.lesson.v2.learn.practice.fragment.sentence.adapter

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
import student.lesson.v2.learn.practice.bean.SubjectType12Item

class SubjectType12Adapter(val lists: List<SubjectType12Item>?, val context: Context?) :
    RecyclerView.Adapter<SubjectType12Adapter.ViewHolder>() {
    var isCheck = false
    /**
     * Holds one chosen option id per question, indexed by adapter position; an empty string means
     * no answer yet.
     */
    private var answerList: MutableList<String> = ArrayList()
    private lateinit var trueAnswerList: List<String>
    private var mOnItemClickLitener: OnItemClickLitener? = null

    /**
     * Pre-fills one empty answer per item so that answerList[position] can be written without
     * growing the list; a null list leaves it empty.
     */
    init {
        lists?.forEach { _ ->
            answerList.add("")
        }
    }

    /**
     * Replaces the answer list by reference, so answers recorded by later taps are written
     * straight into the caller's list. Call notifyDataSetChanged or a similar method afterwards to
     * redraw rows in the new mode.
     */
    fun setData(isCheck: Boolean, answerList: MutableList<String>, trueAnswerList: List<String>) {
        this.isCheck = isCheck
        this.answerList = answerList
        this.trueAnswerList = trueAnswerList
    }

    /**
     * 设置监听
     */
    fun setOnItemClickLitener(mOnItemClickLitener: OnItemClickLitener?) {
        this.mOnItemClickLitener = mOnItemClickLitener
    }

    interface OnItemClickLitener {
        fun onItemJudgeClick(checkAnswer: String, position: Int)
    }

    /**
     * Returning the position gives every row its own view type, so a holder inflated for one
     * question is only reused for that same question.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View = LayoutInflater.from(context).inflate(R.layout.layout_tingli8_choose_item,
            parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        lists?.let {
            // Skips binding when the item at this position is null.
            val item = it[position] ?: return@let
            // Numbers questions from one, so position 2 with stems "X" shows "3. X".
            holder.tvChooseTitle.text = "${position + 1}. ${lists[position].stems}"
            // Options 0 to 2 are read without a size check, so each item is expected to have at
            // least three options.
            holder.tvChoose1.text = item.option?.get(0)?.option
            holder.tvChoose2.text = item.option?.get(1)?.option
            holder.tvChoose3.text = item.option?.get(2)?.option
            // The fourth row is shown only when more than three options exist; with exactly three
            // it is removed from layout.
            if ((item.option?.size ?: 0) > 3) {
                holder.rlChoose4.visibility = View.VISIBLE
                holder.tvChoose4.text = item.option?.get(3)?.option
            } else {
                holder.rlChoose4.visibility = View.GONE
            }
            if (isCheck) {
                checkTrueOrFalse(position, holder)
            } else {
                holder.rlChoose1.setOnClickListener {
                    val answer = item.option?.get(0)?.id?.toString() ?: ""
                    // With no listener set, a tap records nothing and changes no colours.
                    if (mOnItemClickLitener == null) return@setOnClickListener
                    answerList[position] = answer
                    changeTextView(holder.tvChoose1, position, holder)
                    mOnItemClickLitener!!.onItemJudgeClick(answer, position)
                }
                holder.rlChoose2.setOnClickListener {
                    val answer = item.option?.get(1)?.id?.toString() ?: ""
                    if (mOnItemClickLitener == null) return@setOnClickListener
                    answerList[position] = answer
                    changeTextView(holder.tvChoose2, position, holder)
                    mOnItemClickLitener!!.onItemJudgeClick(answer, position)
                }
                holder.rlChoose3.setOnClickListener {
                    val answer = item.option?.get(2)?.id?.toString() ?: ""
                    if (mOnItemClickLitener == null) return@setOnClickListener
                    answerList[position] = answer
                    changeTextView(holder.tvChoose3, position, holder)
                    mOnItemClickLitener!!.onItemJudgeClick(answer, position)
                }
                holder.rlChoose4.setOnClickListener {
                    val answer = item.option?.get(3)?.id?.toString() ?: ""
                    if (mOnItemClickLitener == null) return@setOnClickListener
                    answerList[position] = answer
                    changeTextView(holder.tvChoose4, position, holder)
                    mOnItemClickLitener!!.onItemJudgeClick(answer, position)
                }
            }
        }
    }

    /**
     * Resets all four rows to the default background, then highlights the row picked by the answer
     * string. Matching is by option id, not by row, so an answer of "3" highlights row 3; an id
     * outside "1" to "4" leaves every row unhighlighted.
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
     * Clears all marks and backgrounds first, because the holder may still show state from an
     * earlier bind. Then it marks the correct option, and only if the stored answer differs, marks
     * the chosen one. For example, a correct answer of "2" with a stored answer of "4" gives row 2
     * the right icon and row 4 the wrong icon. An unanswered question ("") shows only the correct
     * option.
     */
    private fun checkTrueOrFalse(
        position: Int,
        holder: ViewHolder,
    ) {
        holder.ivState1.visibility = View.INVISIBLE
        holder.ivState2.visibility = View.INVISIBLE
        holder.ivState3.visibility = View.INVISIBLE
        holder.ivState4.visibility = View.INVISIBLE
        holder.rlChoose1.setBackgroundResource(R.drawable.sl_circular_00_02_18)
        holder.rlChoose2.setBackgroundResource(R.drawable.sl_circular_00_02_18)
        holder.rlChoose3.setBackgroundResource(R.drawable.sl_circular_00_02_18)
        holder.rlChoose4.setBackgroundResource(R.drawable.sl_circular_00_02_18)
        // Throws if setData has not run yet, or if trueAnswerList is shorter than the item list.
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
        if (answerList[position] != trueAnswerList[position]){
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
     * Gives every option the default text colour and the tapped one the selected colour, then
     * updates backgrounds from the already stored answer. The caller must therefore write
     * answerList before calling this.
     */
    private fun changeTextView(btn: TextView, position: Int, holder: ViewHolder) {
        // Without a context, neither text colours nor backgrounds change, but the answer stays
        // recorded and the listener is still notified.
        if (context == null) return
        holder.tvChoose1.setTextColor(ContextCompat.getColor(context, R.color.SLText09))
        holder.tvChoose2.setTextColor(ContextCompat.getColor(context, R.color.SLText09))
        holder.tvChoose3.setTextColor(ContextCompat.getColor(context, R.color.SLText09))
        holder.tvChoose4.setTextColor(ContextCompat.getColor(context, R.color.SLText09))
        btn.setTextColor(ContextCompat.getColor(context, R.color.colorCard))
        changeItemBgColor(answerList[position], holder)
    }

    override fun getItemCount(): Int {
        return lists?.size ?: 0
    }

    /**
     * Looks up the title, the four option texts, their state icons and their tappable row
     * containers once per inflated view.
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
