/*
 * Runs one reading question where each statement of questionBean.dataArr is judged as true or
 * false. setData must be called before the view is built, because showTopicData and
 * initRecycleView read questionBean and mDataList. Each click from the adapter stores either a
 * share of 100 or 0.0 in answerList, and the check button turns on once no slot is still -1.0.
 * Pressing CHECK scores the answers through getResult, colours and locks the list, and plays a
 * voice. The next press uploads the answers for homework or submits the score directly.
 */
package student.lesson.v2.learn.practice.fragment.part17

import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import kotlinx.android.synthetic.main.sl_fragment_part_17_16_v2.*

import student.lesson.R
import student.lesson.activities.SpaceItemDecoration
import student.lesson.adapters.MidReadJudgeAdapter
import student.lesson.beans.OssQuestionBean
import student.lesson.beans.ReadsBean
import student.lesson.beans.dataArrBean
import student.lesson.utils.LearnChooseTool
import student.lesson.v2.learn.PracticeResult
import student.lesson.v2.learn.practice.fragment.spoken.AbstractSpokenFragment

/**
 * 判断某一句话是否与文章一致
 */
class Part17Type16Fragment : AbstractSpokenFragment(), MidReadJudgeAdapter.OnItemClickLitener{

    private val mDataList: MutableList<ReadsBean> = mutableListOf()

    private var mCurrentIndex: Int = 0

    private var sumScore = 0.0

    /**
     * Holds one slot per statement: -1.0 while unjudged, perQuestionScore when judged correctly
     * and 0.0 when judged wrong.
     */
    private val answerList: MutableList<Double> = mutableListOf()

    /**
     * Filled by getResult with an option id per statement: the correct answer, or the opposite one
     * when the statement was judged wrong.
     */
    private val selectList: MutableList<String> = mutableListOf()

    private var isShowEssayContent: Boolean = false

    private lateinit var questionBean: OssQuestionBean

    private var perQuestionScore: Double = 0.0

    private lateinit var readJudgeAdapter: MidReadJudgeAdapter

    /**
     * Collects practice ids, which are handed to PracticeResult on submit.
     */
    private val mPracticeIdList: MutableList<String> = mutableListOf()

    override fun getLayoutId(): Int = R.layout.sl_fragment_part_17_16_v2

    override fun initView() {
        showTopicData()
        initRecycleView()
    }

    override fun initListener() {
        btn_read_check.setOnClickListener(this)
        btn_look_essay_content.setOnClickListener(this)
    }

    fun setData(data: List<ReadsBean>, ossBean: OssQuestionBean, currentIndex: Int){
        mDataList.addAll(data)
        this.questionBean = ossBean
        this.mCurrentIndex = currentIndex
    }

    private fun showTopicData(){
        // An out-of-range index leaves the texts unset and answerList empty.
        if (mCurrentIndex >= mDataList.size){
            return
        }
        tv_read_title.text = mDataList[mCurrentIndex].requirement
        // The step counter is one-based, e.g. index 0 of 3 shows "1/3".
        tv_read_step.text = "${mCurrentIndex + 1}/${mDataList.size}"
        // Each '@' in the content is shown as a line break.
        tv_essay_content.text = questionBean.content.replace("@","\n")
        currPracticeId = mDataList[mCurrentIndex].practiceId
        mPracticeIdList.add(currPracticeId.toString())

        (questionBean.dataArr!!).indices.forEach {
            answerList.add(it,-1.0)
        }
        // Gives each statement an equal share of 100, e.g. 4 statements give 25.0 each.
        perQuestionScore = 100.00 / (questionBean.dataArr!!).size
    }

    private fun initRecycleView(){
        val dataArr = questionBean.dataArr!!
        mContext?.let {
            readJudgeAdapter = MidReadJudgeAdapter(dataArr,
                    it)
            rlv_read_choose.layoutManager = LinearLayoutManager(mContext)
            rlv_read_choose.addItemDecoration(SpaceItemDecoration(0, 10))
            rlv_read_choose.adapter = readJudgeAdapter
            readJudgeAdapter.setOnItemClickLitener(this)
        }
    }

    /**
     * getResult runs here, so this must be the only call per check. Clearing the listener stops
     * any further judgements after scoring.
     */
    private fun refreshRecycleViewData(){
        readJudgeAdapter.setItemColor(getResult())
    readJudgeAdapter.notifyDataSetChanged()
        readJudgeAdapter.setOnItemClickLitener(null)
    }


