/*
 * Runs one fill-in-the-blank practice question. setData must be called before the view is built,
 * because initView reads the stored list and question. The stem shows bracketed blanks, each
 * backed by one dataArr entry, and the check button is enabled only while every blank is filled.
 * The first press grades each blank, colors it and plays a result sound; the next press either
 * uploads the chosen option ids or submits the score directly. The score, the per-blank choices
 * and the overall right/wrong flag are fields that grading fills and submission reads.
 */
package student.lesson.v2.learn.practice.fragment.part17

import android.view.View
import kotlinx.android.synthetic.main.sl_fragment_part_17_19_v2.*
import lib.common.utils.LoadTool
import student.lesson.R
import student.lesson.beans.OssQuestionBean
import student.lesson.beans.ReadsBean
import student.lesson.beans.dataArrBean
import student.lesson.question.rightAnswerTips
import student.lesson.question.utils.QuestionTrueOrFalseUtil
import student.lesson.utils.AnswerRange
import student.lesson.utils.ChooseBlankView
import student.lesson.utils.LearnChooseTool
import student.lesson.v2.learn.PracticeResult
import student.lesson.v2.learn.practice.fragment.spoken.AbstractSpokenFragment

class Part17Type19Fragment : AbstractSpokenFragment(), ChooseBlankView.OnItemClickLitener {

    /**
     * Comma-joined text of each blank's correct option, built by showAnswerData and split again in
     * getResult, so its order follows dataArr.
     */
    private lateinit var answerList: StringBuffer
    private var mCurrentIndex = 0
    private lateinit var questionBean: OssQuestionBean

    /**
     * Sum of the equal shares of 100 earned by blanks answered right.
     */
    private var sumScore = 0.00

    /**
     * One option id per blank, set during grading and later copied into dataArr as userAnswer.
     */
    private val selectList: MutableList<String> = ArrayList()
    /**
     * Stays true only if every blank is graded right.
     */
    private var isResultTrue = true

    private val mDataList: ArrayList<ReadsBean> = ArrayList()

    private val mPracticeIdList: MutableList<String> = ArrayList()//提交oss的练习id

    override fun getLayoutId(): Int {
        return R.layout.sl_fragment_part_17_19_v2
    }

    override fun initView() {
        showTopicData()
        showAnswerData()
    }

    override fun initListener() {
        btn_read_check_01.setOnClickListener(this)
        tv_fll_read_1.setOnItemClickLitener(this)
    }

    /**
     * 填充数据
     * @param data List<ReadsBean> 数据列表
     * @param ossBean OssQuestionBean OSS数据
     * @param currentIndex Int 当前题目下标
     */
    fun setData(data: List<ReadsBean>, ossBean: OssQuestionBean, currentIndex: Int) {
        // Appends rather than replaces, so a second call keeps the earlier items.
        mDataList.addAll(data)
        questionBean = ossBean
        mCurrentIndex = currentIndex
    }

    private fun showTopicData() {
        // An index past the list leaves the view unfilled.
        if (mCurrentIndex >= mDataList.size)
            return

        if (questionBean.stemsImage.isNullOrEmpty())
            mImage_read.visibility = View.GONE
        else {
            mImage_read.visibility = View.VISIBLE
            LoadTool.loadPicture(getMContext(), questionBean.stemsImage, mImage_read, 1)
        }

        currPracticeId = mDataList[mCurrentIndex].practiceId
        // The collected ids are passed along with the submitted result.
        mPracticeIdList.add(currPracticeId.toString())

        tv_read_step.text = "${mCurrentIndex + 1}/${mDataList.size}"
        tv_read_title.text = mDataList[mCurrentIndex].requirement

        val questionTitle = questionBean.content
        // Swapping "@" for a newline keeps the string length, so bracket ranges found on the
        // original content still line up.
        tv_fll_read_1.setData(
            questionTitle.replace("@", "\n"),
            getRangeList(questionTitle),
            questionBean.dataArr!!
        )
    }

    private fun showAnswerData() {
        var answerStr = StringBuffer()
        answerList = StringBuffer()
        var index = 1
        questionBean.dataArr!!.forEach { dataArr ->
            dataArr.options.forEach { dataOption ->
                if (dataOption.id == dataArr.answer) {
                    // Correct options are numbered in blank order. The tip drops the option's
                    // first character, and the comparison text drops its first three.
                    answerStr.append("$index${dataOption.option.substring(1)}  ")
                    answerList.append("${dataOption.option.substring(3)},")
                    index++
                }
            }
        }
        tv_read_answer_01.text = answerStr.toString().rightAnswerTips()
    }


