/*
 * Shows a text stem with three or four word choices and reports the learner's single pick.
 * newInstance puts isShowCoin into the arguments. setupViews builds four parallel view lists, one
 * entry per choice slot, wires the click listeners, reads the flag and then calls
 * updateSubjectData to reset and fill the choices. A tap becomes a 0-based index in onClick and
 * goes to changeButtonState, which lets only the first tap per question through. It hands the
 * index and views to one of two Part4Util methods, chosen by isShowCoin, and passes that result to
 * mCallBack.
 */
package student.lesson.fragment.learn

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import student.lesson.R
import student.lesson.question.handleSpecialSymbolToSpan
import student.lesson.utils.Part4Util

/**
 *  看图文选词
 */
class Part4Type3Fragment : BasePart4Fragment(), View.OnClickListener {

    companion object {
        /**
         * The flag travels in the arguments bundle and is read back in setupViews.
         */
        fun newInstance(isShowCoin: Boolean): Part4Type3Fragment {
            val fragment = Part4Type3Fragment()
            val args = Bundle()
            args.putBoolean("isShowCoin", isShowCoin)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Keeps updateSubjectData from running before setupViews has filled the lateinit lists, which
     * would otherwise throw.
     */
    private var mIsNoLoad = true
    /**
     * Cleared in setupViews and updateSubjectData, so each question accepts a single answer.
     */
    private var isclick = false

    //选项状态按钮
    private lateinit var ivStatusList: List<ImageView>
    /**
     * The four lists are indexed in parallel: position i in each refers to choice slot i, matching
     * the index given to changeButtonState.
     */
    private lateinit var rlChooseList: List<RelativeLayout>

    //选项文字按钮
    private lateinit var tvTextList: List<TextView>

    //选项图片按钮
    private lateinit var ivImgList: List<ImageView>

    /**
     * When true, chooseItemForIndex also receives ivImgList; when false, chooseItemForIndex2 is
     * called without the images.
     */
    private var isShowCoin = true


    override fun getLayoutID(): Int {
        return R.layout.sl_fragment_part_4_3
    }

    override fun setupViews(view: View?) {
        isclick = false

        tvTextList = listOf<TextView>(
            requireView().findViewById(R.id.tvChoose1),
            requireView().findViewById(R.id.tvChoose2),
            requireView().findViewById(R.id.tvChoose3),
            requireView().findViewById(R.id.tvChoose4)
        )

        rlChooseList = listOf<RelativeLayout>(
            requireView().findViewById<RelativeLayout>(R.id.rlChoose1),
            requireView().findViewById<RelativeLayout>(R.id.rlChoose2),
            requireView().findViewById<RelativeLayout>(R.id.rlChoose3),
            requireView().findViewById<RelativeLayout>(R.id.rlChoose4)
        )

        ivStatusList = listOf<ImageView>(
            requireView().findViewById<ImageView>(R.id.ivState1), requireView().findViewById<ImageView>(
                R.id.ivState2
            ),
            requireView().findViewById<ImageView>(R.id.ivState3),
            requireView().findViewById<ImageView>(R.id.ivState4)
        )

        ivImgList = listOf<ImageView>(
            requireView().findViewById<ImageView>(R.id.ivimg1), requireView().findViewById<ImageView>(
                R.id.ivimg2
            ),
            requireView().findViewById<ImageView>(R.id.ivimg3),
            requireView().findViewById<ImageView>(R.id.ivimg4)
        )

        requireView().findViewById<RelativeLayout>(R.id.rlChoose1).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.rlChoose2).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.rlChoose3).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.rlChoose4).setOnClickListener(this)

        mIsNoLoad = false
        // Falls back to true only when the fragment has no arguments; a bundle without the key
        // gives false from getBoolean.
        isShowCoin = arguments?.getBoolean("isShowCoin") ?: true

        updateSubjectData()
    }

    override fun updateSubjectData() {
        if (mIsNoLoad) {
            return
        }
        isclick = false

        // Indexes 0 to 2 are read unconditionally below, so fewer than three options throws.
        val mOptions = mData!!.options!!

        // Reset before refilling so selection styling from the previous question does not persist.
        Part4Util.resetChooseButton(activity, mOptions, rlChooseList, tvTextList, ivStatusList)

        requireView().findViewById<TextView>(R.id.tvContent).text =
            Part4Util.lineFeedText(mData!!.stems).handleSpecialSymbolToSpan()

        requireView().findViewById<TextView>(R.id.tvChoose1).text = mOptions[0].option
        requireView().findViewById<TextView>(R.id.tvChoose2).text = mOptions[1].option
        requireView().findViewById<TextView>(R.id.tvChoose3).text = mOptions[2].option

        // Exactly three options hide the fourth row; beyond four, only the first four are shown.
        if (mOptions.size == 3) {
            requireView().findViewById<RelativeLayout>(R.id.rlChoose4).visibility = View.GONE
        } else if (mOptions.size > 3) {
            requireView().findViewById<TextView>(R.id.tvChoose4).text =
                mOptions[3].option
            // Shown again because an earlier three-option question may have hidden it.
            requireView().findViewById<RelativeLayout>(R.id.rlChoose4).visibility = View.VISIBLE
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.rlChoose1 -> {
                changeButtonState(0)
            }
            R.id.rlChoose2 -> {
                changeButtonState(1)
            }
            R.id.rlChoose3 -> {
                changeButtonState(2)
            }
            R.id.rlChoose4 -> {
                changeButtonState(3)
            }
        }
    }

    private fun changeButtonState(index: Int) {
        if (isclick) {
            return
        }
        isclick = true

        // For subjectType 25, each option's id is overwritten in place with its wordId before
        // Part4Util sees the data.
        if (mData!!.subjectType == 25) {
            for (j in 0 until mData!!.options!!.size) {
                mData!!.options!![j].id = mData!!.options!![j].wordId.toString()
            }
        }

        val chooseItemForIndex =
            if (isShowCoin)
                Part4Util.chooseItemForIndex(
                    activity,
                    index,
                    mData,
                    rlChooseList,
                    tvTextList,
                    ivStatusList,
                    ivImgList
                )
            else
                Part4Util.chooseItemForIndex2(
                    activity,
                    index,
                    mData,
                    rlChooseList,
                    tvTextList,
                    ivStatusList
                )

        // Sent once per question because of the isclick latch, with practiceId converted to a
        // string.
        mCallBack?.onOptionEnd(chooseItemForIndex, mData!!.practiceId.toString())
    }
}