    /**
     * The position matches the order of dataArr. Clicking a statement again overwrites its earlier
     * judgement.
     */
    override fun onItemJudgeClick(view: View, position: Int, isTrue: Boolean) {
        if (isTrue){
            answerList[position] = perQuestionScore
        }else{
            answerList[position] = 0.0
        }

        var isEnable = true
        answerList.indices.forEach {
            // Any statement still at -1.0 keeps the check button disabled.
            if (answerList[it] == -1.0){
                isEnable = false
            }
        }
        btn_read_check.isEnabled = isEnable
    }

    private fun getResult(): MutableList<Boolean>{
        val result: MutableList<Boolean> = mutableListOf()
        answerList.indices.forEach {
            // Adds to sumScore rather than resetting it, so each call accumulates.
            sumScore += answerList[it]
            //做错
            if (answerList[it] == 0.0){
                result.add(false)
                //记录与正确答案相反的选项
                if (questionBean.dataArr!![it].answer == "1"){
                    selectList.add(it,"2")
                }else{
                    selectList.add(it,"1")
                }
            }else{
                result.add(true)
                //选择正确的ID
                selectList.add(it,questionBean.dataArr!![it].answer)
            }
        }
        // Pins the score to exactly 100.0 when every slot holds the full share, so rounding in the
        // summed shares cannot stop a perfect run from passing.
        if (answerList.isNotEmpty() && answerList.all { it == perQuestionScore }) sumScore = 100.0

        return result
    }

    override fun onClick(view: View?) {
        super.onClick(view)

        when(view?.id){
            R.id.btn_read_check -> {
                val chooseStr = btn_read_check.text
                // The button text doubles as state: "CHECK" scores the answers, and any other text
                // ends the practice.
                if ("CHECK" == chooseStr){
                    btn_read_check.text = "NEXT"

                    refreshRecycleViewData()

                    // Comparing with 100 passes only when every statement was judged correctly;
                    // getResult then sets sumScore to exactly 100.0, even with a share like 100/12.
                    if (sumScore >= 100){
                        LearnChooseTool.getInstance().playResultVoice(mContext!!,true)
                    }else{
                        LearnChooseTool.getInstance().playResultVoice(mContext!!,false)
                    }
                }else{
                    learnEnd()
                }

            }

            // Switches between the essay text and the judgement list with its check button.
            R.id.btn_look_essay_content -> {
                if (isShowEssayContent){
                    isShowEssayContent = false
                    btn_look_essay_content.setImageResource(R.drawable.fbtn_isenable_content)
                    rlv_read_choose.visibility = View.VISIBLE
                    btn_read_check.visibility = View.VISIBLE
                    scrollView.visibility = View.GONE
                }else{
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
     * For homework, copies selectList into questionBean.dataArr as userAnswer, building new
     * entries when dataArr is null, then uploads. uploadOssSuccess then submits with the upload
     * result.
     */
    private fun learnEnd() {
        if (isHomework()) {
                    if (questionBean.dataArr == null) {
                        val dataArrBeanList = ArrayList<dataArrBean>()
                        selectList.indices.forEach{
                            val arrBean = dataArrBean(ArrayList(), "")
                            arrBean.userAnswer = selectList[it]
                            dataArrBeanList.add(arrBean)
                        }
                        questionBean.dataArr = dataArrBeanList
                    } else {
                        selectList.indices.forEach {
                            questionBean.dataArr!![it].userAnswer = selectList[it]
                        }
                    }
                    uploadResultToOss(questionBean)
                } else {
                    // Outside homework, the result string passed on is just ", ".
                    createSubmitResult(", ")
                }
    }

    /**
     * 过程结果
     */
    override fun getPracticeResultProgress(): PracticeResult? {
        // No intermediate progress is reported for this question type.
        return null
    }

    override fun uploadOssFailed(message: String) {
        // On failure only a toast is shown, and nothing is submitted.
        showToast("提交失败")
    }

    override fun uploadOssSuccess(result: String) {
        createSubmitResult(result)
    }

    private fun createSubmitResult(result: String) {
        val answer: MutableList<String> = ArrayList<String>()
        // The score is truncated to an Int, e.g. 87.5 becomes 87, and is used both as the answer
        // entry and as averageScore.
        answer.add(sumScore.toInt().toString())
        val practiceResult = PracticeResult(0, answer, null, null, mPracticeIdList, result)
        practiceResult.averageScore = sumScore.toInt()

        submitResult(
                practiceResult,
                sumScore.toInt()
        )

    }

}
