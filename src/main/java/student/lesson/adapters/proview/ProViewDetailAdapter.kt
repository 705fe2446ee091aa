/*
 * Shows one card per GrammarsBean, filling four text views in layout_proview_detail_item from the
 * bean's grammar. Those four are its definition, content, key point title and key points. Content
 * and key points go through the same "@" replacement before display. The definition and title are
 * shown exactly as given.
 */
package student.lesson.adapters.proview

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import student.lesson.R
import student.lesson.beans.GrammarsBean

/**
 * lists is read directly on each bind and by getItemCount, so its size decides how many cards
 * appear.
 */
class ProViewDetailAdapter(val lists: ArrayList<GrammarsBean>,val context: Context): RecyclerView.Adapter<ProViewDetailAdapter.ViewHolder>() {

    private var mOnItemClickLitener: ProViewDetailAdapter.OnItemClickLitener? = null

    fun setOnItemClickLitener(mOnItemClickLitener: ProViewDetailAdapter.OnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_proview_detail_item, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.tvGrammarDefinition.text = lists[position].grammar.definition
        // "@" marks line breaks in the grammar texts
        holder.tvGrammarContent.text = lists[position].grammar.contentNew.replace("@","\n")
        holder.tvKeyPointTitle.text = lists[position].grammar.keyPointsTitle
        // Every "@" is replaced, not only the first, so key points written as "a@b@c" show as
        // three lines. The title set just above is shown without any replacement.
        holder.tvKeyPointContent.text = lists[position].grammar.keyPoints.replace("@","\n")
    }

    override fun getItemCount(): Int{
        return lists.size
    }

    class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        var tvGrammarContent = itemView.findViewById<TextView>(R.id.tv_grammar_content)
        var tvGrammarDefinition = itemView.findViewById<TextView>(R.id.tv_grammar_definition)
        var tvKeyPointTitle = itemView.findViewById<TextView>(R.id.tv_key_point_title)
        var tvKeyPointContent = itemView.findViewById<TextView>(R.id.tv_key_point_content)
    }


    interface OnItemClickLitener {
        fun onItemClick(view: View, position: Int)
    }
}
