/*
 * Displays fill-in-the-blank questions in a RecyclerView, one FillBlankView per item. On bind,
 * each stem gets a number prefix and has "@" turned into line breaks. Every "_____" in the stem is
 * marked as an answer range, and answers already stored for that position are filled back in. A
 * click on a blank appends that answer to the position's stored string and passes the whole string
 * to the registered listener. The stored answers live in one list shared by binding and clicks,
 * indexed by adapter position.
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

class Par24Adapter(val lists: List<dataArrBean>, val context: Context?): RecyclerView.Adapter<Par24Adapter.ViewHolder>() {

    /**
     * Holds one string per item, and each starts empty so every position can be indexed before
     * anything is answered.
     */
    private var answerList: MutableList<String> = ArrayList()
    private var mOnItemClickLitener: OnItemClickLitener? = null
    private var trueAnswerList: List<String>? = null

    init {
        for (i in lists.indices) {
            answerList.add("")
        }

    }
    /**
     * Keeps the caller's list rather than a copy, so edits made in the click handler show up in
     * it; it is read by position, so it needs an entry for each item.
     */
    fun setData(answerList:MutableList<String>,trueAnswerList:List<String>){
        this.answerList = answerList
        this.trueAnswerList = trueAnswerList
    }
    fun setOnItemClickLitener(mOnItemClickLitener: OnItemClickLitener?) {
        this.mOnItemClickLitener = mOnItemClickLitener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.fragment_part24_item, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        val tempNum = (position + 1).toString()

        // Replacing "@" with "\n" swaps one character for one, so the ranges computed from the
        // unreplaced text at 46 still match this text.
        val tempContent =tempNum + ". " + lists[position].stems.replace("@","\n")

        holder.fbv_content24.setData2(tempContent, getRangeList(tempNum + ". " + lists[position].stems))

        // Stored answers have the form "answer#index", several joined by "*"
        if (!TextUtils.isEmpty(answerList[position])) {

            if (answerList[position].contains("*")){
                val split = answerList[position].split("*")
                for (s in split){
                    val split1 = s.split("#")
                    for (s1 in split1){
                        // Each piece split on "#" gives the answer text first and the view id,
                        // parsed as an Int, second.
                        holder.fbv_content24.fillAnswer(split1[0],split1[1].toInt())
                    }
                }
            }else{
                val split = answerList[position].split("#")
                for (s in split){
                    holder.fbv_content24.fillAnswer(split[0],split[1].toInt())
                }
            }
        }

        if (mOnItemClickLitener != null) {
            // Answers that are empty after stripping are dropped; otherwise the entry is added to
            // this position's string.
            holder.fbv_content24.setOnItemClickLitener { checkAnswer, viewId ->



                val showAnswer = checkAnswer.replace("#", "").replace("*", "").trim()

                if (TextUtils.isEmpty(showAnswer)){
                    return@setOnItemClickLitener
                }

                if (TextUtils.isEmpty(answerList[position])){
                    // Entries are read back by splitting on "*" and "#", so both are stripped from
                    // the answer text above.
                    answerList[position] = "${showAnswer}#${viewId}"
                }else{
                    answerList[position] = "${answerList[position]}*${showAnswer}#${viewId}"
                }
                // The listener receives every entry stored for the item so far, not just the
                // newest one.
                mOnItemClickLitener!!.onItemJudgeClick(answerList[position], position)
            }
        } else {
            holder.fbv_content24.setOnItemClickLitener(null)
        }

    }

    // Every "_____" blank in the text becomes one answer range
    private fun getRangeList(stems: String): List<AnswerRange> {
        val list = ArrayList<AnswerRange>()
        var index1 = 0
        var index2: Int
        while (true) {
            // For "1. a_____b" the match is at 4, giving the range (4, 9), and the next search
            // starts at 9; "__________" therefore yields two separate blanks.
            index2 = stems.indexOf("_____", index1)
            if (index2 == -1) {
                break
            }
            index1 = index2 + 5
            list.add(AnswerRange(index2, index1))
        }
        return list

    }


    override fun getItemCount(): Int {
        return lists.size
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var fbv_content24: FillBlankView = itemView.findViewById(R.id.fbv_content24)
    }

    interface OnItemClickLitener {

        fun onItemJudgeClick(checkAnswer: String, position: Int)
    }

}
