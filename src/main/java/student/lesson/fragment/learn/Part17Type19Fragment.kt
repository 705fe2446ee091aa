/*
 * Runs one reading exercise whose passage contains bracketed blanks. The passage goes into a
 * ChooseBlankView along with the range of each [..] span. Each filled blank is compared with the
 * text of the option whose id equals that item's answer, and the score and chosen option ids are
 * handed to the callback. initialized builds the per-blank score and the comma-joined expected
 * answers, and onItemClick enables the button once no blank is empty. The first button tap grades
 * and the second moves on; grading must come first because selectList is only created there.
 */
package student.lesson.fragment.learn

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import kotlinx.android.synthetic.main.fragment_read_1.*
import student.lesson.R
import student.lesson.adapters.Part17_19_Adapter
import student.lesson.beans.ReadsBean
import student.lesson.question.rightAnswerTips
import student.lesson.question.utils.QuestionTrueOrFalseUtil
import student.lesson.utils.AnswerRange
import student.lesson.utils.ChooseBlankView
import student.lesson.utils.LearnChooseTool

class Part17Type19Fragment : BaseLearnFragment<ReadsBean>(), View.OnClickListener,
    ChooseBlankView.OnItemClickLitener {
    /**
     * Starts true and is cleared once any blank is graded wrong; it picks the result sound.
     */
    private var isTrue: Boolean = true
    private lateinit var selectList: MutableList<String>
    /**
     * Expected texts, each followed by a comma, so split index i matches blank i.
     */
    private lateinit var answerList: StringBuffer
    private var isLoad: Boolean = false
    private var list: ArrayList<String>? = null
    /**
     * Points for one blank, 100 split evenly: with 4 blanks each is 25.0.
     */
    private var score = 0.0
    /**
     * Sum of score over correct blanks, sent through onNext.
     */
    private var sumScore = 0.0

    override fun getLayoutID(): Int = R.layout.fragment_read_1

    override fun setupViews(view: View) {
        isLoad = true
        updateSubjectData()
        //图片地址是空或者空字符串，不展示，反之展示
        if (mData1.stemsImage != null && mData1.stemsImage != "") {
            mImage_read.visibility = View.VISIBLE
            Glide.with(mContext ?: return).load(mData1.stemsImage).centerCrop().into(mImage_read)
        } else {
            mImage_read.visibility = View.GONE
        }
    }

    override fun initialized() {
        list = ArrayList()
        for (i in 1..2) {
            list?.add("我是图片" + i)
        }
        btn_read_check_01.setOnClickListener(this)
        var veLayoutManager = LinearLayoutManager(activity)
        veLayoutManager.orientation = LinearLayoutManager.VERTICAL
        tv_read_image.layoutManager = veLayoutManager
        var adapter = Part17_19_Adapter(activity, list)
        tv_read_image.adapter = adapter
        //加载标题
        tv_read_title.text = mData[mCurrentIndex].requirement
        // Ranges are found on the raw content; replacing "@" with "\n" swaps one character for
        // one, so the offsets still line up.
        val params = getRangeList(mData1.content)
        tv_fll_read_1.setData(
            mData1.content.replace("@", "\n"),
            params,
            mData1.dataArr!!
        )
        tv_fll_read_1.setOnItemClickLitener(this)
        //获取每题的分数
        score = (100.0 / tv_fll_read_1.answerList.size)
        //拼接正确答案提示和用于判分的答案列表
        var index = 1
        var mTipsString = StringBuffer()
        answerList = StringBuffer()
        mData1.dataArr!!.forEach {
            it.options.forEach { option ->
                if (option.id == it.answer) {
                    mTipsString.append(index.toString() + option.option.substring(1) + "  ")
                    // Keeps the option text from its fourth character on, while the tip keeps it
                    // from the second and prefixes the running number.
                    answerList.append(option.option.substring(3) + ",")
                    index++
                }
            }
        }
        tv_read_answer_01.text = rightAnswerTips(mTipsString.toString())
    }

    /**
     * 显示当前题目进度
     */
    override fun updateSubjectData() {
        if (!isLoad) return
        tv_read_step.text = (mCurrentIndex + 1).toString() + "/" + mData.size
    }

    /**
     * Example: "a [b] c [d]" gives (2,5) and (8,11); the next search from 10 finds no "[" and
     * stops.
     */
    private fun getRangeList(content: String): ArrayList<AnswerRange> {
        val arrayList = ArrayList<AnswerRange>()
        var startIndex = 0
        while (startIndex != -1) {
            val start = content.indexOf("[", startIndex)
            val end = content.indexOf("]", start)
            startIndex = end
            if (start == -1) {
                break
            }
            // end + 1 makes the end exclusive so the span includes the closing bracket.
            arrayList.add(AnswerRange(start, end + 1))
        }
        return arrayList
    }

    override fun onItemClick(answer: String?, position: Int) {
        // True only when no blank still holds an empty string.
        val flag =
            tv_fll_read_1.answerList.filter {
                "" == it
            }.isEmpty()
        btn_read_check_01.isEnabled = flag
    }

    private fun getresult(): List<Boolean> {
        val arrayList = ArrayList<Boolean>()
        selectList = ArrayList()
        // The trailing comma leaves an extra empty last element, which indexing by blank never
        // reaches.
        val splitAnswer = answerList.split(",")
        tv_fll_read_1.answerList.forEachIndexed { index, s ->
            selectList.add(index,"1")
            val result = QuestionTrueOrFalseUtil.checkOneAnswer(
                splitAnswer[index],
                mutableListOf(s)
            )
            if (result == false) {
                isTrue = false
            }
            if (result) {
                sumScore += score
                selectList[index] = mData1.dataArr!![index].answer
            } else {
                //记录与所选文本相同的第一个选项
                mData1.dataArr?.get(index)?.options?.firstOrNull {
                    // Compares the option text after its first "." and trimmed with the entered
                    // text.
                    s == it.option.substring(it.option.indexOf(".") + 1).trim()
                }?.let {
                    selectList[index] = it.id
                }
            }
            arrayList.add(result)
        }
        return arrayList
    }

    override fun onClick(v: View?) {
        if (v!! == btn_read_check_01) {
            if ("CHECK" == btn_read_check_01.text) {
                ll_read_answer_01.visibility = View.VISIBLE
                btn_read_check_01.text = "NEXT"
                // Removing the listener keeps the graded blanks from being changed.
                tv_fll_read_1.setOnItemClickLitener(null)
                tv_fll_read_1.setTextColor(getresult())
                LearnChooseTool.getInstance().playResultVoice(mContext!!,isTrue)
            } else {
                // selectList was filled by getresult on the CHECK tap, which the label switch
                // makes happen before this.
                mCallBack!!.onNext(sumScore,mCurrentIndex,selectList)
            }
        }
    }
}
