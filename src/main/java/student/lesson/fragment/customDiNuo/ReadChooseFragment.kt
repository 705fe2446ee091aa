/*
 * Shows one multiple-choice question with three or four option buttons, grades the tapped option
 * and reports the answer as JSON. setupViews attaches the click listener to the buttons, clears
 * mIsNoLoad and then fills the screen through updateSubjectData. updateSubjectData fills the texts
 * from mData and rebuilds btnList to match the option count. A click maps its button to an option
 * index, chooseResult grades it with TestBtnUtils using btnList, and then makeJson builds the
 * record passed to mCallBack.
 */
package student.lesson.fragment.customDiNuo

import android.view.View
import android.widget.Button
import android.widget.TextView

import org.json.JSONObject

import student.lesson.R
import student.lesson.fragment.testWork.BaseTestFragment
import student.lesson.utils.FillBlankView
import student.lesson.utils.TestBtnUtils

class ReadChooseFragment : BaseTestFragment(), View.OnClickListener, FillBlankView.OnItemClickLitener {
    /**
     * Buttons in option order, so a list position equals the matching option's index. It holds
     * three buttons, or four when a fourth option exists.
     */
    private var btnList : MutableList<Button> = arrayListOf()

    override fun getLayoutID(): Int {
        return R.layout.fragment_read_choose
    }

    /**
     * Stays true until setupViews has run, so earlier calls to updateSubjectData return before
     * touching views that do not exist yet.
     */
    private var mIsNoLoad = true
    private var count: Int = 0

    override fun setupViews(view: View?) {
        requireView().findViewById<View>(R.id.btn_choose_a_03).setOnClickListener(this)
        requireView().findViewById<View>(R.id.btn_choose_b_03).setOnClickListener(this)
        requireView().findViewById<View>(R.id.btn_choose_c_03).setOnClickListener(this)
        requireView().findViewById<View>(R.id.btn_choose_d_03).setOnClickListener(this)
        mIsNoLoad = false
        updateSubjectData()
    }

    public override fun updateSubjectData() {
        if (mIsNoLoad) return
        val tvTestStep3: TextView = requireView().findViewById(R.id.tv_test_step_03)
        // Shows progress as page over total, e.g. page 2 of 10 reads "2/10".
        tvTestStep3.setText("$mPage/$mSum")
        val tvTestTitle3: TextView = requireView().findViewById(R.id.tv_test_title_03)
        tvTestTitle3.setText(mData.getRequirement())
        // Only subject type 1013 shows this extra content view; every other type hides it.
        if (mData.getSubjectType() == 1013) {
            val tvTestContent13: TextView = requireView().findViewById(R.id.tv_test_content_13)
            tvTestContent13.setVisibility(View.VISIBLE)
        } else {
            val tvTestContent13: TextView = requireView().findViewById(R.id.tv_test_content_13)
            tvTestContent13.setVisibility(View.GONE)
        }
        // Type 6 hides the stem; other types show it with each "@" turned into a line break, so
        // "A@B" shows on two lines.
        if (mData.getSubjectType() == 6) {
            val tvContent3: TextView = requireView().findViewById(R.id.tv_content_03)
            tvContent3.setVisibility(View.GONE)
        } else {
            val tvContent3: TextView = requireView().findViewById(R.id.tv_content_03)
            tvContent3.setText(mData.getSubjectInfo().getStems().replace("@", "\n"))
        }

        val btnA3: Button = requireView().findViewById(R.id.btn_choose_a_03)
        // Options 0 to 2 are read without a size check, so at least three options are required or
        // get throws.
        btnA3.setText(mData.getSubjectInfo().getOptions().get(0).getOption())
        val btnB3: Button = requireView().findViewById(R.id.btn_choose_b_03)
        btnB3.setText(mData.getSubjectInfo().getOptions().get(1).getOption())
        val btnC3: Button = requireView().findViewById(R.id.btn_choose_c_03)
        btnC3.setText(mData.getSubjectInfo().getOptions().get(2).getOption())

        // Rebuilt on every update so a fourth button from an earlier question does not stay in the
        // list.
        btnList = mutableListOf<Button>(
            requireView().findViewById<Button>(R.id.btn_choose_a_03),
            requireView().findViewById<Button>(R.id.btn_choose_b_03),
            requireView().findViewById<Button>(R.id.btn_choose_c_03)
        )

        // The D button is only shown and added here; with three or fewer options it is hidden.
        if (mData.getSubjectInfo().getOptions().size > 3) {
            val btnD3: Button = requireView().findViewById(R.id.btn_choose_d_03)
            btnD3.setText(mData.getSubjectInfo().getOptions().get(3).getOption())
            btnD3.setVisibility(View.VISIBLE)
            btnList.add(btnD3)
        } else {
            requireView().findViewById<Button>(R.id.btn_choose_d_03).setVisibility(View.GONE)
        }
    }

    override fun onClick(v: View?) {
        // Matches the clicked view by identity against the four buttons. v!! throws on a null
        // view, and a view that matches no button is ignored.
        if (v!! === requireView().findViewById<View>(R.id.btn_choose_a_03)) {
            chooseResult(0)
        } else if (v === requireView().findViewById<View>(R.id.btn_choose_b_03)) {
            chooseResult(1)
        } else if (v === requireView().findViewById<View>(R.id.btn_choose_c_03)) {
            chooseResult(2)
        } else if (v === requireView().findViewById<View>(R.id.btn_choose_d_03)) {
            chooseResult(3)
        }
    }

    /**
     * 点击了选项
     */
    private fun chooseResult(index: Int) {
        // The Boolean returned for the chosen index and button list is used as whether the answer
        // is correct.
        val isCorrect = TestBtnUtils.chooseItemForIndex(
            requireActivity(), index, mData.getSubjectInfo(),
            btnList
        )
        // With no callback set, the answer is graded but not reported.
        mCallBack?.onOptionEnd(mData.getPracticeId(), makeJson(index, isCorrect))
    }

    /**
     * Builds the answer record from mData. userScore is the full score when correct and 0
     * otherwise, e.g. score 5 gives 5 or 0.
     */
    private fun makeJson(index: Int, result: Boolean): JSONObject {
        val studentPractice = JSONObject()
        studentPractice.put("practiceId", mData.getPracticeId())
        studentPractice.put("score", mData.getScore())
        studentPractice.put("practiceType", mData.getPracticeType())
        studentPractice.put(
            "userSelect",
            mData.getSubjectInfo().getOptions().get(index).getId()
        )
        if (result) {
            studentPractice.put("userScore", mData.getScore())
        } else {
            studentPractice.put("userScore", 0)
        }
        return studentPractice
    }

    /**
     * Required by FillBlankView.OnItemClickLitener; does nothing here.
     */
    override fun onItemClick(answer: String?, position: Int) {}
}
