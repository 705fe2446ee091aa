package student.lesson.fragment.middleExam.proview

import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import student.lesson.R
import student.lesson.fragment.middleExam.BaseMiddleFragment
import student.lesson.utils.AnswerRange
import student.lesson.utils.FillBlankView
import student.lesson.utils.LearnChooseTool

/**
 * A fill-in-the-blank question page: the learner types into the blanks, the first button press
 * grades the answers and reveals the correct one, and the second press reports the score.
 */
class Partproview22Fragment : BaseMiddleFragment(), View.OnClickListener, FillBlankView.OnItemClickLitener {
    private var answerSize = 0  //正确答案数量
    private var isTrue = false
    private var mIsClick = false
    private var answerResult = ArrayList<String>()
    private var mIsNoLoad = true
    private var mViewList: ArrayList<EditText?> = ArrayList<EditText?>()
    private var isFirstClick = true
    /**
     * Blank input is ignored, so clearing a blank keeps its earlier text. The position indexes
     * answerResult, which holds one slot per comma-separated answer.
     */
    override fun onItemClick(answer: String?, position: Int) {
        if (TextUtils.isEmpty(answer.toString().trim())) return
        answerResult[position] = answer.toString()
    }

    override fun getLayoutID() = R.layout.sl_fragment_part

    override fun setupViews(view: View?) {
        // Cleared before updateSubjectData runs, so that calls made before the view exists return
        // early.
        mIsNoLoad = false
        view!!.findViewById<Button>(R.id.ivNext22)
            .setOnClickListener(this)
        updateSubjectData()
    }

    fun updateSubjectData() {
        if (mIsNoLoad) return
        requireView().findViewById<TextView>(R.id.ivNext22).text = "CHECK"
        mIsClick = false
        isFirstClick = true
        isTrue = false
        requireView().findViewById<View>(R.id.llResult22)
            .visibility = View.INVISIBLE
        requireView().findViewById<TextView>(R.id.tvResult22)
            .text = "正确答案：" + mData!!.subjectInfo.answer
        mViewList.clear()
        answerResult.clear()
        answerSize = 0
        val list = getRangeList(mData!!.subjectInfo.stems)
        // For example, an answer of "a,b,c" gives answerSize 3 and three empty slots in
        // answerResult.
        answerSize = mData!!.subjectInfo.answer.split(",").size
        for (i in 1..answerSize) {
            answerResult.add("")
        }
        requireView().findViewById<FillBlankView>(R.id.fbv_content22)
            .setData2(mData!!.subjectInfo.stems.replace("@", "\n"), list)
        requireView().findViewById<FillBlankView>(R.id.fbv_content22)
            .setOnItemClickLitener(this)
    }

    /**
     * 查找题干中填空（_____）的位置
     */
    private fun getRangeList(content: String): ArrayList<AnswerRange> {
        val list = ArrayList<AnswerRange>()
        var i = -1
        var k = 0
        // For "I __________ go", the search starts at index 2 and then at 7, giving ranges (2,7)
        // and (7,12). Ten underscores therefore count as two blanks.
        while ((content.indexOf("_____", k)
                .also { i = it }) != -1
        ) {
            k = i + 5
            list.add(AnswerRange(i, k))
        }
        return list
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ivNext22 -> onNext()
        }
    }

    private fun onNext() {
        // This is set once the score has been reported, so later presses do nothing.
        if (mIsClick) return
        var noCompleted = true
        // The check stops only when every slot is blank; a single filled blank is enough to grade.
        for (item in answerResult) {
            if (!TextUtils.isEmpty(item.trim())) {
                noCompleted = false
            }
        }
        if (noCompleted) {
            toast("请填写内容")
            return
        }
        if (answerResult.size != answerSize) {
            toast("请填写内容")
        }

        if (isFirstClick) {
            val answer: List<String> = mData!!.subjectInfo.answer.split(",")
            isTrue = true
            var i = 0
            val size = answer.size
            while (i < size) {
                // The comparison is exact and in order, so case and spaces must match the answer
                // text.
                if (answer[i] != answerResult[i]) {
                    isTrue = false
                    break
                }
                ++i
            }
            isFirstClick = false
            requireView().findViewById<ImageView>(R.id.ivClose22)
                .isEnabled = isTrue
            LearnChooseTool.getInstance()
                .playResultVoice(mContext!!, isTrue)
            requireView().findViewById<TextView>(R.id.ivNext22).text = "NEXT"
            requireView().findViewById<View>(R.id.llResult22)
                .visibility = View.VISIBLE
        } else {
            // All or nothing: 100.0 when every blank was right, otherwise 0.0.
            if (mCallBack != null) mCallBack!!.onOptionEnd(
                mData!!.practiceId,
                if (isTrue) 100.0 else 0.0
            )
            mIsClick = true
        }
    }

    /**
     * Receives the practice id and the all-or-nothing score.
     */
    interface OnNextCallBack {
        fun onOptionEnd(practiceId: Int, score: Double)
    }
}