    /**
     * Pairs each "[" with the next "]" and returns end-exclusive ranges. For "a [x] b [y]" it
     * yields 2..5 and 8..11.
     */
    private fun getRangeList(str: String): ArrayList<AnswerRange> {
        val rangeList = arrayListOf<AnswerRange>()
        var position = 0
        while (position != -1) {
            val position1 = str.indexOf("[", position)
            position = str.indexOf("]", position1)
            if (position1 == -1) {
                break
            }
            val answerRange = AnswerRange(position1, position + 1)
            rangeList.add(answerRange)
        }
        return rangeList
    }

    private fun getResult(): List<Boolean> {
        val listResult = arrayListOf<Boolean>()
        // The split leaves an empty piece after the last comma, but only the first countSum pieces
        // are read.
        var selectCheckList: List<String> = answerList.split(",")

        val fll = tv_fll_read_1

        // This local hides the field and holds the text the user placed in each blank.
        val answerList = fll.getAnswerList()
        val countSum = answerList.size
        // With 4 blanks each right answer adds 25. With 3 blanks, two right answers give 66.66,
        // which is submitted as 66.
        val average = 100.00 / fll.getAnswerList().size
        for (i in 0 until countSum) {
            // Inserts a placeholder so the slot exists before it is overwritten below.
            selectList.add(i, "1")
            val isOneTrue = QuestionTrueOrFalseUtil.checkOneAnswer(
                selectCheckList[i],
                mutableListOf(answerList[i])
            )
            if (!isOneTrue) {
                isResultTrue = false
            }
            if (isOneTrue) {
                sumScore += average
                selectList[i] = questionBean.dataArr!![i].answer
            } else {
                // 记录用户所选选项的id
                questionBean.dataArr?.get(i)?.options?.firstOrNull {
                    // Compares the user's text with the option text after its first ".", trimmed.
                    // If nothing matches, the placeholder stays.
                    answerList[i] == it.option.substring(it.option.indexOf(".") + 1).trim()
                }?.let {
                    selectList[i] = it.id
                }
            }
            listResult.add(isOneTrue)

        }
        return listResult
    }

    override fun onItemClick(answer: String?, position: Int) {
        var isCanSubmit = true
        tv_fll_read_1.getAnswerList().forEach {
            // Any blank still empty keeps the check button disabled.
            if ("" == it) isCanSubmit = false
        }
        btn_read_check_01.isEnabled = isCanSubmit

    }


    override fun onMultiClick(v: View?) {
        super.onMultiClick(v)
        if (v?.id == R.id.btn_read_check_01) {
            // The button text doubles as state: the first press grades, the next one finishes.
            if ("CHECK" == btn_read_check_01.text) {
                ll_read_answer_01.visibility = View.VISIBLE
                btn_read_check_01.text = "NEXT"
                // Detaching the listener freezes the blanks once they have been graded.
                tv_fll_read_1.setOnItemClickLitener(null)
                tv_fll_read_1.setTextColor(getResult())
                LearnChooseTool.getInstance().playResultVoice(getMContext()!!, isResultTrue)
            } else {
                learnEnd()
            }
        }

    }

    private fun learnEnd() {
        // Homework stores the choices in the question and uploads it, and the result is submitted
        // only on upload success; otherwise the score is submitted at once.
        if (isHomework()){
            if (questionBean.dataArr == null) {
                val dataArr = ArrayList<dataArrBean>()
                for (i in 0 until selectList.size) {
                    dataArr.add(dataArrBean(arrayListOf(), "").apply { userAnswer = selectList[i] })
                }
                questionBean.dataArr = dataArr
            } else {
                for (i in 0 until selectList.size) {
                    questionBean.dataArr!![i].userAnswer = selectList[i]
                }
            }
            uploadResultToOss(questionBean)
        } else
            createSubmitResult(", ")
    }


    override fun uploadOssFailed(message: String?) {
        // A failed upload only shows a toast and submits nothing.
        showToast("提交失败")
    }

    override fun uploadOssSuccess(result: String?) {
        createSubmitResult(result)
    }

    private fun createSubmitResult(result: String?) {
        var results = ArrayList<String>()
        // The score is truncated to an integer, not rounded.
        results.add(sumScore.toInt().toString())
        val practiceResult = PracticeResult(0, results, null, null, mPracticeIdList, result)
        practiceResult.averageScore = sumScore.toInt()
        submitResult(practiceResult, sumScore.toInt())
    }

    override fun getPracticeResultProgress(): PracticeResult? {
        return null
    }


}
