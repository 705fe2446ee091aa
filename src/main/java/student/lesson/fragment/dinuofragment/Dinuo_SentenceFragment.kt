/*
 * Runs a fill-in-the-blank sentence exercise: the comma-separated answer is split and shuffled
 * into multi-select word buttons, and each "_____" in the stem becomes a blank in the fill view.
 * Picking a word fills the first empty blank, and deselecting clears blanks whose word is no
 * longer selected, with answerList mirroring what each blank holds. setupViews must run before
 * updateSubjectData does anything, because mIsNoLoad blocks loading until the views are wired. The
 * check button grades answerList against the answer in its original order, then on its second
 * press hands the practice id to the callback.
 */
package student.lesson.fragment.dinuofragment

import android.text.InputFilter
import android.text.Spanned
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import java.util.regex.Pattern

import lib.common.utils.VoicePlayerTool

import org.json.JSONObject

import student.lesson.R
import student.lesson.fragment.testWork.BaseTestFragment
import student.lesson.utils.AnswerRange
import student.lesson.utils.FillBlankView
import student.lesson.utils.FlowLayout
import student.lesson.utils.LearnChooseTool

class Dinuo_SentenceFragment:BaseTestFragment(), View.OnClickListener ,FlowLayout.OnClickListener1 {
    /**
     * Answer words in shuffled order, one button each; its size also sets how many blanks
     * answerList tracks.
     */
    private lateinit var cotentList: List<String>
    /**
     * Selection count seen at the previous callback, used to tell a new pick from a deselection.
     */
    private var sumPosition:Int =0
    /**
     * Word currently in each blank by blank index, with an empty string for an empty blank.
     */
    private lateinit var answerList: MutableList<String>
    private var mIsNoLoad:Boolean =true
    override fun onClick(
        viewList: MutableList<View>?,
        posList: MutableList<Int>?,
        textList: MutableList<String>?
    ) {
        // A count larger than last time means a word was just picked, taken as the last element of
        // textList. Example: sumPosition 1, textList ["to","go"], so "go" goes into the first
        // empty blank.
        if (sumPosition<textList!!.size) {
            if (textList.size!=0) {
                for (iindex in cotentList.indices) {
                    if (answerList[iindex] == "") {
                        view!!.findViewById<FillBlankView>(R.id.btn_fill_blank1).fillAnswer("  "+textList[textList.size-1]+"  ",iindex)
                        answerList[iindex] = textList[textList.size-1]
                        // Only filling the final blank enables the button; filling an earlier
                        // blank leaves it unchanged.
                        if (iindex==cotentList.size-1) {
                            var next = view!!.findViewById<Button>(R.id.btn_read_check_04)
                            next.isEnabled = true
                        }
                        // One picked word fills exactly one blank.
                        break
                    }
                }
            }
        }else{
            // Any blank whose word no longer appears in the selected texts is cleared. If the same
            // word appears twice in the answer, each selected copy keeps one blank.
            val remaining = textList.toMutableList()
            for ((iindex, i) in answerList.withIndex()){
                var flag =false
                if (textList.size!=0) {
                    // Example: answerList ["go","to",""] with textList ["to"]: "go" finds no copy
                    // and its blank is cleared, "to" is kept, and the empty slot is cleared again.
                    flag = remaining.remove(i)
                }
                if (!flag){
                    answerList[iindex] = ""
                    // Five spaces redraw the blank as empty.
                    view!!.findViewById<FillBlankView>(R.id.btn_fill_blank1).fillAnswer("     ",iindex)
                }
            }
        }
        // Saved so the next callback can tell a pick from a deselection.
        sumPosition = textList.size
    }

    override fun getLayoutID(): Int {
        return R.layout.dinuo_newworkfragment
    }

    override fun setupViews(view: View?) {
        val mEdTextFiler = this.view!!.findViewById<EditText>(R.id.Text_mEdText)
        mEdTextFiler.filters = arrayOf(InputFilter.LengthFilter(1000), inputFilter)
        this.view!!.findViewById<Button>(R.id.btn_read_check_04).setOnClickListener (this)
        this.view!!.findViewById<TextView>(R.id.tv_read_step_4).text = "$mPage/$mSum"
        this.view!!.findViewById<TextView>(R.id.tv_read_answer_04).text = mData.subjectInfo.answer
        this.view!!.findViewById<TextView>(R.id.tv_read_title_4).text= (mData.requirement)
        this.view!!.findViewById<TextView>(R.id.tv_dn_content_13).visibility = View.GONE
        this.view!!.findViewById<FillBlankView>(R.id.btn_fill_blank1).visibility = View.VISIBLE
        this.view!!.findViewById<EditText>(R.id.Text_mEdText).visibility = View.GONE
        mIsNoLoad = false
        updateSubjectData()
    }

