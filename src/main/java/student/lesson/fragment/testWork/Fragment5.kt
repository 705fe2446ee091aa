/*
 * A single-choice question page with up to four option buttons. setupViews wires the buttons,
 * clears mIsNoLoad and then calls updateSubjectData, which fills the stem and options and rebuilds
 * btnList. Tapping an option passes its index to chooseResult, which grades it through
 * TestBtnUtils and stores a result JSON in the inherited jsonObject. Tapping next then sends that
 * stored JSON to mCallBack.onOptionEnd, so a choice has to come before next.
 */
package student.lesson.fragment.testWork

import android.content.Context
import android.view.View
import android.widget.Button
import kotlinx.android.synthetic.main.fragment5.*
import org.json.JSONObject
import student.lesson.R
import student.lesson.utils.ButtonUtilTalk
import student.lesson.utils.FillBlankView
import student.lesson.utils.TestBtnUtils

class Fragment5 : BaseTestFragment(),  View.OnClickListener,FillBlankView.OnItemClickLitener {

    private var count = 0
    /**
     * Holds the grade of the latest tapped option; each new tap overwrites it, so the stored JSON
     * always follows the last choice.
     */
    private var result = false
    /**
     * Stays true until setupViews has wired the views, so updateSubjectData returns early if it is
     * called before that.
     */
    private var mIsNoLoad = true

    /**
     * Holds the visible option buttons in option order, so btnList[po] is the button for
     * options[po] when TestBtnUtils grades index po.
     */
    private var btnList=mutableListOf<Button>()

    override fun getLayoutID(): Int = R.layout.fragment5

    override fun setupViews(view: View) {
        layout_desc.visibility = View.GONE
        btn_choose_a_03.setOnClickListener(this)
        btn_choose_b_03.setOnClickListener(this)
        btn_choose_c_03.setOnClickListener(this)
        btn_choose_d_03.setOnClickListener(this)
        btn_test_next5.setOnClickListener(this)

        mIsNoLoad = false
        updateSubjectData()
    }

    override fun updateSubjectData() {
        if (mIsNoLoad)
            return
        // Subject types 1013 and 15 show an extra content line, and every other type hides it.
        if(mData.subjectType == 1013||mData.subjectType == 15){
            tv_test_content_13.visibility = View.VISIBLE
            tv_test_content_13.text = mData.subjectInfo.content
        }else{
            tv_test_content_13.visibility = View.GONE
        }

        if(mData.subjectType == 6||mData.subjectType == 1020){
            tv_content_03.visibility = View.GONE
        }else{
            // Each "@" in the stem becomes a line break.
            tv_content_03.text = mData.subjectInfo.stems.replace("@","\n")
        }

        // Options 0 and 1 are read without a size check, so the subject needs at least two options
        // or an IndexOutOfBoundsException is thrown.
        btn_choose_a_03.text = mData.subjectInfo.options[0].option
        btn_choose_b_03.text = mData.subjectInfo.options[1].option
        // btnList is rebuilt on every call, so C or D buttons from an earlier subject with more
        // options are not kept.
        btnList= mutableListOf(btn_choose_a_03, btn_choose_b_03)

        // Buttons C and D are shown only when the subject has that many options, and hidden
        // otherwise.
        if(mData.subjectInfo.options.size>2){
            btn_choose_c_03.text = mData.subjectInfo.options[2].option
            btn_choose_c_03.visibility = View.VISIBLE
            btnList.add(btn_choose_c_03)
        }else{
            btn_choose_c_03.visibility = View.GONE
        }

        if(mData.subjectInfo.options.size>3){
            btn_choose_d_03.text = mData.subjectInfo.options[3].option
            btn_choose_d_03.visibility = View.VISIBLE
            btnList.add(btn_choose_d_03)
        }else{
            btn_choose_d_03.visibility = View.GONE
        }


    }

    override fun onClick(v: View) {
        if (v == btn_choose_a_03) {
            // 处理按钮点击逻辑
            chooseResult(0)
        }else if (v == btn_choose_b_03) {
            chooseResult(1)
        }else if (v == btn_choose_c_03){
            chooseResult(2)
        }else if(v == btn_choose_d_03){
            chooseResult(3)
        }else if (v == btn_test_next5) {
            // Repeated quick taps on next are ignored, so onOptionEnd is not sent twice for one
            // answer.
            if (ButtonUtilTalk.isFastDoubleClick(v.id)) return
            chooseResult(-1)
        }
    }

    /**
     * po is an option index from 0 to 3, or -1 to submit the stored result.
     */
    private fun chooseResult(po: Int) {
        if(po != -1) {
            result = TestBtnUtils.chooseItemForIndex2(
                (activity as Context),
                po,
                mData.subjectInfo,
                btnList
            )

            // Tapping B, for example, stores the id of options[1] as userSelect, and a later tap
            // replaces it.
            jsonObject = makeJson(po, result)
            btn_test_next5.isEnabled = true
        }else{
            // jsonObject must be non-null here, so an option must already have been chosen.
            mCallBack?.onOptionEnd(mData.practiceId, jsonObject!!)
        }
    }

    override fun onItemClick(answer: String, position: Int) {

    }

    /**
     * userScore is the full mData.score when b is true and 0 otherwise; with a score of 5, a
     * correct choice gives 5.
     */
    private fun makeJson(po: Int, b: Boolean): JSONObject {
        var jsonObject = JSONObject();
        jsonObject.put("practiceId",mData.practiceId)
        jsonObject.put("score",mData.score)
        jsonObject.put("practiceType",mData.practiceType)
        jsonObject.put("userSelect",mData.subjectInfo.options[po].id)
        if(b) jsonObject.put("userScore",mData.score)
        else jsonObject.put("userScore",0)
        return jsonObject
    }

}
