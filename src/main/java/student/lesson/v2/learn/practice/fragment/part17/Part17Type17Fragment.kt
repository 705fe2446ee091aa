/*
 * Shows one item from a list of ReadsBean with its passage (as text, or as images followed by
 * text) and a set of choice questions taken from questionBean.dataArr, each worth an equal share
 * of 100. setData must run before the view is set up, because initView reads mDataList and
 * questionBean. Choices flow from ChoiceAnswerAdapter into onItemJudgeIndexClick, which fills
 * answerList and selectList. The check button then works in two steps: the first press reveals the
 * answers and plays a result sound, and the next press submits. Homework first uploads
 * questionBean with the user's answers and submits from uploadOssSuccess, while other practice
 * submits at once.
 */
package student.lesson.v2.learn.practice.fragment.part17

import android.annotation.SuppressLint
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
import student.lesson.beans.ReadsBean
import student.lesson.beans.dataArrBean
import student.lesson.question.common.ContentAdapter
import student.lesson.question.common.OriginalTextItemData
import student.lesson.question.handleSpecialSymbolToSpan
import student.lesson.utils.LearnChooseTool
import student.lesson.v2.learn.PracticeResult
import student.lesson.v2.learn.practice.fragment.spoken.AbstractSpokenFragment

class Part17Type17Fragment : AbstractSpokenFragment(), ChoiceAnswerAdapter.OnItemClickListener {
    private var mCurrentIndex = 0
    private lateinit var choiceAnswerAdapter: ChoiceAnswerAdapter
    private val mDataList = ArrayList<ReadsBean>()
    /**
     * -1.0 marks an unanswered question; an answered entry holds either perQuestionScore or 0.0.
     */
    private val answerList: MutableList<Double> = ArrayList()  //记录每道题目的得分
    private var perQuestionScore = 0.0 //每道题目占的分数
    private lateinit var questionBean: OssQuestionBean
    private var isShowEssayContent = false
    /**
     * Keyed by question position, so choosing again for the same question overwrites its earlier
     * entry.
     */
    private val selectList: MutableMap<Int, String> = LinkedHashMap() //记录每道题目的选择
    private val mPracticeIdList: MutableList<String> = ArrayList()  // 存方多个子题目的 practiceId 集合，最终用于提交成绩
    override fun getLayoutId(): Int {
        return R.layout.sl_fragment_part_17_16_v2
    }

    override fun initView() {
        showTopicData()
        initRecycleView()
    }

    override fun initListener() {
        requireView().findViewById<Button>(R.id.btn_read_check).setOnClickListener(this)
        requireView().findViewById<ImageButton>(R.id.btn_look_essay_content)
            .setOnClickListener(this)
    }

    /**
     * Data is appended, so a second call keeps the earlier items and adds to them; mCurrentIndex
     * picks which item is shown.
     */
    fun setData(data: MutableList<ReadsBean>, ossBean: OssQuestionBean, currentIndex: Int) {
        this.mDataList.addAll(data)
        this.questionBean = ossBean
        this.mCurrentIndex = currentIndex
    }