    override fun updateSubjectData() {
        // Returns until setupViews has cleared the flag.
        if (mIsNoLoad){
            return
        }
        view!!.findViewById<FlowLayout>(R.id.flow).setIsMultiSelect(true)
        // Shuffled again on every call, so the button order changes each time the data loads.
        cotentList = getCheck(mData.subjectInfo.answer)
         answerList = ArrayList()
        for (i in cotentList.indices){
            answerList.add("")
        }
        view!!.findViewById<FlowLayout>(R.id.flow).setTextSize(16)
        view!!.findViewById<FlowLayout>(R.id.flow).setPadding(20);
        view!!.findViewById<FlowLayout>(R.id.flow).generateButton(cotentList,8);
        view!!.findViewById<FlowLayout>(R.id.flow).setOnClickListener1(this)
        view!!.findViewById<LinearLayout>(R.id.ll_read_answer_04).visibility = View.INVISIBLE
        // "@" marks line breaks in the stem and is swapped out before the blanks are located, so
        // the ranges match the text given to the fill view.
        var rangeList = getRangeList(mData.subjectInfo.stems.replace("@", "\n"))
        view!!.findViewById<FillBlankView>(R.id.btn_fill_blank1).setData(mData.subjectInfo.stems.replace("@", "\n"),rangeList)


    }

    override fun onClick(view: TextView?, position: Int) {

    }

    override fun onClick(v: View?) {
        if (v!! == view!!.findViewById<Button>(R.id.btn_read_check_04)) {
            // The button label holds the state: "CHECK" grades, any other label moves on.
            if ("CHECK" == view!!.findViewById<Button>(R.id.btn_read_check_04).text) {
                // Selection is locked so the graded answers can't change.
                view!!.findViewById<FlowLayout>(R.id.flow).setOnClickListener1(null)
                view!!.findViewById<FlowLayout>(R.id.flow).isClickable=false
                view!!.findViewById<FlowLayout>(R.id.flow).isEnabled=false
                view!!.findViewById<LinearLayout>(R.id.ll_read_answer_04).visibility = View.VISIBLE
                // Unshuffled answer, so blank i must hold the i-th answer word. Example: answer
                // "go,to,school" is right only if the blanks read go, to, school.
                var check_data = getCheckAnswer(mData.subjectInfo.answer)
                var flag = false
                for (index in answerList.indices) {
                    if (answerList[index] != check_data[index]) {
                        flag = true
                    }
                }
                if (flag) {
                    view!!.findViewById<ImageView>(R.id.iv_dn_right_sentence).visibility = View.VISIBLE
                    view!!.findViewById<ImageView>(R.id.iv_dn_right_sentence).setImageResource(R.drawable.img_wrong_3)
                    LearnChooseTool.getInstance().playResultVoice(mContext!!, false)
                } else {
                    view!!.findViewById<LinearLayout>(R.id.ll_read_answer_04).visibility = View.GONE
                    view!!.findViewById<ImageView>(R.id.iv_dn_right_sentence).visibility = View.VISIBLE
                    LearnChooseTool.getInstance().playResultVoice(mContext!!, true)
                    view!!.findViewById<ImageView>(R.id.iv_dn_gold_sentence).visibility = View.VISIBLE
                }
                view!!.findViewById<Button>(R.id.btn_read_check_04).text = "NEXT"
            } else {
                // Second press, after the label became "NEXT", passes the result on.
                mCallBack?.onOptionEnd(-1, makeJson())
            }
        }
    }
    private fun makeJson(): JSONObject {
        val jso: JSONObject = JSONObject().apply {
            put("practiceId", mData.practiceId)
        }
        return jso
    }
    private fun getRangeList(content: String):ArrayList<AnswerRange>{
        var index =0
        var startIndex =0
        var rangeList = ArrayList<AnswerRange>()
        while (index!=-1){
            // Each match of five underscores becomes one range from its start to just past its
            // end. Example: "a _____ b" gives one range (2, 7).
            index = content.indexOf("_____",startIndex)
            if (index== -1){
                break
            }
            // Searching resumes after the match, so blanks never overlap.
            startIndex = index + 5
            rangeList.add(AnswerRange(index, startIndex))
        }
        return rangeList
    }
    /**
     * Applied after a 1000-character length limit on the hidden text box.
     */
    private val inputFilter: InputFilter = object : InputFilter {
        var pattern = Pattern.compile(
            ("[^a-zA-Z0-9\\u4E00-\\u9FA5_,.?!:;…~_\\-\"\"/@*+\'()<>{}/[/]()<>{}\\[\\]=%&$|\\/♀♂#¥£¢€\"^` ，。？！：；……～“”、“（）”、（——）‘’＠‘·’＆＊＃《》￥《〈〉》〈＄〉［］￡［］｛｝｛｝￠【】【】％〖〗〖〗／〔〕〔〕＼『』『』＾「」「」｜﹁﹂｀．]"))
        override fun filter(
            source: CharSequence, start: Int, end: Int,
            dest: Spanned, dstart: Int, dend: Int
        ): CharSequence? {
            val matcher = pattern.matcher(source)
            // Any character outside the allowed class drops the whole inserted chunk by returning
            // an empty string; null keeps the input as typed.
            return if (!matcher.find()) {
                null
            } else {
                ""
            }
        }
    }
    private fun getCheckAnswer(answer: String): List<String> {
        // Split with no shuffle, so its order matches the blanks.
        return answer.split(",")
    }
    private fun getCheck(answer: String): List<String> {
        val answerList = answer.split(",") as MutableList<String>
        // Shuffled so the buttons don't show the answer order.
        answerList.shuffle()
        return answerList
    }
    override fun onDestroyView() {
        super.onDestroyView()
        // Frees the shared voice player once this view is gone.
        VoicePlayerTool.getInstance().release()
    }
}
