/*
 * Shows one fill-in-the-blank question from the list passed to setData. It turns the stem into
 * tappable blanks and lays an edit box over whichever blank was tapped. setData must run before
 * the view is built, because initView loads the question at mCurrentIndex. Typing fills the blank
 * and enables the check button only once every blank has text. The first press grades the blanks,
 * shows feedback and relabels the button NEXT; the second either uploads the answers first
 * (homework) or submits the score directly, and both end in createSubmitResult.
 */
package student.lesson.v2.learn.practice.fragment.part17

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

import java.util.ArrayList
import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.sl_fragment_part_17_28_v2.*

import lib.common.utils.DensityUtil

import student.lesson.R
import student.lesson.beans.OssQuestionBean
import student.lesson.beans.ReadsBean
import student.lesson.beans.dataArrBean
import student.lesson.question.rightAnswerTips
import student.lesson.question.utils.QuestionTrueOrFalseUtil
import student.lesson.utils.LearnChooseTool
import student.lesson.utils.fill_span.FillReplaceSpan
import student.lesson.utils.fill_span.FillSpanController
import student.lesson.v2.learn.PracticeResult
import student.lesson.v2.learn.practice.fragment.sentence.handleFillBlankResult
import student.lesson.v2.learn.practice.fragment.spoken.AbstractSpokenFragment

