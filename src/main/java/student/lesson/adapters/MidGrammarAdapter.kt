/*
 * Shows a list of TypesBean entries as rows of layout_grammar_item, each with a type name, a star
 * icon for the level and an error count. With type 2, the error view is hidden and the level view
 * shows the count instead. Clicks go to the rlv_grammar view inside each row, and are wired only
 * if a listener was set before the bind.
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
import student.lesson.beans.TypesBean

/**
 * lessons适配器-知识点
 */
class MidGrammarAdapter(val lists: List<TypesBean>, val context: Context, val type: Int) : RecyclerView.Adapter<MidGrammarAdapter.ViewHolder>() {

    /**
     * Stays null until setOnItemClickLitener is called, and rows bound while it is null get no
     * click handler.
     */
    private var mOnItemClickLitener: OnItemClickLitener? = null

    interface OnItemClickLitener {
        fun onItemClick(view: View?,position: Int)
    }

    fun setOnItemClickLitener(mOnItemClickLitener: OnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.layout_grammar_item, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // For type 2 the count moves into the level view with its icons cleared, but the starNum
        // branch below still runs, so a starNum of 1 to 3 puts a star icon back beside the count.
        if(type == 2){
            holder.tvError!!.visibility = View.GONE
            holder.tvLevel!!.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
            holder.tvLevel!!.text = "错题数：${lists[position].errorNum}"
        }
        holder.tvGrammarTitle!!.text = lists[position].typeName

        // Only 1, 2 and 3 map to icons; any other value leaves whatever drawable the view already
        // holds, whether from the layout or from an earlier bind of a recycled holder.
        when(lists[position].starNum){
            1-> holder.tvLevel!!.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context, R.drawable.ico_star_orange), null)
            2-> holder.tvLevel!!.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context, R.drawable.ico_star_orange2), null)
            3-> holder.tvLevel!!.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context, R.drawable.ico_star_orange3), null)
        }

        // Set on every row, including type 2 rows where this view is hidden.
        holder.tvError!!.text = "错题数：${lists[position].errorNum}"

        if (mOnItemClickLitener != null) {
            // The listener receives the inner rlv_grammar view rather than itemView, plus the
            // position bound here.
            holder.rootView!!.setOnClickListener { mOnItemClickLitener!!.onItemClick(holder.rootView,position) }
        }
    }

    override fun getItemCount(): Int {
        return lists.size
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tvGrammarTitle: TextView? = itemView.findViewById(R.id.tv_grammar_title)
        var tvLevel: TextView? = itemView.findViewById(R.id.tv_grammar_level)
        var tvError: TextView? = itemView.findViewById(R.id.tv_grammar_error)
        var rootView: View? = itemView.findViewById(R.id.rlv_grammar)
    }
}
