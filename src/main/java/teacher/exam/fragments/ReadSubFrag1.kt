/*
 * Reading exercise fragment where the learner fills bracketed blanks in a passage by choosing
 * options. setupViews shows the step counter and title and feeds the passage and blank ranges to
 * ChooseBlankView. initialized then derives the per-blank score and builds the expected answers
 * from the options whose id matches each item's answer. Selecting blanks enables the check button
 * once all are filled. The first press grades and reveals the answer; the next press reports
 * sumScore through mCallBack.
 */
package teacher.exam.fragments

import android.view.View
import android.view.View.OnClickListener
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import student.lesson.R
import student.lesson.fragment.middleExam.BaseMiddleFragment
import student.lesson.utils.AnswerRange
import student.lesson.utils.ChooseBlankView

class ReadSubFrag1 : BaseMiddleFragment(), OnClickListener, ChooseBlankView.OnItemClickLitener {
    override fun getLayoutID(): Int {
        return R.layout.fragment_read_1
    }

    override fun setupViews(view: View) {
        // With mPage 0 and 5 subjects the counter reads "1/5"; mPage -1 shows practiceId over
        // totalNum instead.
        if (mPage != -1) {
            requireView().findViewById<TextView>(R.id.tv_read_step).text = "${mPage + 1}/${mMiddleData.subjectList.size}"
        } else {
            requireView().findViewById<TextView>(R.id.tv_read_step).text = "${mData.practiceId}/${mMiddleData.totalNum}"
        }
        requireView().findViewById<Button>(R.id.btn_read_check_01).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_read_title).text = mData.subjectInfo.source
        var list = getRangeList(mData.subjectInfo.content)
        // Ranges are taken from the raw content; swapping "@" for "\n" keeps the length, so the
        // offsets still line up.
        requireView().findViewById<ChooseBlankView>(R.id.tv_fll_read_1).setData(mData.subjectInfo.content.replace("@", "\n"), list, mData.subjectInfo.dataArr!!)
        requireView().findViewById<ChooseBlankView>(R.id.tv_fll_read_1).setOnItemClickLitener(this)
    }

    override fun initialized() {
        // Each blank is worth an equal share: 4 blanks give 25.0 each. Zero blanks give Infinity,
        // since this is Double division.
        score = 100.0 / requireView().findViewById<ChooseBlankView>(R.id.tv_fll_read_1).answerList.size
        var answer = StringBuffer()
        answerList = StringBuffer()
        // Expected answers are collected comma-separated in item order, leaving a trailing comma
        // and thus an empty last element after split.
        mData.subjectInfo.dataArr!!.forEach {
            it.options.forEach { options ->
                if (options.id == it.answer) {
                    answer.append("${it.stemId}${options.option.substring(1)}  ")
                    answerList.append(options.option.substring(3) + ",")
                }
            }
        }
        requireView().findViewById<TextView>(R.id.tv_read_answer_01).text = answer.toString()
    }

    /**
     * Collects the start and end-exclusive span of each "[...]" pair; for "a[x]b[y]" this yields
     * (1,4) and (5,8).
     */
    private fun getRangeList(content: String): java.util.ArrayList<AnswerRange> {
        var rangeList = ArrayList<AnswerRange>()
        var pos1: Int
        var pos2 = 0
        while (pos2 != -1) {
            pos1 = content.indexOf("[", pos2)
            pos2 = content.indexOf("]", pos1)
            if (pos1 == -1) {
                // Stops at the first position with no further "[".
                break
            }
            var range = AnswerRange(pos1, pos2 + 1)
            rangeList.add(range)
        }
        return rangeList
    }

    /**
     * Enables checking only when no blank holds an empty string.
     */
    override fun onItemClick(answer: String?, position: Int) {
        var isfinish = true
        requireView().findViewById<ChooseBlankView>(R.id.tv_fll_read_1).answerList.forEach {
            if (it == "") {
                isfinish = false
            }
        }
        requireView().findViewById<Button>(R.id.btn_read_check_01).isEnabled = isfinish
    }

    private var score = 0.0
    private lateinit var answerList: StringBuffer
    /**
     * Compares each chosen answer with the trimmed expected one by index. Each match adds score to
     * sumScore, so calling this twice would count matches twice.
     */
    private fun getresult(): List<Boolean> {

        var result = ArrayList<Boolean>()
        val expectedAnswers = answerList.split(",")
        for (i in 0 until requireView().findViewById<ChooseBlankView>(R.id.tv_fll_read_1).answerList.size) {

            if (expectedAnswers[i].trim() == requireView().findViewById<ChooseBlankView>(R.id.tv_fll_read_1).answerList[i]) {
                sumScore += score
                result.add(true)
            } else {
                result.add(false)
            }
        }

        return result
    }

    override fun onClick(v: View?) {
        when (v!!) {
            requireView().findViewById<Button>(R.id.btn_read_check_01) -> {
                // First press: reveals the answer, stops further blank selection, colours results
                // and switches the label. Later presses fall to the else branch.
                if ("CHECK" == requireView().findViewById<Button>(R.id.btn_read_check_01).text) {
                    requireView().findViewById<LinearLayout>(R.id.ll_read_answer_01).visibility = View.VISIBLE
                    requireView().findViewById<Button>(R.id.btn_read_check_01).text = "NEXT"
                    requireView().findViewById<ChooseBlankView>(R.id.tv_fll_read_1).setOnItemClickLitener(null)
                    requireView().findViewById<ChooseBlankView>(R.id.tv_fll_read_1).setTextColor(getresult())
                } else {
                    // Reports the accumulated sumScore together with this item's practiceId.
                    mCallBack!!.onOptionEnd(mData.practiceId, sumScore)
                }
            }
        }
    }

}
