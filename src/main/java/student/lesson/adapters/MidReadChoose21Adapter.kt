/*
 * Shows a list of reading sentences, each with a bracketed blank that the student fills by tapping
 * the sentence and picking from a nested option list. onBindViewHolder draws the sentence through
 * FillBlankListView with the slot ranges from getRangeList and restores any stored choice. A
 * choice rewrites the row's entry in lists and resultList, then reports the option id to the
 * registered listener. After setItemColor supplies per-row correctness, every row except the last
 * locks and shows its result. The listener has to be registered before rows bind, or their taps
 * are cleared.
 */
package student.lesson.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import student.lesson.R
import student.lesson.activities.SpaceItemDecoration
import student.lesson.beans.optionsBean
import student.lesson.utils.AnswerRange
import student.lesson.utils.FillBlankListView

class MidReadChoose21Adapter(val lists: MutableList<String>, val options: List<optionsBean>, val answerList: List<String>, var resultList: MutableList<String>, val context: Context?) : RecyclerView.Adapter<MidReadChoose21Adapter.ViewHolder>() {

    /**
     * Per-row correctness flags indexed by adapter position; null means no result is shown and
     * every row stays tappable.
     */
    private var colorList: List<Boolean>? = null
    fun setItemColor(colors: List<Boolean>) {
        this.colorList = colors
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val mInflater = LayoutInflater.from(context)
        val view: View = mInflater.inflate(R.layout.layout_read_choose_item_21, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The ranges come from the raw entry, so they stay valid after the "▾" marker is appended
        // for display.
        val rangeList: ArrayList<AnswerRange> = getRangeList(lists[position])
        holder.tvChooseTitle21.setData(lists[position] + "▾", rangeList)
        // tag is set only after a pick through this holder, so the stored letter is redrawn only
        // for holders that have seen a selection.
        if (holder.tag && resultList[position] != "") {
            holder.tvChooseTitle21.fillAnswer(resultList[position], 0)
        }
        // colorList is read at position before its size is compared, so it needs more entries than
        // the current position. The last position is skipped here and stays interactive.
        if (colorList != null && colorList!![position] && colorList!!.size - 1 != position) {
            holder.tvChooseTitle21.setOnItemClickLitener(null)
            holder.llAnswerItem.visibility = View.VISIBLE
            holder.tvItemAnswer.visibility = View.GONE
        } else if (colorList != null && !colorList!![position] && colorList!!.size - 1 != position) {
            holder.tvChooseTitle21.setOnItemClickLitener(null)
            holder.llAnswerItem.visibility = View.VISIBLE
            holder.tvItemAnswer.visibility = View.VISIBLE
            if (context == null) {
                return
            }
            holder.tvIteamResult.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context, R.drawable.false_no), null)
            // answerList holds 1-based option numbers as strings, so "2" shows options[1].
            holder.tvItemAnswer.text = options[answerList[position].toInt() - 1].option
        }
        // Tapping the sentence toggles the option list open or closed.
        if (colorList == null || colorList!!.size - 1 == position) holder.tvChooseTitle21.setOnItemClickLitener(object : FillBlankListView.OnItemClickLitener {
            override fun onItemClick(text: String?, index: Int) {
                if (holder.rlvReadChoose21.isShown) {
                    holder.rlvReadChoose21.visibility = View.GONE
                } else {
                    holder.rlvReadChoose21.visibility = View.VISIBLE
                }
            }
        })
        holder.rlvReadChoose21.layoutManager = LinearLayoutManager(context)
        val dividerItemDecoration = SpaceItemDecoration(0, 1)
        // Holders are rebound, so the decoration is added only once; otherwise spacing would pile
        // up.
        if (holder.rlvReadChoose21.itemDecorationCount == 0) {
            holder.rlvReadChoose21.addItemDecoration(dividerItemDecoration)
        }
        if (context != null) {
            val adapter = MidReadChooseItemAdapter(options, context)
            holder.rlvReadChoose21.adapter = adapter
            if (mOnItemClickLitener != null) {
                adapter.setOnItemClickLitener(object : MidReadChooseItemAdapter.OnItemClickLitener {
                    override fun onItemClick(view: View, pos: Int) {
                        holder.tag = true
                        if (lists[position].contains("[")) {
                            // The entry is taken to end with a three-character slot, which is
                            // replaced by the chosen letter, e.g. "He ran [ ]" with option "B.
                            // fast" becomes "He ran [B]".
                            lists[position] = lists[position].substring(0, lists[position].length - 3) + "[" + options[pos].option.substring(0, 1) + "]"
                        }
                        holder.tvChooseTitle21.fillAnswer(options[pos].option.substring(0, 1), 0)
                        resultList[position] = options[pos].option.substring(0, 1)
                        holder.rlvReadChoose21.visibility = View.GONE
                        // The listener gets the option's id, not its letter.
                        mOnItemClickLitener!!.onItemClick(holder.tvChooseTitle21, position, options[pos].id)
                    }
                })
            } else {
                // With no listener, the toggle set above is cleared, so the row cannot be
                // answered.
                holder.tvChooseTitle21.setOnItemClickLitener(null)
            }
        }
    }

    // Collects the positions of the bracketed answer slots in the text
    private fun getRangeList(content: String): ArrayList<AnswerRange> {
        val rangeList = ArrayList<AnswerRange>()
        var end = 0
        while (end != -1) {
            val start = content.indexOf("[", end)
            end = content.indexOf("]", start)
            if (start == -1) { break }
            rangeList.add(AnswerRange(start, end + 2))
        }
        return rangeList
    }

    override fun getItemCount(): Int {
        return lists.size
    }

    /**
     * tag marks that a choice was made through this holder and follows the holder as it is
     * recycled, not the position.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tag = false
        var tvChooseTitle21: FillBlankListView = itemView.findViewById(R.id.tv_read_choose_title_21)
        var rlvReadChoose21: RecyclerView = itemView.findViewById(R.id.rlv_read_choose_21)
        var llAnswerItem: LinearLayout = itemView.findViewById(R.id.ll_read_answer_item)
        var tvIteamResult: TextView = itemView.findViewById(R.id.tv_read_item_result)
        var tvItemAnswer: TextView = itemView.findViewById(R.id.tv_read_item_answer)
        var ivIviewr: ImageView = itemView.findViewById(R.id.imageview21)
    }

    interface OnItemClickLitener {
        /**
         * Receives the sentence view, the row position and the chosen option's id.
         */
        fun onItemClick(view: View?, position: Int, answerId: String)
    }

    fun setOnItemClickLitener(mOnItemClickLitener: OnItemClickLitener?) {
        this.mOnItemClickLitener = mOnItemClickLitener
    }

    private var mOnItemClickLitener: OnItemClickLitener? = null


}
