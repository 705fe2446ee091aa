/*
 * Shows each fill-in-the-blank question in a RecyclerView row through a FillBlankView and records
 * what the user types into each blank. Binding passes the question text plus blank positions,
 * found by scanning for runs of five underscores, then refills answers already saved for that row.
 * Edits flow from the view's callback into userAnswer and on to the registered OnItemClickLitener.
 */
package student.lesson.adapters

import android.content.Context
import android.text.TextUtils
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import student.lesson.R
import student.lesson.beans.dataArrBean2
import student.lesson.utils.AnswerRange
import student.lesson.utils.FillBlankView

class Part4Type24Adapter(
    val lists: List<dataArrBean2>
    , val context: Context?
) : RecyclerView.Adapter<Part4Type24Adapter.ViewHolder>() {


    /**
     * Must be set before rows bind, because onBindViewHolder reads it at bind time to decide
     * whether to hook the row's FillBlankView at all.
     */
    private var mOnItemClickLitener: OnItemClickLitener? = null

    fun setOnItemClickLitener(mOnItemClickLitener: OnItemClickLitener?) {
        this.mOnItemClickLitener = mOnItemClickLitener
    }

    /**
     * Outer key is the row position, inner key the blank index reported by FillBlankView, value
     * the typed text; a row has no entry until its first edit.
     */
    private var userAnswer: SparseArray<SparseArray<String>> = SparseArray()

    fun getUserAnswer(): SparseArray<SparseArray<String>> {
        return userAnswer
    }

    interface OnItemClickLitener {
        fun onItemJudgeClick(checkAnswer: String, position: Int)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var fbv_content24: FillBlankView
        init {
            fbv_content24 = itemView.findViewById(R.id.fbv_content24)
        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflaten = LayoutInflater.from(context).inflate(R.layout.fragment_part24_item, parent, false)
        return ViewHolder(inflaten)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val number = "${position + 1}"
        // Ranges come from the text before "@" becomes a newline; the swap is one character for
        // one, so the offsets still line up.
        holder.fbv_content24.setData2("$number. ${lists[position].stems.replace("@", "\n")}", getRangeList("$number. ${lists[position].stems}"))
        val samllUserAnswer: SparseArray<String>? = userAnswer.get(position)
        // Rows are recycled, so answers already given for this position are written back after
        // setData2 every time it binds.
        if (samllUserAnswer != null && samllUserAnswer.size() > 0) {
            samllUserAnswer.size().let {
                for (idx in 0 until it) {
                    holder.fbv_content24.fillAnswer(samllUserAnswer.valueAt(idx), samllUserAnswer.keyAt(idx))
                }
            }
        }

        if (mOnItemClickLitener != null) {
            holder.fbv_content24.setOnItemClickLitener(object : FillBlankView.OnItemClickLitener {
                override fun onItemClick(text: String, index: Int) {

                    text.toString().trim().let {
                        var smallUserAnswer: SparseArray<String>? = userAnswer.get(position)
                        if (smallUserAnswer == null) {
                            smallUserAnswer = SparseArray()
                            userAnswer.put(position, smallUserAnswer)
                        }

                        // A blank cleared to whitespace is removed from the map, but non-empty
                        // answers are stored untrimmed while the listener gets the trimmed text.
                        if (TextUtils.isEmpty(it)) {
                            smallUserAnswer.remove(index)
                        } else {
                            smallUserAnswer.put(index, text)
                        }

                        mOnItemClickLitener!!.onItemJudgeClick(it, position)
                    }

                }
            });
        } else {
            // Clearing the listener keeps a recycled view from reporting edits through a callback
            // bound to another position.
            holder.fbv_content24.setOnItemClickLitener(null)
        }
    }

    /**
     * 获取填空位置
     */
    private fun getRangeList(content: String): ArrayList<AnswerRange> {
        val list: ArrayList<AnswerRange> = ArrayList()
        var key = "_____"
        var lastIndex: Int = 0
        var kkIdx: Int = 0
        while (kkIdx != -1) {
            // Searching resumes just past the previous match, so "1. a _____ b _____" yields (5,
            // 10) then (13, 18), and ten underscores in a row give two adjacent ranges.
            kkIdx = content.indexOf(key, lastIndex)
            if (kkIdx == -1) {
                break
            }
            lastIndex = kkIdx + key.length

            list.add(AnswerRange(kkIdx, lastIndex))

        }
        return list
    }

    override fun getItemCount(): Int {
        return lists.size
    }
}
