/*
 * Shows a reading passage with blanks to fill and enables checking once every blank has text. On
 * check it compares each blank with the comma-separated answer key, colours them, reveals the
 * answer panel and adds points to sumScore. A second press reports that score through mCallBack.
 */
package teacher.exam.fragments

import android.view.View

import kotlinx.android.synthetic.main.fragment_read_4.*

import student.lesson.R
import student.lesson.fragment.middleExam.BaseMiddleFragment
import student.lesson.question.rightAnswerTips
import student.lesson.utils.AnswerRange
import student.lesson.utils.FillBlankView

class ReadSubFrag4 : BaseMiddleFragment(), View.OnClickListener, FillBlankView.OnItemClickLitener {
    override fun getLayoutID(): Int = R.layout.fragment_read_4

    override fun setupViews(view: View?) {
        if(mPage!=-1)
            tv_read_step_4.text = "${mPage+1}/${mMiddleData.subjectList.size}"
        else
            tv_read_step_4.text = "${mData.practiceId}/${mMiddleData.totalNum}"

        tv_read_title_4.text = mData.subjectInfo.source

        // The right-answer text is filled in here but stays hidden until the check.
        tv_read_answer_04.text = mData.subjectInfo.answer.rightAnswerTips()

        // Ranges come from the raw stems. Replacing '@' with '\n' swaps one character for one, so
        // the offsets still fit the displayed text.
        fbv_read_content.setData(mData.subjectInfo.stems.replace("@","\n"), getRangeList(
                mData.subjectInfo.stems))
        fbv_read_content.setOnItemClickLitener(this@ReadSubFrag4)

        btn_read_check_04.setOnClickListener(this)
    }

    override fun initialized() {
        // Each blank is worth an equal share of 100, e.g. 25.0 with 4 entries in the view's
        // answerList.
        score = 100.0 /fbv_read_content.answerList.size.toDouble()
    }

    override fun onItemClick(answer: String?, position: Int) {
        var result = true
        for (check in fbv_read_content.answerList) {
            // An empty string counts as an unfilled blank.
            if ("" == check) {
                result = false
            }
        }
        btn_read_check_04.setEnabled(result)
    }

    /**
     * 返回挖空的位置区域
     */
    private fun getRangeList(target: String): ArrayList<AnswerRange> {
        var range = ArrayList<AnswerRange>()

        var i = 0
        var fromIndex = 0
        while (i != -1) {
            i = target.indexOf("_____", fromIndex)
            if (i == -1) break
            fromIndex = i + 5

            range.add(AnswerRange(i, fromIndex))
        }

        return range
    }

    var score: Double = 0.0
    private fun getresult(): List<Boolean> {
        var result = ArrayList<Boolean>()
        // Key entry i is matched against blank i, so the key's order must follow the blanks.
        val answer = mData!!.subjectInfo.answer.split(",")

        for (index in answer.indices) {
            val key = answer[index]
            val select =fbv_read_content.answerList[index]
            // Only exact string matches score, e.g. 3 of 4 right adds 75.0.
            if (key == select) {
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
            btn_read_check_04 -> {
                if ("CHECK" == btn_read_check_04.text) {
                    ll_read_answer_04.visibility = View.VISIBLE

                    btn_read_check_04.text = "NEXT"
                    fbv_read_content.setOnItemClickLitener(null)
                    fbv_read_content.setTextColor(getresult())
                } else {
                    mCallBack!!.onOptionEnd(mData.practiceId, sumScore)
                }

            }
        }
    }
}
