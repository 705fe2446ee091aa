/*
 * Runs one gap-fill reading exercise. The question text is cut into pieces at each "]" marker, and
 * a list shows every piece with its choices. The learner must answer every blank before CHECK is
 * enabled. setData must run before initView, because every step reads questionBean and the current
 * index. CHECK scores the picks, recolors the list and stops further picks; NEXT then submits,
 * first uploading the joined answers when the exercise is homework. A toggle swaps the list for
 * the full text with the correct options filled in and underlined.
 */
package student.lesson.v2.learn.practice.fragment.part17

import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.UnderlineSpan
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import kotlinx.android.synthetic.main.sl_fragment_part_17_21_v2.*

import lib.common.utils.LoadTool

import student.lesson.R
import student.lesson.activities.SpaceItemDecoration
import student.lesson.adapters.MidReadChoose21Adapter
import student.lesson.beans.OssQuestionBean
import student.lesson.beans.ReadsBean
import student.lesson.question.handleSpecialSymbolToSpan
import student.lesson.utils.LearnChooseTool
import student.lesson.v2.learn.PracticeResult
import student.lesson.v2.learn.practice.fragment.spoken.AbstractSpokenFragment

class Part17Type21Fragment : AbstractSpokenFragment(),
    MidReadChoose21Adapter.OnItemClickLitener {
    /**
     * Items of the whole exercise; mCurrentIndex picks the one this fragment shows.
     */
    private val mDataList = ArrayList<ReadsBean>()
    /**
     * One slot per comma-separated answer id, holding "" until the learner picks; onItemClick
     * writes by position.
     */
    private val answerList = ArrayList<String>()
    private lateinit var readJudgeAdapter: MidReadChoose21Adapter
    private var isShowEssayContent = false
    private lateinit var questionBean: OssQuestionBean
    private var mCurrentIndex = 0
    private val mPracticeIdList = ArrayList<String>()
    /**
     * Only getResult adds to this, so it stays 0 until CHECK; onMultiClick and createSubmitResult
     * read it afterwards.
     */
    private var sumScore: Double = 0.toDouble()
    /**
     * Text pieces from getQuestionContentList; the adapter and assembleContent both read them, so
     * this must be filled first.
     */
    private val questionList = ArrayList<String>()
    /**
     * Share of 100 per answer, e.g. 4 answers give 25.0.
     */
    private var perQuestionScore: Double = 0.toDouble()

    override fun getLayoutId() = R.layout.sl_fragment_part_17_21_v2

    override fun initView() {
        showTopicData()
        getQuestionContentList()//整理英文题干的集合
        assembleContent()//拼接文本和答案的view
        initRecycleView()
    }

    override fun initListener() {
        btn_read_check.setOnClickListener(this)
        btn_look_essay_content.setOnClickListener(this)
    }

    /**
     * Appends rather than replaces, so a second call keeps the earlier items; questionBean is
     * lateinit, so this runs before initView.
     */
    fun setData(data: List<ReadsBean>, ossBean: OssQuestionBean, currentIndex: Int) {
        mDataList.addAll(data)
        this.questionBean = ossBean
        mCurrentIndex = currentIndex
    }

    /**
     * Shows the header, e.g. index 1 of 5 items reads "2/5", and records the shown item's practice
     * id for submission.
     */
    private fun showTopicData() {
        if (mCurrentIndex >= mDataList.size) {
            return
        }
        //题干图片是否为空
        if (questionBean.stemsImage.isNullOrEmpty()) {
            mImage_read.visibility = View.GONE
        } else {
            mImage_read.visibility = View.VISIBLE
            LoadTool.loadPicture(mContext, questionBean.stemsImage, mImage_read, 1)
        }
        currPracticeId = mDataList[mCurrentIndex].practiceId
        mPracticeIdList.add(currPracticeId.toString())
        tv_read_step.setText("${mCurrentIndex + 1}/${mDataList.size}")
        tv_read_title.setText(mDataList[mCurrentIndex].requirement)
    }

    private fun initRecycleView() {
        val strArray = questionList
        // Answer ids in blank order, e.g. "B,A,D" gives three entries.
        val answer = questionBean.answer.split(",")
        val mylist = ArrayList<String>()
        // One empty slot per text piece, handed to the adapter alongside the pieces.
        for (i in questionList.indices) {
            mylist.add("")
        }

        for (i in answer.indices) {
            answerList.add("")
        }


        perQuestionScore = 100.00 / answer.size.toDouble()  //每道题得分


        val optionList = questionBean.options
        mContext?.let {
            readJudgeAdapter = MidReadChoose21Adapter(
                strArray,
                optionList,
                answer,
                mylist,
                mContext!!
            )
            rlv_read_choose.apply {
                layoutManager = LinearLayoutManager(mContext)
                addItemDecoration(SpaceItemDecoration(0,1))
                adapter = readJudgeAdapter
            }
            // Clicks reach onItemClick until refreshRecycleViewData clears this listener.
            readJudgeAdapter.setOnItemClickLitener(this)
        }
    }

    private fun getQuestionContentList() {
        var questionContent = questionBean.content.replace("@", "\n")
        var content = questionContent.split("]")
        for (i in 0 until content.size) {
            questionList.add("${content[i]}]")
        }
        //剔除最后一个字符串末尾的]
        questionList[questionList.size - 1] =
            questionList[questionList.size - 1].replace("]", "")
    }

    private fun assembleContent() {
        var optionList = ArrayList<String>()
        val mCorrectAnswer = questionBean.answer
        val split = mCorrectAnswer.split(",")
        val options = questionBean.options
        // Builds the correct option texts in answer order; an id matching no option adds nothing,
        // and an id matching two options adds both.
        for (i in split.indices) {
            var s = split[i]
            for (j in 0 until options.size) {
                if (s == options[j].id) {
                    options[j].option.let {
                        // Keeps the text after the first dot, e.g. "A.apple" gives "apple"; with
                        // no dot, indexOf gives -1 and the whole option is kept.
                        val beginIndex = it.indexOf(".") + 1
                        var end = it.length
                        val substring = it.substring(beginIndex, end)
                        optionList.add(substring)
                    }

                }
            }
        }
        //assemble content view
        val strBuilder = SpannableStringBuilder()
        for (i in 0 until questionList.size) {
            val str = questionList[i]
            if (str.contains("[")) {
                val index = questionList[i].lastIndexOf("[")
                // Cuts one character before the last "[", which drops the space in front of the
                // blank marker. A piece starting with "[" gives index 0 and keeps no text.
                val s = str.substring(0, maxOf(index - 1, 0))
                strBuilder.append(handleSpecialSymbolToSpan(s))
                // The i-th correct option goes where the blank marker was; both spans then cover
                // the last optionList[i].length characters, one for the color and one for the
                // underline.
                strBuilder.append(handleSpecialSymbolToSpan(optionList[i]))
                strBuilder.setSpan(
                    ForegroundColorSpan(mContext!!.resources.getColor(R.color.SGText09)),
                    strBuilder.length - optionList[i].length,
                    strBuilder.length,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                )
                strBuilder.setSpan(
                    UnderlineSpan(),
                    strBuilder.length - optionList[i].length,
                    strBuilder.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            } else {
                strBuilder.append(questionList[i])
            }
        }
        tv_essay_content.text = strBuilder
    }

    private fun refreshRecycleViewData() {
        readJudgeAdapter.setItemColor(getResult())
        readJudgeAdapter.notifyDataSetChanged()
        // Clearing the listener stops later picks from changing answerList after scoring.
        readJudgeAdapter.setOnItemClickLitener(null)
    }

    override fun onItemClick(view: View?, position: Int, answerId: String) {
        // position indexes answerList, so it must be below the answer count; the button is enabled
        // only once no slot is "".
        answerList[position] = answerId
        var isAllFinish = true
        answerList.forEach {
            if ("" == it) isAllFinish = false
        }
        btn_read_check.isEnabled = isAllFinish
    }

    override fun onMultiClick(v: View?) {
        super.onMultiClick(v)
        when (v?.id) {
            R.id.btn_read_check -> {
                // The button text doubles as state: CHECK scores once and switches it to NEXT, so
                // the score is never added twice.
                if ("CHECK" == btn_read_check.text) {
                    btn_read_check.text = "NEXT"
                    refreshRecycleViewData()
                    btn_look_essay_content.visibility = View.VISIBLE

                    // sumScore is filled by getResult, which runs inside refreshRecycleViewData
                    // just above, so it must run before this comparison. A full score is set to
                    // exactly 100.0 there, even with a share like 100/3.
                    if (sumScore == 100.00) {
                        LearnChooseTool.getInstance().playResultVoice(mContext!!, true)
                    } else {
                        LearnChooseTool.getInstance().playResultVoice(mContext!!, false)
                    }

                } else {
                    learnEnd()
                }
            }
            R.id.btn_look_essay_content -> {
                // Switches between the choice list with its button and the scroll view holding the
                // filled-in text.
                if (isShowEssayContent) {
                    isShowEssayContent = false
                    btn_look_essay_content.setImageResource(R.drawable.fbtn_isenable_content)
                    rlv_read_choose.visibility = View.VISIBLE
                    btn_read_check.visibility = View.VISIBLE
                    scrollView.visibility = View.GONE
                } else {
                    btn_look_essay_content.setImageResource(R.drawable.fbtn_isenable_back)
                    isShowEssayContent = true
                    rlv_read_choose.visibility = View.GONE
                    btn_read_check.visibility = View.GONE
                    scrollView.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * Compares each answer id with the pick at the same index. E.g. 3 answers with the last one
     * wrong add about 66.67 and mark true, true, false.
     */
    private fun getResult(): MutableList<Boolean> {


        var isMarkList = ArrayList<Boolean>()
        val answer = questionBean.answer.split(",")
        for (i in answer.indices) {
            if (answer[i] == answerList[i]) {
                sumScore += perQuestionScore
                isMarkList.add(true)
            } else {
                isMarkList.add(false)
            }

        }


        if (isMarkList.all { it }) sumScore = 100.00
        // One extra false is appended, so the list is one longer than the answer count.
        isMarkList.add(false)
        return isMarkList
    }


    /**
     * Homework answers are joined with commas and the trailing comma dropped, e.g. B and A become
     * "B,A", then uploaded; uploadOssSuccess passes the upload result on as the json. Otherwise
     * the result is built at once with ", " as the json.
     */
    private fun learnEnd() {
        if (isHomework()) {
            var str = StringBuilder()
            for (v in answerList) {
                str.append("$v,")
            }

            questionBean.userAnswer =
                str.toString().substring(0, (str.toString().length - 1))
            uploadResultToOss(questionBean)
        } else {
            createSubmitResult(", ")
        }
    }

    /**
     * A failed upload only shows a toast; nothing is submitted, and the button still reads NEXT,
     * so it can be pressed again.
     */
    override fun uploadOssFailed(message: String) {
        showToast("提交失败")
    }

    override fun uploadOssSuccess(result: String) {
        createSubmitResult(result)
    }

    private fun createSubmitResult(json: String) {
        val scoreList = ArrayList<String>().apply {
            // The score is truncated, e.g. 66.67 becomes 66, and used both as the single list
            // entry and as the average.
            add(sumScore.toInt().toString())
        }

        val practiceResult = PracticeResult(0, scoreList, null, null, mPracticeIdList, json)
        practiceResult.averageScore = sumScore.toInt()

        submitResult(practiceResult, sumScore.toInt())
    }

    override fun getPracticeResultProgress(): PracticeResult? = null

}
