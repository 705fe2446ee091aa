/*
 * Runs one fill-in-the-blank reading step: it finds each five-underscore gap in the stem and hands
 * the text and gap ranges to FillBlankView. The check button turns on once no answer string in
 * that view is empty. Pressing CHECK reveals the correct-answer panel, freezes input and colours
 * each blank against the comma-separated answer. Pressing NEXT passes practiceId to mCallBack.
 */
package student.lesson.fragment.publicSubject

import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import org.json.JSONObject
import student.lesson.R
import student.lesson.beans.ReadExpandListBean
import student.lesson.question.rightAnswerTips
import student.lesson.utils.AnswerRange
import student.lesson.utils.FillBlankView

class ReadExpandFrag4 : BasePublicFragment<ReadExpandListBean>(), View.OnClickListener, FillBlankView.OnItemClickLitener {

    /**
     * Scans left to right for "_____" and records each match's start and its end (start plus 5);
     * for "I _____ it" the single range is (2, 7). The search resumes after each match, so a run
     * of six underscores yields one range starting at the first one.
     */
    private fun getRangeList(content: String): ArrayList<AnswerRange> {
        val rangeList = ArrayList<AnswerRange>()
        var start: Int
        var pos = 0
        while (true) {
            start = content.indexOf("_____", pos)
            if (start == -1) break
            pos = start + "_____".length
            rangeList.add(AnswerRange(start, pos))
        }
        return rangeList
    }

    override fun getLayoutID(): Int = R.layout.fragment_read_4

    override fun setupViews(view: View?) {
        requireView().findViewById<TextView>(R.id.tv_read_step_4).text = "${getMPage()}/${getMSumPage()}"
        requireView().findViewById<TextView>(R.id.tv_read_title_4).text = getMData()!!.requirement
        requireView().findViewById<TextView>(R.id.tv_read_answer_04).text = getMData()!!.subjectInfo.answer.rightAnswerTips()
        // Ranges are taken before each "@" becomes a line break; that swap replaces one character
        // with one character, so the offsets stay aligned with the displayed text.
        val rangeList = getRangeList(getMData()!!.subjectInfo.stems)
        requireView().findViewById<FillBlankView>(R.id.fbv_read_content).setData(getMData()!!.subjectInfo.stems.replace("@", "\n"), rangeList)
        requireView().findViewById<FillBlankView>(R.id.fbv_read_content).setOnItemClickLitener(this)
        requireView().findViewById<Button>(R.id.btn_read_check_04).setOnClickListener(this)
    }


    override fun initialized() {

        // Gives each entry in FillBlankView's answerList an equal share of 100 points; with 5
        // entries, each correct blank is worth 20.0.
        score = 100 / requireView().findViewById<FillBlankView>(R.id.fbv_read_content).answerList.size.toDouble()
    }

    override fun onItemClick(answer: String?, position: Int) {
        var isOver = true
        for (str in requireView().findViewById<FillBlankView>(R.id.fbv_read_content).answerList) {
            // An empty string marks a blank that is still unfilled.
            if ("".equals(str)) {
                isOver = false
            }
        }
        requireView().findViewById<Button>(R.id.btn_read_check_04).isEnabled = isOver
    }

    var score = 0.0
    var sumScore = 0.0
    private fun getresult(): List<Boolean> {
        // Expected answers are split on commas and matched to the blanks by position, using exact,
        // case-sensitive string equality.
        val result = getMData()!!.subjectInfo.answer.split(",")
        val readFillBlankResult = ArrayList<Boolean>()
        for (i in result.indices) {
            val s = result[i]
            if (s.equals(requireView().findViewById<FillBlankView>(R.id.fbv_read_content).answerList[i])) {
                sumScore += score
                readFillBlankResult.add(true)
            } else {
                readFillBlankResult.add(false)
            }
        }
        return readFillBlankResult
    }

    override fun onClick(view: View?) {
        if (view!! == requireView().findViewById<Button>(R.id.btn_read_check_04)) {
            //展示判断结果
            if ("CHECK".equals(requireView().findViewById<Button>(R.id.btn_read_check_04).text)) {
                // The correct-answer panel, whose text is set in setupViews, appears only once the
                // answers are checked.
                requireView().findViewById<LinearLayout>(R.id.ll_read_answer_04).visibility = View.VISIBLE
                requireView().findViewById<Button>(R.id.btn_read_check_04).text = "NEXT"
                // Removing the listener stops further edits, so the colours keep matching the
                // answers that were checked.
                requireView().findViewById<FillBlankView>(R.id.fbv_read_content).setOnItemClickLitener(null) //取消点击
                requireView().findViewById<FillBlankView>(R.id.fbv_read_content).setTextColor(getresult())
            } else {
                // The second press, made while the button reads NEXT, hands this practice's id to
                // the host.
                mCallBack!!.onOptionNext(getMData()!!.practiceId, makeJson())
            }
        }
    }

    private fun makeJson(): JSONObject {
        val jsonObject = JSONObject()
        jsonObject.put("practiceId", getMData()!!.practiceId)
        return jsonObject
    }
}