class Part17Type28Fragment :
    AbstractSpokenFragment(), FillReplaceSpan.OnClick {

    private var fillSpanController: FillSpanController? = null
    private val mDataList: ArrayList<ReadsBean> = ArrayList()
    private lateinit var questionBean: OssQuestionBean
    private var mCurrentIndex = 0
    private val mPracticeIdList: MutableList<String> = ArrayList()
    /**
     * This is the share of 100 earned per correct blank, set once the blanks are counted; sumScore
     * adds it up over the graded blanks.
     */
    private var perQuestionScore = 0.0
    private var sumScore = 0.0

    private var mSubjectType = 0

    /**
     * It starts true and is only ever cleared, by a wrong blank in getCheckResult.
     */
    private var isTrue: Boolean = true

    override fun getLayoutId(): Int {
        return R.layout.sl_fragment_part_17_28_v2
    }

    override fun initView() {
        showTopicData()
    }

    fun setData(
        data: MutableList<ReadsBean>,
        ossBean: OssQuestionBean,
        currentIndex: Int,
        subjectType: Int
    ) {
        mDataList.addAll(data)
        questionBean = ossBean
        mCurrentIndex = currentIndex
        mSubjectType = subjectType
    }


    override fun initListener() {
        fill_span_edit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, i: Int, i1: Int, i2: Int) {
            }

            override fun onTextChanged(s: CharSequence, i: Int, i1: Int, i2: Int) {
                // Copies the whole edit text into the blank last chosen in onClickSpan.
                fillSpanController?.setData(s.toString(), spanPosition)
            }

            override fun afterTextChanged(s: Editable) {
                updateButtonStatus()
            }
        })
        btn_read_check_04.setOnClickListener(this)
    }

    override fun onMultiClick(v: View?) {
        super.onMultiClick(v)
        when (v?.id) {
            R.id.btn_read_check_04 -> {
                // The label doubles as state: grading happens only while it reads CHECK, and it
                // then becomes NEXT, so a second press ends the practice instead of grading and
                // adding to sumScore again.
                if ("CHECK" == btn_read_check_04.text) {
                    fillSpanController?.setTextColor(getCheckResult())
                    if (isTrue) {
                        cs_all_right.visibility = View.VISIBLE
                        handleFillBlankResult(img_gold, img_result, isTrue)
                        downTimeVisible()
                    } else {
                        ll_read_answer_04.visibility = View.VISIBLE
                    }
                    LearnChooseTool.getInstance().playResultVoice(mContext!!, isTrue)
                    btn_read_check_04.text = "NEXT"
                } else {
                    learnEnd()
                }
            }
            else -> {
            }
        }
    }

    /**
     * 加载题目
     */
    private fun showTopicData() {
        if (mCurrentIndex >= mDataList.size) return
        // 设置当前学习的题目id
        currPracticeId = mDataList[mCurrentIndex].practiceId
        mPracticeIdList.add(currPracticeId.toString())
        tv_read_title_4.text = mDataList[mCurrentIndex].requirement
        tv_read_answer_04.text = rightAnswerTips(questionBean.answer, true)
        // The step counter always shows 1 over the list size, whatever mCurrentIndex is.
        tv_read_step_4.text = "1/${mDataList.size}"
        if (questionBean.stemsImage.isEmpty()) mImage_read.visibility = View.GONE
        else {
            mImage_read.visibility = View.VISIBLE
            Glide.with(this).load(questionBean.stemsImage).centerCrop()
                .transform(RoundedCorners(DensityUtil.dp2px(mContext!!, 7F)))
                .into(mImage_read)
        }
        var str = questionBean.stems
        // replace swaps every occurrence, so each @ in the stem becomes a line break.
        while (str.contains("@")) {
            str = str.replace("@", "\n")
        }
        // Repeated passes shrink any run of two or more underscores to exactly two. For example,
        // five underscores become four, then three, then two, so each blank turns into one [A]
        // marker below.
        while (str.contains("___")) {
            str = str.replace("___", "__")
        }
        str = str.replace("__", "[A]")
        fillSpanController = FillSpanController(activity)
        fillSpanController?.setSubjectType(mSubjectType)
        fillSpanController?.makeData(fill_span_text, str, this)
        // For example, three blanks give 33.33 points each.
        perQuestionScore = 100.0 / (fillSpanController!!.getSpanAll().size)
    }


    //-----------------------填空部分------------------

    //记录当前点击了哪个空位
    private var spanPosition = -1


    override fun onClickSpan(v: TextView, spanPosition: Int, span: FillReplaceSpan) {
        fillSpanController?.setData(spanPosition)
        fillSpanController?.setEtXY(
            fill_span_text, fill_span_edit,
            fillSpanController?.drawSpanRect(fill_span_text, span)
        )
        // This is stored before the setText below, because setText fires onTextChanged, which
        // writes into the blank at spanPosition; in the other order this blank's text would be
        // copied into the previously chosen blank.
        this.spanPosition = spanPosition
        if (span.mText.isNotEmpty()) {
            fill_span_edit.setText(span.mText)
            // Putting the cursor after the existing text makes typing append to it.
            fill_span_edit.setSelection(span.mText.length)
        } else
            fill_span_edit.setText("")
    }

    private fun learnEnd() {
        if (isHomework()) {
            // If the controller has no answer list, nothing is uploaded or submitted.
            fillSpanController?.allAnswer?.let { list ->
                if (questionBean.dataArr == null) {
                    // With no existing entries, one bean is built per typed answer, in blank
                    // order.
                    val arrList = ArrayList<dataArrBean>()
                    for (i in list.indices) {
                        val bean = dataArrBean(ArrayList(), "")
                        bean.userAnswer = list[i]
                        arrList.add(bean)
                    }
                    questionBean.dataArr = arrList
                } else {
                    for (i in list.indices) {
                        // Existing entries are overwritten by position.
                        questionBean.dataArr!![i].userAnswer = list[i]
                    }
                }
                uploadResultToOss(questionBean)
            }
        } else {
            // Non-homework practice submits with no upload.
            createSubmitResult(", ")
        }
    }

    override fun uploadOssFailed(message: String?) {
        showToast("提交失败")
    }

    override fun uploadOssSuccess(result: String?) {
        // The upload result is passed through as the submission's data.
        createSubmitResult(result)
    }

    private fun createSubmitResult(data: String?) {
        val scoreList = ArrayList<String>()
        //这里是总分
        scoreList.add(sumScore.toInt().toString())
        val result = PracticeResult(0, scoreList, null, null, mPracticeIdList, data)
        result.averageScore = sumScore.toInt()
        submitResult(result, sumScore.toInt())
    }


    //分析空位按钮到底是否可以点击
    private fun updateButtonStatus() {
        // all is true for an empty span list, so the button is enabled in that case.
        val b = fillSpanController!!.spanAll.all {
            (it.mText != "")
        }
        btn_read_check_04.isEnabled = b
    }

    private fun getCheckResult(): MutableList<Boolean?> {
        // Expected answers are comma-separated, one per blank in order.
        val array = questionBean.answer.split(",")
        val list: MutableList<Boolean?> = mutableListOf()
        val spanList = fillSpanController?.allAnswer
        for (i in array.indices) {
            var b: Boolean;
            try {
                b = QuestionTrueOrFalseUtil.checkOneAnswer(array[i], mutableListOf(spanList?.get(i)))
                if (!b) {
                    isTrue = false
                } else {
                    sumScore += perQuestionScore
                }
            } catch (e: IndexOutOfBoundsException) {
                b = false
            }
            list.add(b)
        }
        // This restores a full 100 when every blank is right, since the summed shares can fall
        // short: three blanks of 33.33 add up to 99.99, which toInt would cut to 99.
        if (list.all { it == true }) sumScore = 100.0
        return list
    }

    private var disposable: Disposable? = null
    private fun downTimeVisible() {
        // interval keeps ticking every 1.5 s, so the first tick hides the banner and later ones
        // just set it to GONE again until onDestroyView disposes the subscription.
        disposable = Observable.interval(
            1500L,
            TimeUnit.MILLISECONDS
        ).observeOn(AndroidSchedulers.mainThread()).subscribe(object : Consumer<Long> {
            override fun accept(t: Long?) {
                cs_all_right.visibility = View.GONE
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
        if (disposable != null && disposable?.isDisposed == false) {
            disposable?.dispose()
        }
    }

    override fun getPracticeResultProgress(): PracticeResult? {
        // No in-progress result is offered for this question type.
        return null
    }
}
