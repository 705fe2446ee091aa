/*
 * Lists question categories, each row showing its type name and its count of wrong answers. Row
 * taps are forwarded by position to the listener registered through setOnItemClickLitener.
 */
package student.lesson.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import student.lesson.R
import student.lesson.beans.TypesBean

class TingliGrammarAdapter(val lists: List<TypesBean>, val context: Context, val type:Int) : RecyclerView.Adapter<TingliGrammarAdapter.ViewHolder>() {

    /**
     * Must be set before rows are bound, because binding only attaches a click handler when this
     * is non-null.
     */
    private var mOnItemClickLitener: OnItemClickLitener? = null

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tvGrammarTitle: TextView? = itemView.findViewById(R.id.tv_tingli_title)
        var tvError: TextView? = itemView.findViewById(R.id.tv_tingli_error)
        var rootView: View? = itemView.findViewById(R.id.rlv_tingli)
    }

    fun setOnItemClickLitener(mOnItemClickLitener: OnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener
    }

    interface OnItemClickLitener {
        fun onItemClick(position:Int)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(context)
        val view = inflater.inflate(R.layout.layout_tingli_item, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        with(holder){
            tvGrammarTitle!!.text=lists[position].typeName
            // The label reads "number of wrong questions:" followed by the row's errorNum.
            tvError!!.text="错题数：${lists[position].errorNum}"

            // A row bound before the listener was set has no handler until it is bound again. The
            // lambda reports the position captured at bind time, not the holder's current
            // position.
            mOnItemClickLitener?.let {
                holder.itemView.setOnClickListener {
                    mOnItemClickLitener!!.onItemClick(position)
                }
            }
        }
    }

    override fun getItemCount(): Int {
        return lists.size
    }
}
