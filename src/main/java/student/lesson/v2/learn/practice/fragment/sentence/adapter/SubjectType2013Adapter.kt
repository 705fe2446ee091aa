/*
 * Lists several single-choice sub-questions, each with up to four option rows, and keeps the
 * chosen option id for each sub-question in userAnswer. While a listener is set, tapping a row
 * records the choice, rebinds the item and reports the id and position. Once the listener is set
 * to null, binding switches to marking mode for answered items, and rows stop reacting to taps.
 */
package student.lesson.v2.learn.practice.fragment.sentence.adapter

import android.content.Context
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import student.lesson.R
import student.lesson.v2.learn.practice.bean.SubjectType12Item

/**
 * 多个小题的单选列表。userAnswer：小题位置 -> (序号 -> 所选选项 id)。
 * 监听置空后（判题后）按正确答案标出对错，不再响应点击。
 */
class SubjectType2013Adapter(private val lists: List<SubjectType12Item>, private val context: Context?) :
    RecyclerView.Adapter<SubjectType2013Adapter.ViewHolder>() {

    interface OnItemClickLitener {
        fun onItemJudgeClick(checkAnswer: String, position: Int)
    }

    val userAnswer = SparseArray<SparseArray<String>>()
    private var listener: OnItemClickLitener? = null

    fun setOnItemClickListener(listener: OnItemClickLitener?) {
        this.listener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(context ?: parent.context).inflate(R.layout.layout_tingli8_choose_item, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = lists[position]
        val options = item.option ?: emptyList()
        holder.title.text = "${position + 1}. ${item.stems ?: ""}"
        // Key 0 of the inner array holds the chosen option id; null means not answered.
        val selected = userAnswer[position]?.get(0)
        for (i in holder.rows.indices) {
            val option = options.getOrNull(i)
            // Rows beyond the option count are hidden, and options past the fourth are never
            // shown.
            holder.rows[i].visibility = if (option == null) View.GONE else View.VISIBLE
            // Every row is reset first because recycled holders keep the last item's icons and
            // backgrounds.
            holder.states[i].visibility = View.INVISIBLE
            holder.rows[i].setBackgroundResource(R.drawable.sl_circular_00_02_18)
            option ?: continue
            holder.texts[i].text = option.option
            val id = option.id.toString()
            // Only answered items are marked, and unanswered ones show no marks. If the answer id
            // is 12 and the user chose 15, row 12 gets the tick and row 15 the cross; a correct
            // choice gets only the tick.
            if (listener == null && selected != null) {
                // 判题后：正确选项标对，选错的标错
                if (id == item.answer) {
                    holder.states[i].visibility = View.VISIBLE
                    holder.states[i].setImageResource(R.drawable.img_right)
                    holder.rows[i].setBackgroundResource(R.drawable.sl_circular_00_01_18)
                } else if (id == selected) {
                    holder.states[i].visibility = View.VISIBLE
                    holder.states[i].setImageResource(R.drawable.img_wrong)
                    holder.rows[i].setBackgroundResource(R.drawable.sl_circular_00_01_19)
                }
            } else if (id == selected) {
                // While answering, the chosen row is highlighted.
                holder.rows[i].setBackgroundResource(R.drawable.sl_circular_15_05)
            }
            holder.rows[i].setOnClickListener {
                // The listener is read at click time, so rows bound earlier stop responding once
                // it is cleared.
                val l = listener ?: return@setOnClickListener
                // A fresh inner array replaces any earlier choice for this position, so after
                // rebinding the highlight moves to the new row.
                userAnswer.put(position, SparseArray<String>().apply { put(0, id) })
                notifyItemChanged(position)
                l.onItemJudgeClick(id, position)
            }
        }
    }

    override fun getItemCount(): Int = lists.size

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val title: TextView = itemView.findViewById(R.id.tv_read_choose_title)
        val rows: List<RelativeLayout> = listOf(R.id.rlChoose1, R.id.rlChoose2, R.id.rlChoose3, R.id.rlChoose4).map { itemView.findViewById(it) }
        val texts: List<TextView> = listOf(R.id.tvChoose1, R.id.tvChoose2, R.id.tvChoose3, R.id.tvChoose4).map { itemView.findViewById(it) }
        val states: List<ImageView> = listOf(R.id.ivState1, R.id.ivState2, R.id.ivState3, R.id.ivState4).map { itemView.findViewById(it) }
    }
}
