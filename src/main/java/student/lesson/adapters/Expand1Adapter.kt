/*
 * Shows a list of multiple-choice questions, each with three or four option rows, and records
 * which option the user taps. Before submission, onBindViewHolder sets row clicks that write the
 * chosen option id into answerList, repaint the row highlight and report the choice through
 * OnItemClickLitener. After setData supplies isCheck true, binding instead clears those handlers
 * and uses checkTrueOrFalse to mark the correct option and the chosen one. answerList and
 * trueAnswerList are both indexed by adapter position, and lists supplies the question stems and
 * option ids.
 */
package student.lesson.adapters

import android.annotation.SuppressLint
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
import student.lesson.beans.dataArrBean1

/**
 * Each entry in lists needs at least three options, since binding reads options 0 to 2 without a
 * size check; the fourth row is shown only when a fourth option exists.
 */
class Expand1Adapter(val lists: MutableList<dataArrBean1>, val context: Context?) : RecyclerView.Adapter<Expand1Adapter.ViewHolder>() {

    private var mOnItemClickLitener: OnItemClickLitener? = null

    /**
     * Holds the chosen option id for each question position; an empty string means nothing is
     * chosen yet, so no row is highlighted for that position.
     */
    private var answerList = mutableListOf<String>()
    /**
     * Assigned only by setData; binding with isCheck true before setData has run throws, because
     * this lateinit is still unassigned.
     */
    private lateinit var trueAnswerList: MutableList<String>
    var isCheck = false //是否已提交判断对错

    /**
     * Pre-fills answerList so that the index reads in onBindViewHolder and in the click handlers
     * find an entry before any answer is given.
     */
    init {
        for(index in 0..lists.size){
            answerList.add("")
        }
    }

    /**
     * 设置答案
     */
    fun setData(
        isCheck: Boolean,
        answerList: MutableList<String>,
        trueAnswerList: MutableList<String>
    ) {
        // setData stores the caller's list objects themselves, so later taps write into the
        // caller's answerList as well. It does not notify the adapter, so the caller must refresh
        // the list before the new isCheck state shows.
        this.isCheck = isCheck
        this.answerList = answerList
        this.trueAnswerList = trueAnswerList
    }

    /**
     * 自定义监听接口，数据回调
     */
    interface OnItemClickLitener {
        fun onItemJudgeClick(checkAnswer: String, position: Int)
    }

    /**
     * Taps are recorded only while a listener is set, because every row handler checks for one
     * before storing the answer.
     */
    fun setOnItemClickLitener(mOnItemClickLitener: OnItemClickLitener?) {
        this.mOnItemClickLitener = mOnItemClickLitener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView: View = LayoutInflater.from(context).inflate(R.layout.layout_tingli8_choose_item, parent, false)
        return ViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: ViewHolder, @SuppressLint("RecyclerView") position: Int) {
        // Numbering is one-based: position 0 is shown as "1. " followed by the stem.
        holder.tvChooseTitle.text = "${ (position+1) }. ${lists[position].stems}"

        holder.tvChoose1.text = lists[position].options[0].option
        holder.tvChoose2.text = lists[position].options[1].option
        holder.tvChoose3.text = lists[position].options[2].option
        if (lists[position].options.size > 3){
            holder.rlChoose4.visibility = View.VISIBLE
            holder.tvChoose4.text = lists[position].options[3].option
        } else {
            // GONE rather than INVISIBLE drops the fourth row's space when a recycled holder moves
            // from a four-option question to a three-option one.
            holder.rlChoose4.visibility = View.GONE
        }

        // Once answers are checked, the click listeners set earlier are cleared from recycled
        // holders, so this branch only repaints the result state.
        if (isCheck){
            holder.rlChoose1.setOnClickListener(null)
            holder.rlChoose2.setOnClickListener(null)
            holder.rlChoose3.setOnClickListener(null)
            holder.rlChoose4.setOnClickListener(null)
            checkTrueOrFalse(position, holder, )
        } else {
            // Repaints the stored choice for this position, because a recycled holder may still
            // carry the highlight of another question.
            changeItemBgColor(answerList[position], holder)
            holder.rlChoose1.setOnClickListener {
                if (mOnItemClickLitener != null) {
                    // The handler captures this bind's position. It stores the option id first, so
                    // that changeTextView repaints from the new answer, and then reports the id
                    // and position to the listener.
                    answerList[position] = lists[position].options[0].id
                    changeTextView(holder.tvChoose1, position, holder)
                    mOnItemClickLitener!!.onItemJudgeClick(lists[position].options[0].id, position)
                }
            }

            holder.rlChoose2.setOnClickListener {
                if (mOnItemClickLitener != null) {
                    answerList[position] = lists[position].options[1].id
                    changeTextView(holder.tvChoose2, position, holder)
                    mOnItemClickLitener!!.onItemJudgeClick(lists[position].options[1].id, position)
                }
            }

            holder.rlChoose3.setOnClickListener {
                if (mOnItemClickLitener != null) {
                    answerList[position] = lists[position].options[2].id
                    changeTextView(holder.tvChoose3, position, holder)
                    mOnItemClickLitener!!.onItemJudgeClick(lists[position].options[2].id, position)
                }
            }

            holder.rlChoose4.setOnClickListener {
                if (mOnItemClickLitener != null) {
                    answerList[position] = lists[position].options[3].id
                    changeTextView(holder.tvChoose4, position, holder)
                    mOnItemClickLitener!!.onItemJudgeClick(lists[position].options[3].id, position)
                }
            }
        }

    }

