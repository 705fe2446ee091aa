/*
 * Shows a reading passage with blanks marked by runs of five underscores, lets the learner fill
 * them, and reports a partial score. setupViews finds the blank positions, passes the text and
 * ranges to fbv_read_content and loads an optional rounded image. Each edit re-checks whether
 * every blank is filled, and only then is NEXT enabled. NEXT builds JSON from the entered texts
 * and the count of blanks matching the comma-separated answer.
 */
package student.lesson.fragment.testWork

import android.view.View
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners

import kotlinx.android.synthetic.main.fragment_read_4_27.*

import lib.common.utils.DensityUtil

import org.json.JSONObject

import student.lesson.R
import student.lesson.utils.AnswerRange
import student.lesson.utils.ButtonUtilTalk
import student.lesson.utils.FillBlankView

class Fragment27 : BaseTestFragment(), View.OnClickListener,
    FillBlankView.OnItemClickLitener {

    protected override fun getLayoutID(): Int {
        return R.layout.fragment_read_4_27
    }

    private var isLoad :Boolean=false
    protected override fun setupViews(view:View?) {
        isLoad =true
        layout_desc.visibility = View.GONE
        tv_read_answer_04.text = mData.subjectInfo.answer
        btn_read_check_04.text = "NEXT"
        val list = getRangeList(mData.subjectInfo.stems)
        // Replacing '@' with '\n' keeps the length unchanged, so ranges found in the raw stems
        // still line up with the displayed text.
        fbv_read_content.setData1(mData.subjectInfo.stems.replace("@","\n"), list)
        fbv_read_content.setOnItemClickLitener(this)
        btn_read_check_04.setOnClickListener(this)
        if (mData.subjectInfo.stemsImage != null && "" != mData.subjectInfo.stemsImage) {
            mImage_read.visibility = View.VISIBLE
            Glide.with(this).load(mData.subjectInfo.stemsImage).centerCrop()
                .transform(
                    RoundedCorners(
                        mContext?.let { DensityUtil.dp2px(it, 7f) } ?: return
                    )
                )
                .into(mImage_read)
        } else {
            mImage_read.visibility = View.GONE
        }
    }

    override fun updateSubjectData() {
        if (!isLoad){
                return
            }
    }

    private lateinit var selectList: MutableList<String>
    private lateinit var answerList: MutableList<Double>
    var score = 0.0
    var sumScore = 0.0

    protected override fun initialized() {
        answerList = ArrayList()
        selectList = ArrayList()
        // Each blank is worth an equal share of 100. For example, 4 blanks give 25.0 each.
        score = 100.0 / fbv_read_content.answerList.size
    }


    override fun onItemClick(answer: String?, position: Int) {
        var isFullInput = true
        for (s in fbv_read_content.answerList) {
            // Any blank still holding an empty string keeps NEXT disabled.
            if ("" == s) {
                isFullInput = false
            }
        }
        btn_read_check_04.isEnabled = isFullInput
    }

    private var mTextView: TextView? = null

    /**
     * Searches resume at the end of each match, so matches never overlap. For example,
     * "a_____b_____" yields (1,6) and (7,12). A run of ten underscores counts as two blanks.
     */
    private fun getRangeList(content: String): ArrayList<AnswerRange> {
        val list: ArrayList<AnswerRange> = ArrayList<AnswerRange>()
        var index = 0
        var endIndex = 0
        while (index != -1) {
            index = content.indexOf("_____", endIndex, ignoreCase = false)
            if (index == -1) {
                break
            }
            endIndex = index + 5
            list.add(AnswerRange(index, endIndex))
        }
        return list
    }


    private fun getresult():List<Boolean> {
            val answerList: List<String> = mData.subjectInfo.answer.split(",")
            val result = ArrayList<Boolean>()
            selectList = ArrayList()
            sumScore = 0.0
            for (i in answerList.indices) {
                // The comparison is exact and case-sensitive and follows the order of the blanks.
                // For example, answer "cat,dog" with entries "cat" and "Dog" gives [true, false]
                // and adds score once.
                if (answerList[i].equals(fbv_read_content.answerList[i])){
                    sumScore += score
                    result.add(true)
                    // Only correct blanks add an entry, so selectList's size equals the number of
                    // correct answers.
                    selectList.add("")
                }else{
                    result.add(false)
                }
            }
        return result
    }

    override fun onClick(v: View?) {
        when (v!!) {
            btn_read_check_04 -> {

                if (ButtonUtilTalk.isFastDoubleClick(v.getId())) return

                // The result is reported under mPage, not under practiceId.
                mCallBack!!.onOptionEnd(mPage!!, makeJson(false))
            }
        }
    }

    private fun makeJson(result: Boolean): JSONObject {
        val json = JSONObject()
        json.put("practiceId", mData.practiceId)
        json.put("score", mData.score)
        json.put("practiceType", mData.practiceType)
        val sb = StringBuffer()
        for (i in fbv_read_content.answerList.indices) {
            sb.append(fbv_read_content.answerList[i] + ",")
        }
        // userSelect holds the text entered in each blank, joined by commas.
        json.put("userSelect", sb.substring(0, maxOf(0, sb.length - 1)))
        // getresult() recomputes sumScore on every call
        for (item in getresult().indices){
          getresult().get(item)
        }

        // userScore is the question's score times the share of correctly filled blanks, e.g.
        // score 10 with two of three blanks right gives 20 / 3 = 6.
        val marks = getresult()
        json.put("userScore", mData.score * marks.count { it } / marks.size)

        return json
    }


}
