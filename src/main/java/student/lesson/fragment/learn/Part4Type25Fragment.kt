/*
 * Shows a multiple-choice question with three or four option buttons. setupViews gathers the
 * buttons in option order and then loads the question. updateSubjectData fills in the stem, the
 * comment and the option labels. Only the first click is graded, by
 * PublicBtnUtils.chooseItemForIndex2, and reported to mCallBack.
 */
package student.lesson.fragment.learn

import android.view.View
import android.widget.Button

import kotlinx.android.synthetic.main.sl_fragment_part_4_25.*

import student.lesson.R
import student.lesson.utils.Part4Util
import student.lesson.utils.PublicBtnUtils

class Part4Type25Fragment : BasePart4Fragment(), View.OnClickListener {

    override fun getLayoutID(): Int = R.layout.sl_fragment_part_4_25

    override fun setupViews(view: View?) {
        isclick = false
        val btnA: Button = btn_choose_a_25
        val btnB: Button = btn_choose_b_25
        val btnC: Button = btn_choose_c_25
        val btnD: Button = btn_choose_d_25
        // List order matches the indices 0 to 3 that onClick passes to chooseResult.
        btnList = mutableListOf(btnA, btnB, btnC, btnD)

        btn_choose_a_25.setOnClickListener(this)
        btn_choose_b_25.setOnClickListener(this)
        btn_choose_c_25.setOnClickListener(this)
        btn_choose_d_25.setOnClickListener(this)
        mIsNoLoad = false
        updateSubjectData()
    }

    /**
     * Becomes true on the first choice and is cleared by setupViews and updateSubjectData,
     * limiting each loaded question to one graded answer.
     */
    private var isclick = false

    private var btnList: MutableList<Button> = mutableListOf()

    private var mIsNoLoad = true

    override fun updateSubjectData() {
        if (mIsNoLoad) {
            return
        }

        isclick = false
        // At least three options are read unconditionally; with exactly three, the fourth button
        // is hidden.
        val options = mData.options!!
        tvContent.text = Part4Util.lineFeedText(mData.stems)
        tvCNContent.text = mData.comment
        btn_choose_a_25.text = options[0].option
        btn_choose_b_25.text = options[1].option
        btn_choose_c_25.text = options[2].option
        if (options.size == 3) {
            btn_choose_d_25.visibility = View.GONE
        } else if (options.size > 3) {
            btn_choose_d_25.text = options[3].option
            btn_choose_d_25.visibility = View.VISIBLE
        }

    }

    override fun onClick(v: View) {
        when (v) {
            btn_choose_a_25 -> {
                chooseResult(0)
            }
            btn_choose_b_25 -> {
                chooseResult(1)
            }
            btn_choose_c_25 -> {
                chooseResult(2)
            }
            btn_choose_d_25 -> {
                chooseResult(3)
            }
        }
    }

    private fun chooseResult(index: Int) {
        if (isclick) {
            return
        }
        isclick = true
        val isRight = PublicBtnUtils.chooseItemForIndex2(activity, index, mData, btnList)
        mCallBack?.onOptionEnd(isRight, mData.practiceId.toString())
    }

}
