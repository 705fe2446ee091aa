/*
 * Runs a word-ordering exercise: the answer sentence is split into words and shuffled into
 * flow-layout buttons, and each selected word fills the first empty slot of an answer line shown
 * in a text field. setupViews fills the static texts and then calls updateSubjectData, which
 * builds the shuffled words and an equal-length list of blank slots. The selection callback
 * compares the new selection size with the previous one to decide between filling and clearing
 * slots. The check button first grades the slots against the unshuffled answer, then reports
 * completion with the practice id.
 */
package student.lesson.fragment.dinuofragment

import android.text.InputFilter
import android.view.View
import android.widget.TextView

import java.util.Collections

import kotlinx.android.synthetic.main.dinuo_newworkfragment.view.*

import org.json.JSONObject

import student.lesson.R
import student.lesson.fragment.testWork.BaseTestFragment
import student.lesson.utils.FlowLayout
import student.lesson.utils.LearnChooseTool

class Dinuo_ThirtingFragment:BaseTestFragment(), View.OnClickListener, FlowLayout.OnClickListener1 {
    /**
     * Selection count seen by the previous callback; a larger count means a word was added,
     * otherwise one was removed.
     */
    private var sumPosition = 0
    private var mIsNoLoad = true
    private lateinit var cotentList: List<String>
    private lateinit var answerList: MutableList<String>
    private val inputFilter = PatternInputFilter()
    override fun onClick(viewList: MutableList<View>?, posList: MutableList<Int>?, textList: MutableList<String>?) {
        if (sumPosition < textList!!.size) {
            if (textList.size == 0) {
                //不操作
            } else {
                for (i in cotentList.indices) {
                    // Five spaces mark an empty slot, so a new word goes into the leftmost blank.
                    if (answerList[i] == "     ") {
                        answerList[i] = textList[textList.size - 1]
                        val buffer = StringBuffer()
                        answerList.forEach {
                            buffer.append("$it ")
                        }
                        requireView().Text_mEdText.setText(buffer.toString())
                        // Only the leftmost blank is ever filled, so filling the last index means
                        // every slot now holds a word.
                        if (i == cotentList.size - 1) {
                            requireView().btn_read_check_04.isEnabled = true
                        }
                        break
                    }
                }
            }

        } else {
            //减少一位
            answerList.indices.forEach {
                //找出需要删除的位置并删除
                var found = false
                // A slot is kept while its word is still selected. With repeated words, a slot
                // is kept only while textList holds at least as many copies as the slots so far.
                val word = answerList[it]
                // Example: answerList ["a","b","a"] with textList ["a","b"] keeps index 0 (1 >= 1)
                // and blanks index 2 (1 < 2).
                if (textList.count { sname -> sname == word } >= answerList.subList(0, it + 1).count { sname -> sname == word }) {
                    found = true
                }
                if (!found) {
                    answerList[it] = "     "
                    val buffer = StringBuffer()
                    answerList.forEach { sname ->
                        buffer.append("$sname ")
                    }
                    requireView().Text_mEdText.setText(buffer.toString())

                }
            }


        }
        // Equal sizes also take the removal branch on the next call.
        sumPosition = textList.size


    }

    override fun getLayoutID(): Int {
        return R.layout.dinuo_newworkfragment
    }

    override fun setupViews(mView: View?) {
        requireView().Text_mEdText.filters = arrayOf(InputFilter.LengthFilter(1000), inputFilter)
        requireView().btn_read_check_04.setOnClickListener(this)
        requireView().tv_read_step_4.text = "$mPage/$mSum"
        // The reference answer is placed in its hidden panel now and only shown once a wrong
        // answer is checked.
        requireView().tv_read_answer_04.text = mData!!.subjectInfo.answer
        requireView().tv_read_title_4.text = mData!!.requirement
        requireView().Text_mEdText.visibility = View.VISIBLE
        requireView().tv_dn_content_13.text = mData!!.subjectInfo.stems
        // Cleared before updateSubjectData so that call is not skipped; calls made before
        // setupViews return early.
        mIsNoLoad = false
        updateSubjectData()
    }


    override fun updateSubjectData() {
        if (mIsNoLoad) {//不加载数据
            return
        }
        requireView().flow.setIsMultiSelect(true)
        // For example "I, like cats" becomes the buttons "I", "like", "cats" in random order.
        cotentList = getCheck(mData!!.subjectInfo.answer)
        answerList = arrayListOf()
        for (element in cotentList) {
            answerList.add("     ")
        }
        requireView().flow.setTextSize(16)

        requireView().flow.setPadding(20)
        //根据data数据长度生成按钮 setIsMultiSelect是否支持多选
        requireView().flow.generateButton(cotentList, 8)
        requireView().flow.setOnClickListener1(this)
        requireView().ll_read_answer_04.visibility = View.INVISIBLE
    }


    override fun onClick(v: View?) {
        when (v!!) {
            requireView().btn_read_check_04 -> {
                val btynText: CharSequence = requireView().btn_read_check_04.text
                // The button label holds the state: "CHECK" grades and then becomes "NEXT", and
                // any other label ends the page.
                when (btynText) {
                    "CHECK" -> {
                        // Removing the selection listener keeps the slots fixed after grading.
                        requireView().flow.setOnClickListener1(null)
                        requireView().ll_read_answer_04.visibility = View.VISIBLE
                        val answer = getCheckAnswer(mData!!.subjectInfo.answer)
                        var isWrong = false
                        // Slots are compared by index with the unshuffled answer words, so any
                        // slot out of order marks the answer wrong.
                        for (i in answerList.indices) {
                            if (answerList[i] != answer[i]) {
                                isWrong = true
                            }
                        }
                        if (isWrong) {
                            requireView().iv_dn_right_sentence.visibility = View.VISIBLE
                            requireView().iv_dn_right_sentence.setImageResource(R.drawable.img_wrong_3)
                            LearnChooseTool.getInstance().playResultVoice(mContext!!, false)
                        } else {
                            requireView().ll_read_answer_04.visibility = View.GONE
                            requireView().iv_dn_right_sentence.visibility = View.VISIBLE
                            LearnChooseTool.getInstance().playResultVoice(mContext!!, true)
                            requireView().iv_dn_gold_sentence.visibility = View.VISIBLE
                        }
                        requireView().btn_read_check_04.text = "NEXT"
                    }
                    else -> {
                        //下一页
                        mCallBack?.onOptionEnd(-1, makeJson())
                    }
                }
            }
        }
    }

    private fun makeJson(): JSONObject {
        val json = JSONObject()
        json.put("practiceId", mData!!.practiceId)
        return json
    }

    private fun getCheckAnswer(str: String): List<String> {

        // Commas are removed before splitting on single spaces, so punctuation is not part of any
        // word.
        val new = str.replace(",", "")
        log("--------new String::$new")
        return new.split(" ")
    }

    private fun getCheck(str: String): List<String> {

        val new = str.replace(",", "")
        log("--------new String::$new")
        val list = new.split(" ")
        Collections.shuffle(list)
        return list

    }
    override fun onClick(view: TextView?, position: Int) {
    }
}
