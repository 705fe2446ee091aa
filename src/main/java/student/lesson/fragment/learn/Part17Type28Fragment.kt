/*
 * A fill-in-the-blank reading exercise screen. setupViews shows the requirement, the answer tips,
 * the progress and an optional image, then turns the stem into tappable blanks through
 * FillSpanController. Tapping a blank moves the one shared EditText over it, and typing writes
 * into the blank at spanPosition. The check button is enabled only while every blank has text. The
 * first press grades and colors the blanks, and later presses report the score through mCallBack.
 * initialized dereferences fillSpanController, so it relies on setupViews having run first.
 */
package student.lesson.fragment.learn

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners

import lib.common.utils.DensityUtil
import lib.student.listener.OnMultiClickListener

import student.lesson.R
import student.lesson.beans.ReadsBean
import student.lesson.question.rightAnswerTips
import student.lesson.question.utils.QuestionTrueOrFalseUtil
import student.lesson.utils.AnswerRange
import student.lesson.utils.LearnChooseTool
import student.lesson.utils.fill_span.FillReplaceSpan
import student.lesson.utils.fill_span.FillSpanController

class Part17Type28Fragment : BaseLearnFragment<ReadsBean>(), FillReplaceSpan.OnClick {
    private var score = 0.0
    private val bottomHeight = 58f
    private var isLoad: Boolean = false
    private var fillSpanController: FillSpanController? = null
    private var spanPosition: Int = -1
    private var sumScore = 0.0
    private var isTrue = true
    private val MIN_CLICK_DELAY_TIME = 2000
    private var lastClickTime: Long = 0
    private lateinit var selectList: MutableList<String>

    override fun getLayoutID(): Int {
        return R.layout.fragment_read_4_28
    }

    override fun setupViews(view: View) {
        isLoad = true

        initData()

        initListener()
    }

    override fun initialized() {
        // Each blank is worth an equal share of 100, so with 4 spans score is 25.0.
        val temp = fillSpanController!!.spanAll.size
        score = 100.0 / temp
    }

    private fun initData() {
        requireView().findViewById<TextView>(R.id.tv_read_title_4).text =
            mData[mCurrentIndex].requirement

        requireView().findViewById<TextView>(R.id.tv_read_answer_04).text =
            rightAnswerTips(mData1.answer, true)

        // 设置当前进度（第几篇）
        requireView().findViewById<TextView>(R.id.tv_read_step_4).text = "1/${mData.size}"
        // 设置题目Image
        if (mData1.stemsImage == "") {
            requireView().findViewById<ImageView>(R.id.mImage_read).visibility = View.GONE
        } else {
            requireView().findViewById<ImageView>(R.id.mImage_read).visibility = View.VISIBLE
            Glide.with(this)
                .load(mData1.stemsImage)
                .centerCrop()
                .transform(RoundedCorners(DensityUtil.dp2px(mContext!!, 7.0f)))
                .into(requireView().findViewById<ImageView>(R.id.mImage_read))

        }
        // 题目
        //stem文章列表
        var stems = mData1.stems

        // Every "@" in the stem becomes a line break.
        while (stems.contains("@")) {
            stems = stems.replace("@", "\n")
        }
        //题目
        while (stems.contains("___")) {
            stems = stems.replace("___", "__")
        }
        stems = stems.replace("__", "[A]")


        fillSpanController =
            FillSpanController(activity)
        fillSpanController!!.makeData(
            requireView().findViewById<TextView>(R.id.fill_span_text),
            stems,
            this
        )

    }


    private fun initListener() {

        requireView().findViewById<EditText>(R.id.fill_span_edit).addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

                // Every keystroke is copied into the blank last tapped. Until a blank is tapped,
                // spanPosition is still -1.
                fillSpanController?.setData(s.toString(), spanPosition)

            }