    @SuppressLint("SetTextI18n")
    private fun showTopicData() {
        // An out-of-range index stops here, so answerList stays empty and perQuestionScore stays
        // 0.0.
        if (mCurrentIndex >= mDataList.size) return
        val bean = mDataList[mCurrentIndex]
        requireView().findViewById<TextView>(R.id.tv_read_title).text = bean.requirement
        requireView().findViewById<TextView>(R.id.tv_read_step).text =
            "${mCurrentIndex + 1}/${mDataList.size}"
        // Each call of showTopicData adds this item's practiceId to the submitted list.
        currPracticeId = bean.practiceId //刷新当前practiceId
        mPracticeIdList.add(currPracticeId.toString())

        // Without stem images the passage goes into the text view; with images, the list shows
        // every image and then one text item.
        if (TextUtils.isEmpty(questionBean.stemsImage)) {
            requireView().findViewById<TextView>(R.id.tv_essay_content).text =
                handleSpecialSymbolToSpan(questionBean.content.replace("@", "\n"))

            val recyclerView = requireView().findViewById<RecyclerView>(R.id.image_recycler_view)
            recyclerView.visibility = View.GONE

        } else {
            requireView().findViewById<TextView>(R.id.tv_essay_content).visibility = View.GONE
            val recyclerView = requireView().findViewById<RecyclerView>(R.id.image_recycler_view)
            val itemDataList: MutableList<OriginalTextItemData> = ArrayList()
            if (!TextUtils.isEmpty(questionBean.stemsImage)) {
                // The image field is comma separated, e.g. "a,b" gives two image items ahead of
                // the passage text.
                val results = questionBean.stemsImage.split(",").toTypedArray()
                for (result in results) {
                    val imageItemData = OriginalTextItemData(true, result)
                    itemDataList.add(imageItemData)
                }
            }
            val contentBuilder =
                handleSpecialSymbolToSpan(questionBean.content.replace("@", "\n"))
            val itemData = OriginalTextItemData(
                false,
                contentBuilder.toString()
            )
            itemDataList.add(
                itemData
            )
            recyclerView.layoutManager = LinearLayoutManager(mContext)
            recyclerView.adapter = ContentAdapter(itemDataList)

        }
        // One -1.0 slot per question; the !! throws if dataArr is null.
        for (i in questionBean.dataArr!!.indices) {
            answerList.add(i, -1.0)
        }
        // E.g. 4 questions give 25.0 each and 3 give 33.33...
        perQuestionScore = 100.0 / questionBean.dataArr!!.size.toDouble();
    }

    private fun initRecycleView() {
        val dataArr = questionBean.dataArr!!
        // The adapter and its click listener are set only when a context is present.
        mContext?.let {
            choiceAnswerAdapter = ChoiceAnswerAdapter(dataArr, it)
            val rlvRead = requireView().findViewById<RecyclerView>(R.id.rlv_read_choose)
            rlvRead.layoutManager = LinearLayoutManager(mContext)
            rlvRead.addItemDecoration(SpaceItemDecoration(0, 10))
            rlvRead.adapter = choiceAnswerAdapter
            choiceAnswerAdapter.setOnItemClickListener(this)
        }
    }

    /**
     * Showing selectList marks the user's picks, and removing the listener afterwards stops any
     * further answers once checked.
     */
    private fun refreshRecycleViewData() {
        choiceAnswerAdapter.setSelectList(selectList)
        choiceAnswerAdapter.notifyDataSetChanged()
        choiceAnswerAdapter.setOnItemClickListener(null)
    }

    /**
     * A later tap on the same question replaces both its choice and its score. The check button
     * turns on only when no -1.0 is left, e.g. 2 of 3 answered keeps it disabled.
     */
    override fun onItemJudgeIndexClick(
        view: View?,
        position: Int,
        isTrue: Boolean,
        selectIndex: String
    ) {
        selectList[position] = selectIndex
        if (isTrue) answerList[position] = perQuestionScore else answerList[position] = 0.0
        var isAllSelect = true  //判断是否已经全部都选完了
        for (i in answerList.indices) {
            if (answerList[i] == -1.0) isAllSelect = false
        }
        requireView().findViewById<Button>(R.id.btn_read_check).isEnabled = isAllSelect
    }

    private fun getResult(): Double {
        // Summing shares such as 100/3 three times may not land exactly on 100, so an all-correct
        // list returns 100.0 directly. Otherwise the result is the sum, e.g. 2 of 3 right gives
        // 66.66...
        if (answerList.isNotEmpty() && answerList.all { it == perQuestionScore }) return 100.0
        var score = 0.0
        for (i in answerList.indices) score += answerList[i]
        return score
    }

