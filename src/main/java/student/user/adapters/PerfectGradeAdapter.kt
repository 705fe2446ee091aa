/*
 * Shows grade names from a list of strings, one TextView row each, and reports a tap on a row's
 * text to a registered listener along with that row's index. Rows are inflated in
 * onCreateViewHolder, the TextView is found once in ViewHolder, and onBindViewHolder sets both the
 * text and the click handler.
 */
package student.user.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import student.user.R

/**
 * Des: 完善信息时 年级适配器
 */
class PerfectGradeAdapter(val lists: ArrayList<String>, val context: Context)
    : RecyclerView.Adapter<PerfectGradeAdapter.ViewHolder>() {

    private var mOnItemClickLitener: OnItemClickLitener? = null

    fun setOnItemClickLitener(mOnItemClickLitener:OnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PerfectGradeAdapter.ViewHolder {
        val v = LayoutInflater.from(context).inflate(R.layout.item_perfect_grade, parent, false)
        return ViewHolder(v)
    }

    override fun onBindViewHolder(holder: PerfectGradeAdapter.ViewHolder, position : Int) {
        holder.tvGrade!!.text = lists[position]

        // The listener is checked at bind time, so one set after a row is bound reaches that row
        // only once it is bound again.
        if (mOnItemClickLitener != null) {
            holder.tvGrade!!.setOnClickListener {
                mOnItemClickLitener!!.onItemClick(holder.tvGrade, position)
            }
        }
    }

    interface OnItemClickLitener {
        /**
         * view is the row's TextView, and position is its index into lists at bind time.
         */
        fun onItemClick(view: View?,position: Int)
    }

    override fun getItemCount(): Int {
        return lists.size
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tvGrade: TextView?

        init {
            tvGrade = itemView.findViewById<View>(R.id.tv_grade_item) as TextView?
        }
    }
}
