/*
 * Shows a list of contentsBean entries as rows of layout_grammar_detail_item, each with a title
 * and a multi-line content text. Binding only sets text, and no click handler is attached to the
 * rows.
 */
package student.lesson.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import student.lesson.R
import student.lesson.beans.contentsBean

/**
 * lessons适配器-知识点-详情
 */
class MidGrammarDetailAdapter(val lists: List<contentsBean>, val context: Context) : RecyclerView.Adapter<MidGrammarDetailAdapter.ViewHolder>() {

    private var mOnItemClickLitener: OnItemClickLitener? = null

    interface OnItemClickLitener {
        fun onItemClick(view: View,position: Int)
    }

    fun setOnItemClickLitener(mOnItemClickLitener: OnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.layout_grammar_detail_item, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.tvGrammarTitle!!.text = lists[position].title
        // Each "@" in the content becomes a line break, so "x@y" displays as two lines.
        holder.tvGrammarContent!!.text = lists[position].content.replace("@","\n")
    }

    override fun getItemCount(): Int {
        return lists.size
    }

    /**
     * Both views are found once per inflated row; binding uses !!, so a layout missing either id
     * throws on bind.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tvGrammarTitle: TextView? = itemView.findViewById(R.id.tv_grammar_title_2)
        var tvGrammarContent: TextView? = itemView.findViewById(R.id.tv_grammar_content)
    }
}