    /**
     * The button label holds the step: "CHECK" reveals and scores, and any other label ends the
     * practice.
     */
    override fun onMultiClick(v: View?) {
        super.onMultiClick(v)
        when (v?.id) {
            R.id.btn_read_check -> {
                if ("CHECK" == requireView().findViewById<Button>(R.id.btn_read_check).text) {
                    requireView().findViewById<Button>(R.id.btn_read_check).text = "NEXT"
                    //刷新数据处理
                    refreshRecycleViewData()
                    // getResult gives exactly 100 when every answer is right, so the "correct"
                    // sound plays for a full score even with shares like 100/12.
                    if (getResult() >= 100) {
                        LearnChooseTool.getInstance().playResultVoice(mContext!!, true)
                    }else{
                        LearnChooseTool.getInstance().playResultVoice(mContext!!, false)
                    }


                } else {
                    learnEnd()
                }
            }
            // Toggles between the question list with its button and the scroll view holding the
            // passage; the icon shows which one is open.
            R.id.btn_look_essay_content -> {
                if (isShowEssayContent) {
                    isShowEssayContent = false
                    requireView().findViewById<ImageButton>(R.id.btn_look_essay_content)
                        .setImageResource(R.drawable.fbtn_isenable_content)
                    requireView().findViewById<RecyclerView>(R.id.rlv_read_choose).visibility =
                        View.VISIBLE
                    requireView().findViewById<Button>(R.id.btn_read_check).visibility =
                        View.VISIBLE
                    requireView().findViewById<NestedScrollView>(R.id.scrollView).visibility =
                        View.GONE
                } else {
                    requireView().findViewById<ImageButton>(R.id.btn_look_essay_content)
                        .setImageResource(R.drawable.fbtn_isenable_back)
                    isShowEssayContent = true
                    requireView().findViewById<RecyclerView>(R.id.rlv_read_choose).visibility =
                        View.GONE
                    requireView().findViewById<Button>(R.id.btn_read_check).visibility = View.GONE
                    requireView().findViewById<NestedScrollView>(R.id.scrollView).visibility =
                        View.VISIBLE
                }
            }

        }
    }

    /**
     * Homework needs the answers uploaded first, and the submission happens later in
     * uploadOssSuccess. Other practice submits straight away with ", " passed as the URL value.
     */
    private fun learnEnd() {
        if (isHomework){
            // With no dataArr, new entries are built in the order the choices were made, each
            // carrying only userAnswer.
            if (questionBean.dataArr == null) {
                val dataArrs: ArrayList<dataArrBean> = ArrayList()
                for ((_, value) in selectList) {
                    val dataArr = dataArrBean(ArrayList(), "")
                    dataArr.userAnswer = value
                    dataArrs.add(dataArr)
                }
                questionBean.dataArr = dataArrs
            } else {
                // selectList keeps insertion order, not position order, so each answer is written
                // back at the position it was chosen for.
                for ((key, value) in selectList) {
                    questionBean.dataArr!![key].userAnswer = value
                }
            }
            uploadResultToOss(questionBean)
        }else{
            createSubmitResult(", ")

        }
    }

    /**
     * On failure only a toast is shown and nothing is submitted.
     */
    override fun uploadOssFailed(message: String?) {
        showToast("提交失败")
    }

    override fun uploadOssSuccess(result: String?) {
        createSubmitResult(result)
    }

    /**
     * The score is cut to an Int, e.g. 66.66... becomes 66, and that one value serves as the score
     * string, averageScore and the submitted score.
     */
    private fun createSubmitResult(ossUrl: String?){
        val result = getResult()
        val pr = PracticeResult(
            0,
            ArrayList<String>(mutableListOf("${result.toInt()}")),
            null,
            null,
            mPracticeIdList,
            ossUrl
        )
        pr.averageScore = result.toInt()
        submitResult(pr, result.toInt())
    }


    /**
     * This screen reports no progress result.
     */
    override fun getPracticeResultProgress(): PracticeResult? {
        return null
    }
}
