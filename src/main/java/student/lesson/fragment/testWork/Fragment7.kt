/*
 * A picture question where the user types a word. updateSubjectData loads the image named by stems
 * into iv_img_11 and puts the answer into tv_test_answer_11. The TextWatcher copies every edit
 * into contentWord and enables submit only while the text is non-empty. Submit compares
 * contentWord with the answer exactly and sends either the full score or 0 through onOptionEnd.
 * showPopupGload and makeDropDownMeasureSpec show a popup above an image that closes itself after
 * 800 ms.
 */
package student.lesson.fragment.testWork

import android.content.Context
import android.os.Handler
import android.text.Editable
import android.text.InputFilter
import android.text.Spanned
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.widget.PopupWindowCompat
import java.util.regex.Matcher
import java.util.regex.Pattern
import kotlinx.android.synthetic.main.fragment7.*
import lib.common.utils.LoadTool
import org.json.JSONObject
import student.lesson.R
import student.lesson.utils.PopupWinUtils

class Fragment7 : BaseTestFragment(),  View.OnClickListener,TextWatcher {

    private var count = 0
    private var mIsNoLoad = true
    /**
     * Mirrors the current text of et_test_word_11 and is updated on every change.
     */
    var contentWord=""

    // 过滤汉字、字母、数字及常用标点以外的字符
    private val inputFilter = object : InputFilter {
        var pattern: Pattern = Pattern.compile("[^a-zA-Z0-9\\u4E00-\\u9FA5_,.?!:;…~_\\-\"\"/@*+'()<>{}/[/]()<>{}\\[\\]=%&\$|\\/♀♂#¥£¢€\"^` ，。？！：；……～“”、“（）”、（——）‘’＠‘·’＆＊＃《》￥《〈〉》〈＄〉［］￡［］｛｝｛｝￠【】【】％〖〗〖〗／〔〕〔〕＼『』『』＾「」「」｜﹁﹂｀．]")
        override fun filter(charSequence: CharSequence, start: Int, end: Int, spanned: Spanned, dstart: Int,
                            dend: Int): CharSequence? {
            val m: Matcher =pattern.matcher(charSequence)
            // If any character in the inserted text matches, the whole insertion is dropped;
            // returning null keeps the input as typed.
            return if (m.find())  "" else null
        }
    }

    // 过滤表情符号
    private var inputFilter2: InputFilter = object : InputFilter {
        var pattern = Pattern.compile("[\\ud83c\\udc00-\\ud83c\\udfff]|[\\ud83d\\udc00-\\ud83d\\udfff]|[\\u2600-\\u27ff]")
        override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {

            val matcher = pattern.matcher(source)
            // A toast appears for each rejected insertion.
            return if (matcher.find()) {
                toast("只能输入汉字,英文,数字")
                ""
            }else{
                null
            }
        }
    }

    override fun getLayoutID(): Int = R.layout.fragment7

    override fun setupViews(view: View) {
        btn_11.setOnClickListener(this)
        et_test_word_11.addTextChangedListener(this)
        btn_11.isEnabled = false
        mIsNoLoad = false
        updateSubjectData()
        // Setting this array replaces any filters set earlier on the field, capping input at 1000
        // characters and then applying inputFilter2.
        et_test_word_11.filters = arrayOf(InputFilter.LengthFilter(1000), inputFilter2)
    }

    override fun updateSubjectData() {
        if (mIsNoLoad)
            return

        tv_test_answer_11.text = mData.subjectInfo.answer
        // stems is used as the image source, drawn with a 20f corner value and a loading
        // placeholder.
        LoadTool.loadCirclePicture((activity as Context), mData.subjectInfo.stems, iv_img_11,20f, R.drawable.sl_bg_img_loadding)
    }

    override fun onClick(v: View) {
        if (v == btn_11) {
             chooseResult()
        }
    }


    private fun chooseResult() {
        // The match is exact and case-sensitive, so "Cat" or " cat" against "cat" scores 0.
        if(mData.subjectInfo.answer== contentWord){
            mCallBack?.onOptionEnd(-1, makeJson(true))
        }else{
            mCallBack?.onOptionEnd(-1, makeJson(false))
        }
    }

    private fun makeJson(b:Boolean): JSONObject {
        var jsonObject = JSONObject();
        jsonObject.put("practiceId",mData.practiceId)
        jsonObject.put("score",mData.score)
        jsonObject.put("practiceType",mData.practiceType)
        jsonObject.put("userSelect",contentWord)
        if(b) jsonObject.put("userScore",mData.score)
        else jsonObject.put("userScore",0)
        return jsonObject
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

        contentWord=s.toString()
        // An empty field disables submit, so an empty answer cannot be sent.
        btn_11.isEnabled = contentWord!=""

    }
    fun  showPopupGload(context: Context, btn:ImageView) {
        val btnPopup = PopupWinUtils.PopupWindowUtils(context)
        // Measuring first gives the content size that the offsets below need.
        btnPopup.contentView.measure(makeDropDownMeasureSpec(btnPopup.width), makeDropDownMeasureSpec(btnPopup.height))
        // offsetX centres the popup: content 300 wide over a button 100 wide gives 100. offsetY
        // lifts the popup by its own height plus the button height, placing it above the button,
        // and +60 then moves it 60 px back down.
        var offsetX = Math.abs(btnPopup.contentView.measuredWidth - btn.width) / 2
        var offsetY: Int = -(btnPopup.contentView.measuredHeight + btn.height)
         PopupWindowCompat.showAsDropDown(btnPopup, btn, offsetX, offsetY+60, Gravity.START)
        // Dismisses the popup after 800 ms if it is still showing.
        Handler().postDelayed(object : Runnable {
            override fun run() {
                if (null != btnPopup && btnPopup.isShowing()) {
                    btnPopup.dismiss()
                }
            }
         },800         )
    }
    /**
     * WRAP_CONTENT becomes UNSPECIFIED, and any other value becomes EXACTLY its size, so 400 gives
     * EXACTLY 400.
     */
    fun  makeDropDownMeasureSpec(measureSpec: Int) : Int {
        var mode: Int
        if (measureSpec ==  ViewGroup.LayoutParams.WRAP_CONTENT) {
            mode =  View.MeasureSpec.UNSPECIFIED;
        } else {
            mode =  View.MeasureSpec.EXACTLY;
        }
        return  View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.getSize(measureSpec), mode)
    }
    override fun afterTextChanged(s: Editable?) {

    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }
}
