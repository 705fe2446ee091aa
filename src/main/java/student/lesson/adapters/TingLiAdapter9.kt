/*
 * Shows fill-in-the-blank items in a list, one FillBlankView per row, with blanks found as runs of
 * five underscores in the numbered stem. Each row's answers are kept in answerList as one string
 * of "text#blankIndex" entries joined by "*". Binding replays that string into the view. Each new
 * answer typed in the view is appended to it, and the whole string goes to the outer listener.
 */
package student.lesson.adapters

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import student.lesson.R
import student.lesson.beans.dataArrBean
import student.lesson.utils.AnswerRange
import student.lesson.utils.FillBlankView

class TingLiAdapter9(val lists: List<dataArrBean>, val context: Context?) : RecyclerView.Adapter<TingLiAdapter9.ViewHolder>() {
    private var mOnItemClickLitener: OnItemClickLitener? = null
    /**
     * Starts with one empty string per row, so answerList[position] can be read before any answer
     * exists.
     */
    private var answerList: MutableList<String> = ArrayList()
    private var trueAnswerList: List<String>? = null

    init {
        if (lists.isNotEmpty()) {
            for (i in lists.indices) {
                answerList.add("")
            }
        }
    }

    /**
     * Swaps in the caller's list, so later answers are written into that list; it must hold an
     * entry for every position that gets bound.
     */
    fun setData(answerList: MutableList<String>, trueAnswerList: MutableList<String>) {
        this.answerList = answerList
        this.trueAnswerList = trueAnswerList
    }

    fun setOnItemClickLitener(mOnItemClickLitener: OnItemClickLitener?) {
        this.mOnItemClickLitener = mOnItemClickLitener
    }

    interface OnItemClickLitener {
        fun onItemJudgeClick(checkAnswer: String, position: Int)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var fbv_content1: FillBlankView = itemView.findViewById(R.id.fbv_content1)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(context)
        val view = inflater.inflate(R.layout.fragment_tingli9_item, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val num = (position + 1).toString()
        // Ranges are computed on the stem before "@" becomes a line break. That swap is one
        // character for one, so the offsets still match the shown text: position 0 with stem "a
        // _____ b" gives "1. a _____ b" and one range from 5 to 10.
        holder.fbv_content1.setData2("$num. ${lists[position].stems.replace("@","\n")}", getRangeList("$num. ${lists[position].stems}"))
        if (!TextUtils.isEmpty(answerList[position])) {
            // A stored value such as "went#0*goes#1" is split on "*", and each part fills the
            // blank whose index follows its "#".
            if (answerList[position].contains("*")) {
                val aList = answerList[position].split("*")
                for (i in aList) {
                    for (item in i.split("#")){
                        holder.fbv_content1.fillAnswer(i.split("#")[0], i.split("#")[1].toInt())
                    }
                }
            } else {
                for (item in answerList[position].split("#")){
                    holder.fbv_content1.fillAnswer(answerList[position].split("#")[0], answerList[position].split("#")[1].toInt())
                }
            }
        }

        // The handler is set or cleared on every bind, since a recycled holder would otherwise
        // keep a handler from another row.
        mOnItemClickLitener?.let {
            holder.fbv_content1.setOnItemClickLitener(FillBlankView.OnItemClickLitener() { _answer: String, _answerPosition: Int ->
                val answer = _answer.replace("#", "").replace("*", "").trim()
                // Answers left empty after "#" and "*" are stripped are ignored, which keeps the
                // stored string splittable on those delimiters.
                if (TextUtils.isEmpty(answer)) return@OnItemClickLitener
                if (TextUtils.isEmpty(answerList[position]))
                    answerList[position] = "$answer#$_answerPosition"
                else
                    answerList[position] = "${answerList[position]}*${answer}#$_answerPosition"
                // Reports the whole accumulated string for the row, not only the latest answer.
                mOnItemClickLitener!!.onItemJudgeClick(answerList[position], position)
            })
        } ?: holder.fbv_content1.setOnItemClickLitener(null)
    }

    //获取需要填空内容的start position--_______(填空)
    private fun getRangeList(content: String): ArrayList<AnswerRange> {
        val rangeList = ArrayList<AnswerRange>()
        var index = 0
        var lastAnswerPosition = 0
        // Each search starts just past the previous match, so runs never overlap. Ten underscores
        // in "1. a __________" give the ranges 5–10 and 10–15, and text without five underscores
        // in a row gives an empty list.
        while (index != -1) {
            index = content.indexOf("_____", lastAnswerPosition)
            if (index != -1) {
                val answerRange = AnswerRange(index, index + "_____".length)
                rangeList.add(answerRange)
                lastAnswerPosition = index + "_____".length
            }
        }
        return rangeList
    }

    override fun getItemCount(): Int {
        return lists.size
    }
}
