/*
 * Drives a drawer list of lessons with two row kinds. Entries whose lessonType is -1 use the
 * second layout and only show their name. All others use the first layout and can be tapped and
 * highlighted. ispostion holds the highlighted position; setPosition or a tap changes it, and each
 * change triggers a full rebind so only the matching row keeps the selected colors.
 */
package student.lesson.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import student.lesson.R
import student.lesson.beans.PublicLessonBean

class ViewTypeAdapter(val lists: List<PublicLessonBean>, val context: Context) : RecyclerView
.Adapter<RecyclerView.ViewHolder>() {
    private var mOnItemClickLitener: OnItemClickLitener? = null
    // Starts at 1, so the row at position 1 is highlighted until setPosition or a tap changes it.
    private var ispostion = 1

    fun setOnItemClickLitener(mOnItemClickLitener: OnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener
    }

    fun setPosition(position: Int) {
        ispostion = position
        notifyDataSetChanged()
    }

    inner class OneViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tv: TextView = itemView.findViewById(R.id.tv_drawer_item1)
    }

    inner class TwoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tv2: TextView = itemView.findViewById(R.id.tv_drawer_item2)
    }

    interface OnItemClickLitener {
        fun onItemClick(view: View, position: Int)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(context)
        val holder: RecyclerView.ViewHolder
        if (ONE_ITEM == viewType) {
            holder = OneViewHolder(inflater.inflate(R.layout.layout_item_drawer_left1, parent, false))
        } else {
            holder = TwoViewHolder(inflater.inflate(R.layout.layout_item_drawer_left2, parent, false))
        }
        return holder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is OneViewHolder) {
            holder.tv.text = lists[position].lessonName
            // The tap handler is attached only if a listener was already set. A tap records the
            // position and recolors this row at once. It then rebinds every row so the previous
            // selection loses its colors, and finally notifies the listener.
            mOnItemClickLitener?.let {
                holder.tv.setOnClickListener {
                    ispostion = position
                    changeBackColor(holder.tv, position)
                    notifyDataSetChanged()
                    mOnItemClickLitener!!.onItemClick(holder.tv, position)
                }
            }
            // Colors are applied on every bind, not only on taps, because a recycled view may
            // still carry the selected colors of another row.
            changeBackColor(holder.tv, position)
        } else {
            (holder as TwoViewHolder).tv2.text = lists[position].lessonName
        }
    }

    private fun changeBackColor(tv: TextView, position: Int) {
        // With ispostion 3, row 3 gets the _t colors and every other first-kind row gets the _f
        // colors.
        if (ispostion == position) {
            tv.setTextColor(ContextCompat.getColor(context, R.color.item_textcolor_t))
            tv.setBackgroundColor(ContextCompat.getColor(context, R.color.item_backgroundcolor_t))
        } else {
            tv.setTextColor(ContextCompat.getColor(context, R.color.item_textcolor_f))
            tv.setBackgroundColor(ContextCompat.getColor(context, R.color.item_backgroundcolor_f))
        }
    }

    companion object {
        val ONE_ITEM = 1
        val TWO_ITEM = 2
    }

    // The type returned here decides which holder onCreateViewHolder builds; any lessonType other
    // than -1 counts as a first-level entry.
    override fun getItemViewType(position: Int): Int {
        if (lists[position].lessonType == -1) {//二级目录类型
            return TWO_ITEM
        } else {//一级目录类型
            return ONE_ITEM
        }
    }

    override fun getItemCount(): Int {
        return lists.size
    }
}
