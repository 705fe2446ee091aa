/*
 * Lists the option texts of one question, one TextView per row, and passes a tap on a row to the
 * listener with that row's position. Nothing is shown as selected here; any reaction to a tap is
 * left to the listener.
 */
package student.lesson.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import student.lesson.R
import student.lesson.beans.optionsBean

class MidReadChooseItemAdapter(val options: List<optionsBean>, val context: Context) :
    RecyclerView.Adapter<MidReadChooseItemAdapter.ViewHolder>() {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tvRecycleItem: TextView = itemView.findViewById(R.id.tv_read_recycle_item)
    }

    override fun getItemCount(): Int {
        return options.size
    }

    private var mOnItemClickLitener: OnItemClickLitener? = null

    interface OnItemClickLitener {
        fun onItemClick(view: View, position: Int)
    }

    fun setOnItemClickLitener(mOnItemClickLitener: OnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(context).inflate(R.layout.layout_recycle_read_item, parent, false)
        )
    }


    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        holder.tvRecycleItem.text = options[position].option

        // Checked at bind time, so rows bound before setOnItemClickLitener get no click handler
        // until they are bound again.
        if (mOnItemClickLitener != null) {

            holder.tvRecycleItem.setOnClickListener {
                // Reports the position captured at bind, which stays correct as long as the list
                // is not changed without a rebind.
                mOnItemClickLitener!!.onItemClick(holder.tvRecycleItem, position)
            }
        }
    }
}
