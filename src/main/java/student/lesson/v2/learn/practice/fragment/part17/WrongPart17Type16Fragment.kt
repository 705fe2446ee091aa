/*
 * Shows one true/false judging question and scores it. setData must run before the view is built,
 * because showTopicData and initRecycleView read questionBean and mLocalData. Each item tap stores
 * that item's score in answerList, and the check button is enabled only once every item has an
 * answer. The first press colours the items by result, stops further taps and plays a result
 * sound. The second press reports to mCallBack whether every item was judged correctly, and a
 * second button switches between the item list and the question text.
 */
package student.lesson.v2.learn.practice.fragment.part17

import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import kotlinx.android.synthetic.main.sl_fragment_part_17_16_v2.*
import student.lesson.R
import student.lesson.activities.SpaceItemDecoration
import student.lesson.adapters.MidReadJudgeAdapter
import student.lesson.beans.OssQuestionBean
import student.lesson.beans.Part2Bean
import student.lesson.beans.dataArrBean
import student.lesson.utils.LearnChooseTool
import student.lesson.v2.learn.PracticeResult
import student.lesson.v2.learn.practice.fragment.spoken.AbstractSpokenFragment

/**
 * Part17纠错-Type16：判断题。
 */
class WrongPart17Type16Fragment : AbstractSpokenFragment(), MidReadJudgeAdapter.OnItemClickLitener {

    private var mLocalData: Part2Bean? = null                               //题库信息
    private var mCurrentIndex: Int = 0                                      //本次任务的第几题
    /**
     * Total question count for the task, set from a string in setData.
     */
    private var mErrorNum: Int = 0                                          //本次任务 此种全部的题目总数
    private var mCallBack: OnNextCallBackStyle1? = null                     //点击后的回调
    private lateinit var questionBean: OssQuestionBean                      //经过oss解析后填充的对象
    /**
     * Holds one slot per dataArr item: -1.0 means unanswered, perQuestionScore means judged right
     * and 0.0 means judged wrong.
     */
    private val answerList: MutableList<Double> = ArrayList()
    /**
     * Filled by getResult with one answer code per item, as the student effectively chose it.
     */
    private val selectList: MutableList<String> = ArrayList()
    private var isTrue: Boolean = true
    private lateinit var readJudgeAdapter: MidReadJudgeAdapter              //判断题的adapter
    private var isShowEssayContent: Boolean = false                         //是否展示题干

    private var perQuestionScore: Double = 0.0       //每空的分值
    private var sumScore: Double = 0.0

    override fun getLayoutId(): Int {
        return R.layout.sl_fragment_part_17_16_v2
    }

    override fun initView() {
        showTopicData()
        initRecycleView()
    }

    override fun initListener() {
        btn_read_check.setOnClickListener(this)
        btn_look_essay_content.setOnClickListener(this)
    }

    public fun setData(
            data: Part2Bean,
            ossBean: OssQuestionBean,
            currentIndex: Int,
            errorNum: String,
            onNextCallBack: OnNextCallBackStyle1
    ) {
        this.mLocalData = data
        this.questionBean = ossBean
        this.mCurrentIndex = currentIndex
        // An empty string gives 0, which makes showTopicData return early, while non-numeric text
        // makes toInt throw NumberFormatException.
        this.mErrorNum = if (TextUtils.isEmpty(errorNum)) 0 else (errorNum.toInt())
        this.mCallBack = onNextCallBack
    }

    private fun showTopicData() {
        // Past the last question nothing is filled, so answerList stays empty and perQuestionScore
        // stays 0.
        if (mCurrentIndex >= mErrorNum) return
        tv_read_title.text = mLocalData?.requirement
        tv_read_step.text = "${mCurrentIndex + 1}/$mErrorNum"
        // Each "@" in the content becomes a line break in the displayed text.
        tv_essay_content.text = questionBean.content.replace("@", "\n")
        currPracticeId = mLocalData?.practiceId!!

        for (i in 0 until questionBean.dataArr!!.size) {
            // Pre-fills -1.0 for every item so onItemJudgeClick can assign by position and the
            // unanswered check works.
            answerList.add(i, -1.0)
        }
        // Splits 100 evenly across items, e.g. 4 items give 25.0 each, so an all-correct answer
        // sums to 100.
        perQuestionScore = 100.0 / questionBean.dataArr!!.size.toDouble()
    }

