/*
 * A fill-in-the-blank question page. updateSubjectData finds each run of five underscores in the
 * stem and passes those ranges, with the stem text, to fbv_content. The submit button stays
 * disabled until fbv_content reports a filled blank through onItemClick. On submit, makeJson
 * grades each entered answer by position and gives partial credit, then the result goes to
 * mCallBack.onOptionEnd.
 */
package student.lesson.fragment.testWork

import android.view.View
import kotlinx.android.synthetic.main.fragment6.*
import org.json.JSONObject
import student.lesson.R
import student.lesson.question.utils.QuestionTrueOrFalseUtil
import student.lesson.utils.AnswerRange
import student.lesson.utils.ButtonUtilTalk
import student.lesson.utils.FillBlankView

class Fragment6 : BaseTestFragment(),  View.OnClickListener,FillBlankView.OnItemClickLitener {

    private var count = 0
    private var mIsNoLoad = true

    override fun getLayoutID(): Int = R.layout.fragment6

    override fun setupViews(view: View) {
        btn_07.setOnClickListener(this)
        // Stays disabled until onItemClick fires from the blank view.
        btn_07.isEnabled = false
        mIsNoLoad = false
        updateSubjectData()
    }

    override fun updateSubjectData() {
        if (mIsNoLoad)
            return

        tv_test_answer_07.text = mData.subjectInfo.answer

        val answerList=getRangeList(mData.subjectInfo.stems)
        // Replacing "@" with "\n" keeps the string length, so ranges found in the raw stem still
        // match the text that is shown.
        fbv_content.setData(mData.subjectInfo.stems.replace("@","\n"),answerList)
        fbv_content.setOnItemClickLitener(this)
    }

    override fun onItemClick(answer: String, position: Int) {
        btn_07.isEnabled = true
    }

    override fun onClick(v: View) {
        if (v == btn_07) {
            if (ButtonUtilTalk.isFastDoubleClick(v.id)) return
            // The first argument is -1 here, and practiceId travels inside the JSON.
            mCallBack?.onOptionEnd(-1, makeJson())
        }
    }


    /**
     * 得到下滑线的 range
     * */
    private fun getRangeList(sentence:String):ArrayList<AnswerRange>{

        // Scans left to right, and each run of five underscores gives a range from its start to
        // start+5. "a_____b" gives (1,6). The search resumes at that end, so ten underscores in a
        // row give two adjacent ranges.
        val list= arrayListOf<AnswerRange>()
        var indexStart=0
        var indexOf:Int
        do {

            indexOf=sentence.indexOf("_____",indexStart)
            if(indexOf==-1) break
            indexStart=indexOf+5

            list.add(AnswerRange(indexOf,indexStart))
            count++
        }while (indexOf!=-1)

        return list
    }

    private fun makeJson(): JSONObject {

        val answerList=fbv_content.answerList
        // Correct answers are comma separated and matched by position. A blank with no matching
        // entry in the answer list is not counted as correct.
        val answerRightList= mData.subjectInfo.answer.split(",")
        val answerSelect=StringBuilder()

        var count=0
        for(i in answerList.indices){
            val item=answerList[i]
            answerSelect.append(item)
            // Joins the answers with commas and none after the last, for example "a,b,c".
            if(i!=answerList.size-1){
                answerSelect.append(",")
            }
            if(answerRightList.size>i&&QuestionTrueOrFalseUtil.checkOneAnswer(answerRightList[i], mutableListOf(answerList[i]))){
                count++
            }
        }

        // Multiplication happens first. With score 10, 3 blanks and 2 correct, the result is
        // (10*2)/3 = 6; all correct gives the full score. Zero blanks gives 0.
        val score=if(answerList.isEmpty()) 0 else (mData.score*count)/answerList.size

        var jsonObject = JSONObject();
        jsonObject.put("practiceId",mData.practiceId)
        jsonObject.put("score",mData.score)
        jsonObject.put("practiceType",mData.practiceType)
        jsonObject.put("userSelect",answerSelect.toString())
        jsonObject.put("userScore",score)
        return jsonObject
    }

}
