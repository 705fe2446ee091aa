/*
 * Runs one fill-in-the-blank exercise. Each run of five underscores in the stem becomes a blank in
 * a FillBlankView, which sends typed answers back through onItemClick into answerResult. The
 * single button has two phases. The first press (CHECK) compares answerResult with the
 * comma-separated mData.answer, plays the result sound and reveals the correct answer. The second
 * press (NEXT) passes the result to mCallBack and locks the fragment. updateSubjectData clears
 * both phase flags, so the same fragment can show the next question.
 */
package student.lesson.fragment.learn

import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import student.lesson.R
import student.lesson.question.rightAnswerTips
import student.lesson.utils.AnswerRange
import student.lesson.utils.FillBlankView
import student.lesson.utils.LearnChooseTool

class Part4Type22Fragment: BasePart4Fragment(), View.OnClickListener, FillBlankView.OnItemClickLitener {
    private var mIsClick = false
    private var answerSize = 0 //正确答案的个数
    private var isTrue = false //答案是否正确
    private val answerResult = ArrayList<String>() //用户填写的答案
    private var mIsNoLoad = true //当前fragment是否没有被加载过
    private val mViewList = ArrayList<EditText>()    //存储输入框的集合
    /**
     * True until a press has checked the answer; once false, the next press reports the result
     * instead.
     */
    private var isFirstClick = true

    override fun getLayoutID(): Int {
        return R.layout.sl_fragment_part_4_22
    }

    override fun setupViews(view: View?) {
        mIsNoLoad = false
        view!!.findViewById<Button>(R.id.ivNext22).setOnClickListener(this)
        updateSubjectData()
    }

    override fun onItemClick(answer: String?, position: Int) {
        // Blank input is ignored, so the slot keeps its earlier value; position indexes
        // answerResult, which updateSubjectData sizes to one slot per expected answer.
        if (TextUtils.isEmpty(answer.toString().trim())) return
        answerResult[position] = answer.toString()
    }

    override fun updateSubjectData() {
        // Returns until setupViews has run, because the steps below need requireView().
        if (mIsNoLoad) return
        requireView().findViewById<Button>(R.id.ivNext22).text = "CHECK"
        mIsClick = false
        isFirstClick = true
        isTrue = false
        requireView().findViewById<LinearLayout>(R.id.llResult22).visibility = View.INVISIBLE
        requireView().findViewById<TextView>(R.id.tvResult22).text = "正确答案：${mData.answer.rightAnswerTips()}"

        mViewList.clear()
        answerResult.clear()
        answerSize = 0
        val rangeList = getRangeList(mData.stems)
        answerSize = mData.answer.split(",").size
        // One empty slot per expected answer, so onItemClick can assign by index; for example,
        // answer "cat,dog" gives two slots.
        for (i in 1..answerSize) answerResult.add("")
        // Replacing "@" with "\n" keeps the string length, so ranges found in the raw stems still
        // line up with the shown text.
        requireView().findViewById<FillBlankView>(R.id.fbv_content22).setData2(mData.stems?.replace("@", "\n"), rangeList)
        requireView().findViewById<FillBlankView>(R.id.fbv_content22).setOnItemClickLitener(this)
    }

    //用于获取空格的范围
    private fun getRangeList(content: String?): ArrayList<AnswerRange> {
        if (content == null) return ArrayList()
        val ranges = ArrayList<AnswerRange>()
        var start = 0
        var end: Int
        // Example: "a _____ b _____" yields ranges 2..7 and 10..15; a run of seven underscores
        // gives one range, because the search resumes after the first five.
        while (start != -1) {
            start = content.indexOf("_____", start)
            if (start == -1) break
            end = start + 5
            ranges.add(AnswerRange(start, end))
            start = end
        }
        return ranges
    }

    //用于获取答案并对答案进行校验
    override fun onClick(v: View?) {
        if (v?.id == R.id.ivNext22) {
            onNext()
        }
    }

    private fun onNext() {
        if (mIsClick) return
        // Nothing is checked while every slot is blank.
        if (answerResult.all { TextUtils.isEmpty(it.trim()) }) {
            toast("请填写内容")
            return
        }

        if (answerResult.size != answerSize) {
            toast("请填写内容")
        }
        if(isFirstClick){
            val trueAnswer = mData?.answer?.split(",")?.toTypedArray()
            isTrue = true
            // Each slot must equal the expected part at the same index exactly, including case;
            // one mismatch makes the whole answer wrong.
            for (i in 0 until trueAnswer!!.size) {
                if (trueAnswer[i] != answerResult[i]) {
                    isTrue = false
                    break
                }
            }
            isFirstClick = false

            // The close icon is enabled only after a correct answer.
            requireView().findViewById<ImageView>(R.id.ivClose22).isEnabled = isTrue
            LearnChooseTool.getInstance().playResultVoice(mContext!!, isTrue)
            requireView().findViewById<Button>(R.id.ivNext22).text = "NEXT"
            requireView().findViewById<FillBlankView>(R.id.fbv_content22).clearClickSpan()
            requireView().findViewById<LinearLayout>(R.id.llResult22).visibility = View.VISIBLE
        }else{
            // Second press: report the stored result once, then mIsClick ignores further presses
            // until updateSubjectData clears it.
            mCallBack?.onOptionEnd(isTrue, mData?.practiceId.toString())
            mIsClick = true
            return
        }

    }
}