            override fun afterTextChanged(s: Editable) {

                // The button state is re-evaluated after each edit, so clearing any blank disables
                // checking again.
                updateButtonStatus()
            }
        })

        requireView().findViewById<Button>(R.id.btn_read_check_04)
            .setOnClickListener(object : OnMultiClickListener() {
                override fun onMultiClick(v: View) {
                    // The button label serves as the screen state: "CHECK" grades the answers, and
                    // any other label advances.
                    if ("CHECK" == requireView().findViewById<Button>(R.id.btn_read_check_04).text) {
                        requireView().findViewById<LinearLayout>(R.id.ll_read_answer_04).visibility =
                            View.VISIBLE
                        fillSpanController?.setTextColor(getCheckResult())
                        LearnChooseTool.getInstance().playResultVoice(mContext!!, isTrue)
                        requireView().findViewById<Button>(R.id.btn_read_check_04).text = "NEXT"
                    } else {
                        // The advance is throttled: a press within 2000 ms of the last accepted
                        // press is ignored.
                        val currentClickTime = System.currentTimeMillis();
                        val elapsedTime = currentClickTime - lastClickTime;
                        if (elapsedTime >= MIN_CLICK_DELAY_TIME) {
                            lastClickTime = currentClickTime;
                            // selectList is lateinit and is only assigned in getCheckResult, so
                            // this branch relies on the CHECK branch having run first.
                            mCallBack!!.onNext(sumScore, mCurrentIndex, selectList)
                        }
                    }
                }
            })

    }

    /**
     * 点击填空：把输入框移到该空的位置，并显示已填写的内容
     */
    override fun onClickSpan(v: TextView, spanPosition: Int, span: FillReplaceSpan) {

        // The controller is told which blank is active, then the EditText is positioned over that
        // blank's drawn rectangle.
        fillSpanController?.setData(spanPosition)
        fillSpanController?.let {
            it.setEtXY(
                requireView().findViewById<TextView>(R.id.fill_span_text),
                requireView().findViewById<EditText>(R.id.fill_span_edit),
                it.drawSpanRect(
                    requireView().findViewById<TextView>(R.id.fill_span_text),
                    span
                )
            )
        }

        // Remembering the tapped blank routes the following TextWatcher updates to it.
        this.spanPosition = spanPosition

        // Text already entered is restored into the editor, with the cursor placed at its end. An
        // empty blank clears the editor so text from another blank does not carry over.
        if (span.mText.isNotEmpty()) {
            requireView().findViewById<EditText>(R.id.fill_span_edit).setText(span.mText)
            requireView().findViewById<EditText>(R.id.fill_span_edit).setSelection(span.mText.length)
        } else {
            requireView().findViewById<EditText>(R.id.fill_span_edit).setText("")
        }
    }


    override fun updateSubjectData() {
        // isLoad is set only in setupViews, so a call that arrives earlier leaves the views
        // untouched.
        if (!isLoad) {
            return
        }
        // 题目作答进度（第几题）
        requireView().findViewById<TextView>(R.id.tv_read_step_4).text =
            "${mCurrentIndex.plus(1)}/${mData.size}"

    }

    private fun updateButtonStatus() {
        var ifEnable = true
        val spanAll = this.fillSpanController!!.spanAll
        // A single empty blank is enough to keep the button disabled.
        for (i in spanAll) {
            if ("" == i.mText) {
                ifEnable = false
            }
        }
        requireView().findViewById<Button>(R.id.btn_read_check_04).isEnabled = ifEnable
    }

    /**
     * Finds consecutive, non-overlapping five-underscore runs. For "a_____b_____" the result is
     * (1,6) and (7,12).
     */
    private fun getRangeList(content: String): ArrayList<AnswerRange> {
        val rangeList = ArrayList<AnswerRange>()
        var start = 0
        while (true) {
            start = content.indexOf("_____", start)
            if (start == -1) {
                break
            }
            val end = start + "_____".length
            rangeList.add(AnswerRange(start, end))
            start = end
        }
        return rangeList
    }

    private fun getCheckResult(): List<Boolean> {
        // The comma-separated answers are matched to the blanks by index, so the i-th answer
        // grades the i-th entry of allAnswer.
        val answer1 = mData1.answer.split(",")
        val result = ArrayList<Boolean>()
        selectList = ArrayList()

        val myAnswer = fillSpanController?.allAnswer

        val mAnswerLen = answer1.size
        for (i in 0 until mAnswerLen) {
            var flag = false
            // If allAnswer has fewer entries than answer1, the missing index is caught. That blank
            // is recorded as false, and neither isTrue nor sumScore changes.
            try {
                flag = QuestionTrueOrFalseUtil.checkOneAnswer(answer1[i], mutableListOf(myAnswer?.get(i)))
                if (!flag) {
                    isTrue = false
                } else {
                    // The score adds up per correct blank: with 4 blanks and 3 correct, sumScore
                    // reaches 75.0.
                    sumScore += score
                }
            } catch (e: IndexOutOfBoundsException) {
            }
            result.add(flag)

        }
        return result
    }

}
