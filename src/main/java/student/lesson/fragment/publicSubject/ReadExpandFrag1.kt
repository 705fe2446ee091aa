/*
 * Runs a reading exercise where the learner fills bracketed blanks in a passage by picking
 * options. setupViews finds each [..] span and hands the text, spans and questions to a
 * ChooseBlankView. initialized then derives a per-blank score and builds the correct-answer text
 * and a comma-joined key. Each pick re-checks whether all blanks are filled, which enables the
 * button; the button first grades against the key and then reports to the callback.
 */
package student.lesson.fragment.publicSubject

import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import org.json.JSONObject

import student.lesson.R
import student.lesson.beans.ReadExpandListBean
import student.lesson.utils.AnswerRange
import student.lesson.utils.ChooseBlankView

class ReadExpandFrag1 : BasePublicFragment<ReadExpandListBean>(), View.OnClickListener, ChooseBlankView.OnItemClickLitener {

    /**
     * 单个题目的分数
     */
    private var score: Double = 0.toDouble()

    /**
     * 获取全部答案的String
     */
    private lateinit var answerList: StringBuffer
    /**
     * 获取总分
     */
    private var sumScore: Double = 0.toDouble()

    override fun getLayoutID() = R.layout.fragment_read_1

    override fun setupViews(view: View) {
        val view1 = this.view!!.findViewById<TextView>(R.id.tv_read_step)
        view1!!.text = "$mPage/$mSumPage"
        this.view!!.findViewById<Button>(R.id.btn_read_check_01).setOnClickListener(this)
        val view2 = this.view!!.findViewById<TextView>(R.id.tv_read_title)
        view2!!.text = mData!!.requirement
        val answerRangeList = getRangeList(mData!!.subjectInfo.content)
        val view3 = this.view!!.findViewById<ChooseBlankView>(R.id.tv_fll_read_1)
        // Replacing "@" with "\n" swaps one character for one, so the ranges taken from the
        // unreplaced content still mark the same brackets.
        view3!!.setData(mData!!.subjectInfo.content.replace("@", "\n")
                , answerRangeList, mData!!.subjectInfo!!.dataArr!!)
        val view4 = this.view!!.findViewById<ChooseBlankView>(R.id.tv_fll_read_1)
        view4!!.setOnItemClickLitener(this)
    }

    override fun initialized() {
        // The blank count comes from the view's answer list, so setupViews must have filled the
        // view first; with 4 blanks each is worth 25.0, and with none the Double division gives
        // Infinity.
        val d = view!!.findViewById<ChooseBlankView>(R.id.tv_fll_read_1)!!.answerList.size.toDouble()
        score = 100 / d

        val sb = StringBuffer()

        answerList = StringBuffer()
        for (subjectBeanList in mData!!.subjectInfo!!.dataArr!!) {
            for (option in subjectBeanList.options) {
                // Only the option whose id equals the question's answer is used, so each question
                // adds at most one entry to the shown text and to the key.
                if (option.id == subjectBeanList.answer) {
                    sb.append(subjectBeanList.stemId.toString() + option.option.substring(1) + "  ")
                    // The key keeps a trailing comma, so splitting it yields one extra empty
                    // element after the last answer.
                    answerList.append(option.option.substring(3) + ",")
                }
            }
        }
        val view1 = view!!.findViewById<TextView>(R.id.tv_read_answer_01)
        view1.text = sb.toString()
    }

    /**
     * 获取每个[...]空的起止位置
     */
    private fun getRangeList(s: String): ArrayList<AnswerRange> {
        val list = ArrayList<AnswerRange>()
        var end = 0
        // Each pass searches for "[" from the previous "]"; for "a[x]b[y]" it adds (1,4) then
        // (5,8), and the third search finds no "[" and breaks.
        while (end != -1) {

            val start = s.indexOf("[", end)
            end = s.indexOf("]", start)
            if (start == -1) {
                break
            }
            list.add(AnswerRange(start, end + 1))
        }

        return list
    }

    override fun onItemClick(answer: String, position: Int) {
        var flag = true
        for (read in view!!.findViewById<ChooseBlankView>(R.id.tv_fll_read_1)!!.answerList) {
            // A blank still holding an empty string counts as unfilled and keeps the check button
            // disabled.
            if ("" == read) {
                flag = false
            }
        }
        view!!.findViewById<Button>(R.id.btn_read_check_01).isEnabled = flag
    }

    /**
     * 给选择的答案染色(分割正确答案String)
     *
     * @return 答案染色
     */
    private fun getresult(): List<Boolean> {
        val answerBoolean = ArrayList<Boolean>()
        val arrTemp = answerList.split(",")
        for (i in 0 until view!!.findViewById<ChooseBlankView>(R.id.tv_fll_read_1)!!.answerList.size) {
            // Blank i is compared with the trimmed i-th key entry; a match adds one blank's score
            // to sumScore, which is never reset.
            if (arrTemp[i].trim() == view!!.findViewById<ChooseBlankView>(R.id.tv_fll_read_1)!!.answerList[i]) {

                sumScore += score
                answerBoolean.add(true)
            } else {
                answerBoolean.add(false)
            }
        }
        return answerBoolean
    }

    override fun onClick(v: View) {
        if (v == view!!.findViewById<Button>(R.id.btn_read_check_01)) {
            // The button has two states keyed on its text: "CHECK" grades and reveals, anything
            // else moves on.
            if ("CHECK" == view!!.findViewById<Button>(R.id.btn_read_check_01)!!.text) {
                view!!.findViewById<LinearLayout>(R.id.ll_read_answer_01)!!.visibility = View.VISIBLE
                view!!.findViewById<Button>(R.id.btn_read_check_01)!!.text = "NEXT"
                // Removing the item listener freezes the blanks so the graded answers cannot
                // change.
                view!!.findViewById<ChooseBlankView>(R.id.tv_fll_read_1)!!.setOnItemClickLitener(null)
                view!!.findViewById<ChooseBlankView>(R.id.tv_fll_read_1)!!.setTextColor(getresult())
            } else {
                mCallBack!!.onOptionNext(mData!!.practiceId, makeJson())
            }
        }

    }

    private fun makeJson(): JSONObject {
        // The payload carries only practiceId; the graded score is not included.
        val map = JSONObject()
        map.put("practiceId", mData!!.practiceId)
        return map
    }
}