    /**
     * Resets all four rows to the plain background, then highlights the row whose number matches
     * the answer. The match is on the strings "1" to "4", so an answer of "3" highlights the third
     * row, while an empty or any other id highlights none.
     */
    private fun changeItemBgColor(answer: String, holder: ViewHolder) {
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
     * Clears every icon and background first, so a recycled holder keeps no marks from another
     * question. It then shows the right icon and background on the row named by trueAnswerList at
     * this position. If the stored answer differs, that row gets the wrong icon and background.
     * For example, a correct "2" with answer "4" marks row 2 right and row 4 wrong, while an empty
     * answer shows only the correct row.
     */
    private fun  checkTrueOrFalse(position: Int, holder: ViewHolder) {//1,2,3,4是否正确
        holder.ivState1.visibility = View.INVISIBLE
        holder.ivState2.visibility = View.INVISIBLE
        holder.ivState3.visibility = View.INVISIBLE
        holder.ivState4.visibility = View.INVISIBLE

        holder.rlChoose1.setBackgroundResource(R.drawable.sl_circular_00_02_18)
        holder.rlChoose2.setBackgroundResource(R.drawable.sl_circular_00_02_18)
        holder.rlChoose3.setBackgroundResource(R.drawable.sl_circular_00_02_18)
        holder.rlChoose4.setBackgroundResource(R.drawable.sl_circular_00_02_18)
        when(trueAnswerList[position]) {
            "1" -> {
                holder.ivState1.visibility = View.VISIBLE
                holder.ivState1.setImageResource(R.drawable.img_right)
                holder.rlChoose1.setBackgroundResource(R.drawable.sl_circular_00_01_18) }
            "2" -> {
                holder.ivState2.visibility = View.VISIBLE
                holder.ivState2.setImageResource(R.drawable.img_right)
                holder.rlChoose2.setBackgroundResource(R.drawable.sl_circular_00_01_18) }
            "3" -> {
                holder.ivState3.visibility = View.VISIBLE
                holder.ivState3.setImageResource(R.drawable.img_right)
                holder.rlChoose3.setBackgroundResource(R.drawable.sl_circular_00_01_18) }
            "4" -> {
                holder.ivState4.visibility = View.VISIBLE
                holder.ivState4.setImageResource(R.drawable.img_right)
                holder.rlChoose4.setBackgroundResource(R.drawable.sl_circular_00_01_18) }
        }

        // When the answer equals the correct answer, the correct row keeps only its right mark.
        if(answerList[position] != trueAnswerList[position]){
            when (answerList[position]) {
                "1" -> {
                    holder.ivState1.visibility = View.VISIBLE
                    holder.ivState1.setImageResource(R.drawable.img_wrong)
                    holder.rlChoose1.setBackgroundResource(R.drawable.sl_circular_00_01_19)
                }
                "2" -> {
                    holder.ivState2.visibility = View.VISIBLE
                    holder.ivState2.setImageResource(R.drawable.img_wrong)
                    holder.rlChoose2.setBackgroundResource(R.drawable.sl_circular_00_01_19) }
                "3" -> {
                    holder.ivState3.visibility = View.VISIBLE
                    holder.ivState3.setImageResource(R.drawable.img_wrong)
                    holder.rlChoose3.setBackgroundResource(R.drawable.sl_circular_00_01_19) }
                "4" -> {
                    holder.ivState4.visibility = View.VISIBLE
                    holder.ivState4.setImageResource(R.drawable.img_wrong)
                    holder.rlChoose4.setBackgroundResource(R.drawable.sl_circular_00_01_19) }
            }
        }
    }

    /**
     * Resets all four text colours and repaints the backgrounds from answerList. With a null
     * context it returns before repainting, yet the caller has already stored the answer and still
     * calls the listener afterwards.
     */
    private fun changeTextView(btn: TextView, position: Int, holder: ViewHolder) {
        if (context == null) return
        holder.tvChoose1.setTextColor(ContextCompat.getColor(context, R.color.SLText09))
        holder.tvChoose2.setTextColor(ContextCompat.getColor(context, R.color.SLText09))
        holder.tvChoose3.setTextColor(ContextCompat.getColor(context, R.color.SLText09))
        holder.tvChoose4.setTextColor(ContextCompat.getColor(context, R.color.SLText09))
        changeItemBgColor(answerList[position], holder)
    }

    /**
     * The count comes from lists, so answerList and trueAnswerList need at least this many entries
     * for every bound position.
     */
    override fun getItemCount(): Int {
        return lists.size
    }

    /**
     * Looks up every row view once, when the holder is created, so that binding only sets text,
     * visibility, backgrounds and listeners.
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
            tvChoose2 =itemView.findViewById(R.id.tvChoose2)
            tvChoose3 =itemView.findViewById(R.id.tvChoose3)
            tvChoose4 =itemView.findViewById(R.id.tvChoose4)
            ivState1 =itemView.findViewById(R.id.ivState1)
            ivState2 =itemView.findViewById(R.id.ivState2)
            ivState3 =itemView.findViewById(R.id.ivState3)
            ivState4 =itemView.findViewById(R.id.ivState4)
            rlChoose1 =itemView.findViewById(R.id.rlChoose1)
            rlChoose2 =itemView.findViewById(R.id.rlChoose2)
            rlChoose3 =itemView.findViewById(R.id.rlChoose3)
            rlChoose4 =itemView.findViewById(R.id.rlChoose4)
        }
    }

}
