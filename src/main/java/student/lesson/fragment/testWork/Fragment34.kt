/*
 * Shows a fill-in-the-blank question and submits the learner's answers. setupViews clears
 * mIsNoLoad and calls updateSubjectData, which marks every run of five underscores in the stem as
 * a blank for fbv_content. Filling a blank enables the submit button, and clicking it sends the
 * JSON from makeJson through mCallBack. The score is the share of blanks accepted against the
 * comma-separated answer, scaled to mData.score.
 */
package student.lesson.fragment.testWork

import android.view.View

import kotlinx.android.synthetic.main.fragment34.*

import student.lesson.R
import student.lesson.question.utils.QuestionTrueOrFalseUtil
import student.lesson.utils.AnswerRange
import student.lesson.utils.ButtonUtilTalk
import student.lesson.utils.FillBlankView

import org.json.JSONObject

class Fragment34 : BaseTestFragment() , View.OnClickListener, FillBlankView.OnItemClickLitener {
    override fun getLayoutID() = R.layout.fragment34
    override fun setupViews(view:View) {
        btn_07.setOnClickListener(this)
        // Stays disabled until onItemClick reports that a blank has been filled.
        btn_07.isEnabled = false
        // Must be cleared before updateSubjectData runs, because that method returns early while
        // the flag is set.
        mIsNoLoad =false
        updateSubjectData()
    }

    //忽略页面加载，不填充数据
    private var mIsNoLoad = true

    override fun updateSubjectData(){
        if(mIsNoLoad) return
        tv_test_answer_07.text = mData.subjectInfo.answer
        val rangList = getRangeList(mData.subjectInfo.stems)
        // Replacing "@" with "\n" swaps one character for one, so the ranges found on the original
        // stem still point at the same positions.
        fbv_content.setData(mData.subjectInfo.stems.replace("@","\n"),rangList)
        fbv_content.setOnItemClickLitener(this)
    }

    override fun onItemClick(answer:String?,position: Int) {
        btn_07!!.isEnabled = true
    }

    private var count = 0
    override fun onClick(v: View?) {
        if(v!! === btn_07){
            // Repeated taps inside ButtonUtilTalk's double-click window are ignored, so one tap
            // sends one result.
            if (ButtonUtilTalk.isFastDoubleClick(v!!.id)) {
                return;
            }
            mCallBack?.onOptionEnd(-1,makeJson())
        }
    }

    private fun getRangeList(content:String):ArrayList<AnswerRange>{
        val list = ArrayList<AnswerRange>()
        var start = 0
        var end = 0
        // Each search starts at the end of the previous blank, so blanks never overlap;
        // "a_____b_____" gives ranges 1..6 and 7..12, and ten underscores in a row count as two
        // blanks.
        while (start != -1){
            start = content.indexOf("_____",end)
            if(start != -1){
                end = start + 5
                val answerRange = AnswerRange(start,end)
                list.add(answerRange)
                count++
            }
        }
        return list
    }

    //提交答案
    private fun makeJson(): JSONObject {
        val userList = fbv_content.getAnswerList()
        // Answers are matched by position, so the i-th blank is checked against the i-th
        // comma-separated value, and blanks beyond that list score nothing.
        val rightArray = mData.subjectInfo.answer.split(",")
        val valueSb = StringBuilder()
        var errorSize = 0
        userList.forEachIndexed { index, value ->
            valueSb.append(value)
            if (index != userList.size - 1) {
                valueSb.append(",")
            }
            //判断答案是否正确
            if(rightArray.size > index && QuestionTrueOrFalseUtil.checkOneAnswer(rightArray[index],mutableListOf(userList[index]))){
                // errorSize grows only when checkOneAnswer accepts the answer, so it ends up as
                // the number of accepted blanks.
                errorSize += 1
            }
        }
        // Multiplication is done before the division. With score 10, three blanks and two
        // accepted answers, the result is 20 / 3 = 6.
        val userScore = (mData.score * errorSize) / userList.size

        val jsonObject = JSONObject()
        jsonObject.put("practiceId", mData.practiceId)
        jsonObject.put("score", mData.score)
        jsonObject.put("practiceType", mData.practiceType)
        jsonObject.put("userSelect", valueSb.toString())
        jsonObject.put("userScore", userScore)
        return jsonObject

    }

}
