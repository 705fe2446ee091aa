/*
 * Shows one error-correction question from a list, with a title, an "n/total" step label, a
 * passage shown as text or as images followed by text, and a list of choices. setData must run
 * before the view is built, because initView reads the question bean and the index fields it
 * stores. Each choice click records a selection and a score in parallel per-item state. The check
 * button is enabled only when every item has an answer. Its first press locks the choices, shows
 * the results and plays a sound; a later press reports to the callback whether every item was
 * correct.
 */
package student.lesson.v2.learn.practice.fragment.part17

import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import student.lesson.R
import student.lesson.activities.SpaceItemDecoration
import student.lesson.adapters.ChoiceAnswerAdapter
import student.lesson.beans.OssQuestionBean
import student.lesson.beans.Part2Bean
import student.lesson.question.common.ContentAdapter
import student.lesson.question.common.OriginalTextItemData
import student.lesson.question.handleSpecialSymbolToSpan
import student.lesson.utils.LearnChooseTool
import student.lesson.v2.learn.PracticeResult
import student.lesson.v2.learn.practice.fragment.spoken.AbstractSpokenFragment

/**
 * Descibe：part17 type17 纠错题 --oss answer
 */
class WrongPart17Type17Fragment : AbstractSpokenFragment(),
    ChoiceAnswerAdapter.OnItemClickListener {

    override fun getLayoutId() = R.layout.sl_fragment_part_17_16_v2

    private lateinit var questionBean: OssQuestionBean

    private lateinit var choiceAnswerAdapter: ChoiceAnswerAdapter

    /**
     * One entry per item of dataArr: -1.0 while unanswered, perQuestionScore when the answer is
     * right, 0.0 when it is wrong.
     */
    private val answerList = mutableListOf<Double>()

    /**
     * Maps item position to the selection string from the adapter; it reaches the adapter only
     * when the check button is pressed.
     */
    private val selectList = mutableMapOf<Int, String>()

    private var perQuestionScore = 0.0

    private var mCallBack: OnNextCallBackStyle1? = null

    /**
     * Zero-based position of this question among mErrorNum questions; the two drive the step
     * label.
     */
    private var mCurrentIndex = 0

    private var mErrorNum = 0

    private var isShowEssayContent = false

    /**
     * 本地数据
     */
    private var mLocalData: Part2Bean? = null

    /**
     * showTopicData fills answerList and perQuestionScore before the choice adapter is created.
     */
    override fun initView() {
        showTopicData()
        initRecycleView()
    }

    override fun initListener() {
        requireView().findViewById<Button>(R.id.btn_read_check).setOnClickListener(this)
        requireView().findViewById<ImageButton>(R.id.btn_look_essay_content).setOnClickListener(this)
    }

    /**
     * An empty errorNum becomes 0; a non-numeric string makes toInt throw NumberFormatException.
     */
    fun setData(data: Part2Bean, ossBean: OssQuestionBean, currentIndex: Int, errorNum: String, onNextCallBack: OnNextCallBackStyle1) {
        this.mLocalData = data
        this.questionBean = ossBean
        this.mCurrentIndex = currentIndex
        this.mErrorNum = if (TextUtils.isEmpty(errorNum)) 0 else errorNum.toInt()
        this.mCallBack = onNextCallBack
    }

    /**
     * 展示文章内容/答案都是本地的, dataArr 多个答案
     */
    private fun showTopicData() {
        // With index 3 and errorNum 3 nothing is shown, and answerList stays empty.
        if(mCurrentIndex >= mErrorNum) {
            return
        }
        requireView().findViewById<TextView>(R.id.tv_read_title).text = mLocalData?.requirement
        // Index 0 with 5 questions reads "1/5".
        requireView().findViewById<TextView>(R.id.tv_read_step).text = "${mCurrentIndex + 1}/$mErrorNum"
        requireView().findViewById<TextView>(R.id.tv_essay_content).text = questionBean.content.replace("@", "\n")
        // Kept so the callback can report which practice the result belongs to.
        currPracticeId = mLocalData?.practiceId!!

        //如果有图片内容显示图⽚展示下⾯⽂字内容，文字内容--@替换成换行显示
        if (TextUtils.isEmpty(questionBean.stemsImage)) {
            // Without images, the text view gets the "@"-to-newline content with special symbols
            // turned into spans, replacing the plain text set above.
            requireView().findViewById<TextView>(R.id.tv_essay_content).text = handleSpecialSymbolToSpan(questionBean.content.replace("@", "\n"))
            requireView().findViewById<RecyclerView>(R.id.image_recycler_view).visibility = View.GONE
        } else {
            requireView().findViewById<TextView>(R.id.tv_essay_content).visibility = View.GONE
            val mImageRecyclerView = requireView().findViewById<RecyclerView>(R.id.image_recycler_view)
            mImageRecyclerView.layoutManager =
                LinearLayoutManager(mContext)
            val itemList: ArrayList<OriginalTextItemData> = ArrayList()
            if (!TextUtils.isEmpty(questionBean.stemsImage)) {
                // stemsImage is a comma-separated list; each piece becomes its own image row.
                val questionImageArray =
                    questionBean.stemsImage!!.split(",").toTypedArray()
                for (questionImage in questionImageArray) {
                    itemList.add(
                        OriginalTextItemData(
                            true,
                            questionImage
                        )
                    )
                }
            }
            // The text row is added after every image row, so it appears below them.
            itemList.add(
                OriginalTextItemData(
                    false, handleSpecialSymbolToSpan(questionBean.content.replace("@", "\n")).toString()
                )
            )
            mImageRecyclerView.adapter = ContentAdapter(itemList)
        }

        //-1.0 表示未作答
        for (i in 0 until questionBean.dataArr!!.size) {
            // Marks each item unanswered so the check button stays disabled until all are chosen.
            answerList.add(i, -1.0)
        }
        // The 100 points are split evenly: 4 items give 25.0 each, so four right answers sum to
        // 100.
        perQuestionScore = 100.0 / questionBean.dataArr!!.size
    }

    private fun initRecycleView() {
        val recycleViewData = questionBean.dataArr!!
        val context = mContext
        // The adapter and list are set up only when a context is available.
        if (context != null) {
            choiceAnswerAdapter = ChoiceAnswerAdapter(recycleViewData, context)
            val recyclerView = requireView().findViewById<RecyclerView>(R.id.rlv_read_choose)
            recyclerView.layoutManager =
                LinearLayoutManager(mContext)
            recyclerView.addItemDecoration(SpaceItemDecoration(0, 10))
            recyclerView.adapter = choiceAnswerAdapter
            choiceAnswerAdapter.setOnItemClickListener(this)
        }
    }

    /**
     * Pushes the stored selections, redraws the rows, then clears the click listener so answers
     * cannot change after checking.
     */
    private fun refreshRecycleViewData() {
        choiceAnswerAdapter.setSelectList(selectList)
        choiceAnswerAdapter.notifyDataSetChanged()
        choiceAnswerAdapter.setOnItemClickListener(null)
    }

    /**
     * A second click on the same position overwrites its earlier selection and score.
     */
    override fun onItemJudgeIndexClick(view: View?, position: Int, isTrue: Boolean, selectIndex:String) {
        selectList[position] = selectIndex
        answerList[position] = if (isTrue) perQuestionScore else 0.0

        var resultFlag = true
        // Any remaining -1.0 keeps the check button disabled.
        for (i in 0 until answerList.size) {
            if (answerList[i] == -1.0) {
                resultFlag = false
            }
        }
        requireView().findViewById<Button>(R.id.btn_read_check).isEnabled = resultFlag
    }

    /**
     * Adds up answerList. With 4 items and 3 right answers this gives 75.0; any -1.0 still present
     * would lower the total.
     */
    private fun getResult(): Double {
        var result = 0.0
        for (i in 0 until answerList.size) {
            result += answerList[i]
        }
        return result
    }

    /**
     * A wrong (0.0) or unanswered (-1.0) entry makes this false; an empty list gives true.
     */
    private fun isAllTrue(): Boolean {
        var allTrue = true
        for (i in 0 until answerList.size) {
            if (answerList[i] <= 0) {
                allTrue = false
                break
            }
        }
        return allTrue
    }

    override fun onMultiClick(v: View?) {
        super.onMultiClick(v)
        when (v?.id) {
            R.id.btn_read_check -> {
                // The button text acts as the state: "CHECK" reveals the results and turns the
                // text into "NEXT", and any other text hands control to the callback.
                if("CHECK" == requireView().findViewById<Button>(R.id.btn_read_check).text) {
                    //查看结果
                    requireView().findViewById<Button>(R.id.btn_read_check).text = "NEXT"
                    //刷新一下列表数据
                    refreshRecycleViewData()
                    LearnChooseTool.instance.playResultVoice(mContext!!, isAllTrue())
                } else {
                    // Passes whether every item scored above zero, plus the practice id as a
                    // string.
                    mCallBack?.onOptionEnd(isAllTrue(), currPracticeId.toString())
                }
            }
            R.id.btn_look_essay_content -> {
                // Toggles between the choice list with its button and the passage scroll view,
                // swapping the icon to match.
                if(isShowEssayContent) {
                    isShowEssayContent = false
                    requireView().findViewById<ImageButton>(R.id.btn_look_essay_content).setImageResource(R.drawable.fbtn_isenable_content)
                    requireView().findViewById<RecyclerView>(R.id.rlv_read_choose).visibility = View.VISIBLE
                    requireView().findViewById<Button>(R.id.btn_read_check).visibility = View.VISIBLE
                    requireView().findViewById<NestedScrollView>(R.id.scrollView).visibility = View.GONE
                } else {
                    requireView().findViewById<ImageButton>(R.id.btn_look_essay_content).setImageResource(R.drawable.fbtn_isenable_back)
                    isShowEssayContent = true
                    requireView().findViewById<RecyclerView>(R.id.rlv_read_choose).visibility = View.GONE
                    requireView().findViewById<Button>(R.id.btn_read_check).visibility = View.GONE
                    requireView().findViewById<NestedScrollView>(R.id.scrollView).visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * Only a toast is shown when the upload fails.
     */
    override fun uploadOssFailed(message: String) {
        showToast("提交失败")
    }

    override fun uploadOssSuccess(result: String) {

    }

    /**
     * This screen supplies no progress result.
     */
    override fun getPracticeResultProgress(): PracticeResult? {
        return null
    }

}