    private fun initRecycleView() {
        val dataArr: List<dataArrBean> = questionBean.dataArr!!
        mContext?.let {
            readJudgeAdapter = MidReadJudgeAdapter(dataArr, it)
            rlv_read_choose.layoutManager = LinearLayoutManager(mContext)
            rlv_read_choose.addItemDecoration(SpaceItemDecoration(0, 10))
            rlv_read_choose.adapter = readJudgeAdapter
            readJudgeAdapter.setOnItemClickLitener(this)
        }
    }

    private fun refreshRecycleViewData() {
        readJudgeAdapter?.let {
            it.setItemColor(getResult())
            it.notifyDataSetChanged()
            // Clearing the listener after colouring means answers can no longer change once
            // checked.
            it.setOnItemClickLitener(null)
        }
    }

    /**
     * The isTrue parameter shadows the field of the same name, and only the parameter is read
     * here.
     */
    override fun onItemJudgeClick(view: View, position: Int, isTrue: Boolean) {
        if (isTrue) {
            answerList[position] = this.perQuestionScore
        } else {
            answerList[position] = 0.0
        }
        //所有题目都作答后才能点击检查
        var isOverCount = true

        // Any remaining -1.0 keeps isOverCount false, so the button stays disabled until every
        // item is answered.
        for (i in 0 until answerList.size) {
            if (answerList[i] == -1.0) {
                isOverCount = false
            }
        }
        btn_read_check.isEnabled = isOverCount

    }

    //是否全部答题正确
    private fun isAllTrue(): Boolean {
        var isAllTrue = true
        // Returns false at the first item not above 0, so a wrong (0.0) or unanswered (-1.0) item
        // fails, while an empty list gives true.
        for (i in 0 until answerList.size) {
            if (answerList[i] > 0) {
                isAllTrue = true
            } else {
                return false
            }
        }
        return isAllTrue
    }

    private fun getResult(): MutableList<Boolean> {
        val dataList: MutableList<Boolean> = ArrayList()
        for (i in 0 until this.answerList.size) {
            // sumScore keeps growing across calls, and it is reached only through the first check
            // press.
            sumScore += answerList[i]
            // For a wrong judgement the opposite code is recorded: an answer of "1" stores "2",
            // and anything else stores "1".
            if (answerList[i] == 0.0) {
                dataList.add(false)
                if (questionBean.dataArr!![i].answer == "1") {
                    selectList.add(i, "2")
                } else {
                    selectList.add(i, "1")
                }
            } else {
                dataList.add(true)
                selectList.add(i, this.questionBean.dataArr!![i].answer)
            }
        }
        return dataList
    }

    override fun onClick(view: View?) {
        super.onClick(view)
        when (view?.id) {
            R.id.btn_read_check -> {
                // The button text is the state: "CHECK" reveals results and becomes "NEXT", and
                // any other text moves on.
                if ("CHECK" == btn_read_check.text) {
                    btn_read_check.text = "NEXT"
                    refreshRecycleViewData()
                    LearnChooseTool.getInstance().playResultVoice(mContext!!, isAllTrue())
                } else {
                    // The same all-correct test is passed on with the practice id as a string.
                    mCallBack?.onOptionEnd(isAllTrue(),"$currPracticeId")
                }
            }
            R.id.btn_look_essay_content -> {
                // Toggles between the answer list with its check button and the scroll view
                // holding the question text, swapping the icon to match.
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

    override fun getPracticeResultProgress(): PracticeResult? {
        return null
    }

    override fun uploadOssFailed(message: String) {
    }

    override fun uploadOssSuccess(result: String) {
    }


}
