/*
 * Shows a list of GrammarsBean entries as rows of layout_gaopin_item. Each row gets a background
 * that alternates with position, and shows the phonogram, vocabulary and annotation. Its replay
 * area streams that entry's audio through VoicePlayerTool. The row click callback must be
 * registered before rows are bound, because binding only wires it when a listener is already
 * present.
 */
package student.lesson.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import lib.common.utils.VoicePlayerTool
import student.lesson.R
import student.lesson.beans.GrammarsBean

/**
 * lessons适配器-高频
 */
class MidGaopinAdapter(val lists: List<GrammarsBean>, val context: Context, val type: Int) : RecyclerView.Adapter<MidGaopinAdapter.ViewHolder>() {

    /**
     * Stays null until setOnItemClickLitener is called, and rows bound while it is null get no row
     * click handler.
     */
    private var mOnItemClickLitener: OnItemClickLitener? = null

    interface OnItemClickLitener {
        fun onItemClick(position: Int)
    }

    fun setOnItemClickLitener(mOnItemClickLitener: OnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.layout_gaopin_item, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Parity of the position picks the background: position 3 gives 1 and middle_home,
        // position 4 gives 0 and middle_home1, so adjacent rows always differ.
        val i = position % 2
        if (i == 1) {
            holder.itemView.setBackgroundResource(R.drawable.middle_home)
        } else if (i == 0) {
            holder.itemView.setBackgroundResource(R.drawable.middle_home1)
        }

        // Read once here so the replay click plays the audio of the entry bound to this row.
        val newVoiceUrl  = lists[position].audio

        holder.tvGrammarTitle!!.text = lists[position].phonogram

        // Each "@" becomes a line break, so "a@b" shows on two lines; a null annotation leaves the
        // text null.
        holder.tvError!!.text = lists[position].annotation?.replace("@","\n")

        holder.tvGrammarOne!!.text = lists[position].vocabulary

        //回放
        holder.relpay!!.setOnClickListener {
            VoicePlayerTool.getInstance().playNetVoice(newVoiceUrl, context)
        }

        if (mOnItemClickLitener != null) {
            // The callback receives the position this row was bound with.
            holder.itemView.setOnClickListener { mOnItemClickLitener!!.onItemClick(position) }
        }
    }

    override fun getItemCount(): Int {
        return lists.size
    }

    /**
     * Views are looked up once per inflated row; binding dereferences them with !!, so a layout
     * lacking any of these ids throws on bind.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tvGrammarTitle: TextView? = itemView.findViewById(R.id.mText1_high_frequency)
        var tvGrammarOne: TextView? = itemView.findViewById(R.id.one)
        var tvError: TextView? = itemView.findViewById(R.id.mText2_high_frequency)
        var relpay: RelativeLayout? = itemView.findViewById(R.id.replay_listen)
    }
}
