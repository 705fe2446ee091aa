/*
 * Lists categories by type name with their wrong-answer count and reports row taps, by position,
 * to an optional listener. onCreateViewHolder inflates one layout for every row, and
 * onBindViewHolder fills it from the matching TypesBean. A click handler is attached only when a
 * listener is already set at bind time.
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

class MidFenleiAdapter(val lists: List<TypesBean>, val context: Context, val type: Int) :
    RecyclerView.Adapter<MidFenleiAdapter.ViewHolder>() {

    /**
     * Stays null until setOnItemClickLitener is called, and rows bound while it is null get no
     * click handler.
     */
    private var mOnItemClickLitener: OnItemClickLitener? = null

    fun setOnItemClickLitener(mOnItemClickLitener: OnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MidFenleiAdapter.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.layout_fenlei_item, parent, false)
        return ViewHolder(view)
    }


    override fun onBindViewHolder(holder: MidFenleiAdapter.ViewHolder, position: Int) {
        holder.tvGrammarTitle!!.text = lists[position].typeName
        // The label is the fixed prefix "错题数：" followed by the bean's errorNum.
        holder.tvError!!.text = "错题数："+lists[position].errorNum

        if (mOnItemClickLitener != null) {
            // The lambda captures the position from binding time, so the callback reports that
            // index until the row is bound again.
            holder.itemView.setOnClickListener { mOnItemClickLitener!!.onItemClick(position) }

        }
    }

    override fun getItemCount(): Int {
        return lists.size
    }

    /**
     * The views are looked up once per holder; the fields are nullable because findViewById
     * returns null when an id is absent from the layout.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tvHaveSum: TextView? = itemView.findViewById(R.id.tv_have);
        var tvAllSum: TextView? = itemView.findViewById(R.id.mText_cishu);
        var tvGrammarTitle: TextView? = itemView.findViewById(R.id.text_mTitlefenlei);
        var tvError: TextView? = itemView.findViewById(R.id.text_cuotishufenlei)
        var rootView: View? = itemView.findViewById(R.id.rlvfenlei_grammar)
    }

    interface OnItemClickLitener {
        fun onItemClick(position: Int)
    }
}
