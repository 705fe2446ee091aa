/*
 * Runs a fill-in-the-blank exercise: the stem is shown in a FillBlankView with each run of five
 * underscores marked as an answer range, and typed answers are stored by blank position.
 * updateSubjectData resets state and sizes the answer list from the comma-separated correct
 * answer. onNext grades on the first tap and reports on the second.
 */
package student.lesson.fragment.learn

import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import student.lesson.R
import student.lesson.question.rightAnswerTips
import student.lesson.question.utils.QuestionTrueOrFalseUtil
import student.lesson.utils.AnswerRange
import student.lesson.utils.FillBlankView
import student.lesson.utils.LearnChooseTool

/**
 * 填空题
 */
class Part4Type14Fragment : BasePart4Fragment(), View.OnClickListener,
    FillBlankView.OnItemClickLitener {
    private var answerSize = 0
    private var hasChoice = false
    private var isTrue = false
    private var mPlaying = false
    /**
     * One entry per comma-separated part of the correct answer; an empty entry means that blank is
     * unanswered.
     */
    private var answerResult = arrayListOf<String>()
    private var mIsNoLoad = true

    private var mViewList = arrayListOf<EditText>()

    override fun onItemClick(answer: String?, position: Int) {
        try {
            // Blank input is ignored, so the stored value for that position stays as it was.
            if(TextUtils.isEmpty(answer.toString().trim())){
                return
            }
            // A position past the list's end throws, and the general handler below catches and
            // logs it.
            answerResult[position] = answer.toString()
        } catch (e: NumberFormatException) {
            Log.e("tag", "解析异常")
        } catch (e: Exception) {
            Log.e("tag", "异常错误${e.message}")
        }
    }

    override fun getLayoutID(): Int {
        return R.layout.sl_fragment_part_4_14
    }

    override fun setupViews(view: View?) {
        mIsNoLoad = false

        view!!.findViewById<Button>(R.id.ivNext14).setOnClickListener(this)

        updateSubjectData()
    }

    private var isFirstClick = true
    override fun updateSubjectData() {
        if(mIsNoLoad)return
        requireView().findViewById<Button>(R.id.ivNext14).text = "CHECK"
        isFirstClick = true
        hasChoice = false
        isTrue = false
        requireView().findViewById<LinearLayout>(R.id.llResult14).visibility = View.INVISIBLE
        val correctAnswer = mData.answer
        // The correct answer is written now, but its panel stays invisible until the check.
        requireView().findViewById<TextView>(R.id.tvResult14).text = "正确答案：${rightAnswerTips(correctAnswer)}"
        mViewList.clear()
        answerResult.clear()
        answerSize = 0
        val list = getRangeList((mData?.stems ?: ""))
        // An answer of "go,went" gives two slots, and an empty answer still gives one.
        answerSize = correctAnswer.split(",").size
        for (i in 0 until answerSize) {
            answerResult.add("")
        }

        // Each "@" becomes a single newline character, so the ranges computed on the raw stems
        // still line up.
        requireView().findViewById<FillBlankView>(R.id.fbv_content14).setData2(mData.stems?.replace("@","\n"), list)
        requireView().findViewById<FillBlankView>(R.id.fbv_content14).setOnItemClickLitener(this)
    }

    /**
     * Finds non-overlapping runs of five underscores. "I _____ a _____" yields (2,7) and (10,15),
     * and a ten-underscore run yields two ranges.
     */
    private fun getRangeList(content: String?): ArrayList<AnswerRange> {
        if (content == null) return arrayListOf()
        val tempList = arrayListOf<AnswerRange>()
        var index = 0
        var start = 0
        var end: Int
        while (index != -1) {
            index = content.indexOf("_____", start)
            if (index == -1) break
            end = index + 5 //"_____".length

            tempList.add(AnswerRange(index, end))
            start = end
        }
        return tempList
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ivNext14 -> {
                onNext()
            }
        }
    }



    private fun onNext() {
        if (hasChoice) return
        // At least one entry must hold non-whitespace text; otherwise only a prompt is shown.
        var isEmpty = true
        answerResult.forEach {
            if (!TextUtils.isEmpty(it.trim())) isEmpty = false
        }
        if (isEmpty) {
            toast("请填写内容")
            return
        }
        // The first tap grades, enables the close icon only when the answer is correct, stops span
        // clicks and shows the answer. The next tap reports the result and sets hasChoice.
        if (isFirstClick) {
            isTrue = QuestionTrueOrFalseUtil.checkMultiAnswer(
                mData.answer,
                answerResult
            )
            isFirstClick = false
            requireView().findViewById<ImageView>(R.id.ivClose14).isEnabled = isTrue
            LearnChooseTool.instance.playResultVoice(mContext!!, isTrue)
            requireView().findViewById<Button>(R.id.ivNext14).text = "NEXT"
            requireView().findViewById<FillBlankView>(R.id.fbv_content14).clearClickSpan()
            requireView().findViewById<LinearLayout>(R.id.llResult14).visibility = View.VISIBLE
        } else {
            mCallBack?.onOptionEnd(isTrue, mData.practiceId.toString())
            //进行下一个
            hasChoice = true

        }
    }





}
