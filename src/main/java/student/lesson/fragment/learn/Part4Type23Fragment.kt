/*
 * Runs one multiple-choice exercise with three or four options, each shown in a clickable row.
 * setupViews gathers the rows, texts, status icons and images into four lists in the same order,
 * so an index from 0 to 3 means the same option in each list. It then renders the question through
 * updateSubjectData. A click passes the row's index to Part4Util.chooseItemForIndex, whose Boolean
 * result goes to mCallBack. isclick allows only one answer per question until updateSubjectData
 * clears it.
 */
package student.lesson.fragment.learn

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import student.lesson.R
import student.lesson.utils.Part4Util

class Part4Type23Fragment: BasePart4Fragment(), View.OnClickListener {
    /**
     * Set by the first option click and cleared for each new question, so later clicks are
     * ignored.
     */
    private var isclick = false

    private var mIsNoLoad = true //当前fragment是否没有被加载过
    private lateinit var tvTextList: List<TextView>
    private lateinit var rlChooseList: List<RelativeLayout>
    private lateinit var ivStatusList: List<ImageView>
    private lateinit var ivImgList: List<ImageView>

    override fun getLayoutID(): Int {
        return R.layout.sl_fragment_part_4_23
    }

    override fun setupViews(view: View?) {
        isclick = false
        tvTextList = listOf(
            requireView().findViewById<TextView>(R.id.tvChoose1),
            requireView().findViewById<TextView>(R.id.tvChoose2),
            requireView().findViewById<TextView>(R.id.tvChoose3),
            requireView().findViewById<TextView>(R.id.tvChoose4)
        )

        rlChooseList = listOf(
            requireView().findViewById<RelativeLayout>(R.id.rlChoose1),
            requireView().findViewById<RelativeLayout>(R.id.rlChoose2),
            requireView().findViewById<RelativeLayout>(R.id.rlChoose3),
            requireView().findViewById<RelativeLayout>(R.id.rlChoose4)
        )
        ivStatusList = listOf(
            requireView().findViewById<ImageView>(R.id.ivState1),
            requireView().findViewById<ImageView>(R.id.ivState2),
            requireView().findViewById<ImageView>(R.id.ivState3),
            requireView().findViewById<ImageView>(R.id.ivState4)
        )
        ivImgList = listOf(
            requireView().findViewById<ImageView>(R.id.ivimg1),
            requireView().findViewById<ImageView>(R.id.ivimg2),
            requireView().findViewById<ImageView>(R.id.ivimg3),
            requireView().findViewById<ImageView>(R.id.ivimg4)
        )

        requireView().findViewById<RelativeLayout>(R.id.rlChoose1).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.rlChoose2).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.rlChoose3).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.rlChoose4).setOnClickListener(this)
        // Cleared only after the lists exist, since updateSubjectData passes them to Part4Util.
        mIsNoLoad = false
        updateSubjectData()

    }

    override fun updateSubjectData() {
        if (mIsNoLoad) return
        isclick = false
        // Throws when options is null; at least three entries are also needed, as options[2] is
        // read without a check.
        val options = mData?.options!!
        Part4Util.resetChooseButton(activity, options, rlChooseList, tvTextList, ivStatusList)

        requireView().findViewById<TextView>(R.id.tvChoose1).text = options[0].option
        requireView().findViewById<TextView>(R.id.tvChoose2).text = options[1].option
        requireView().findViewById<TextView>(R.id.tvChoose3).text = options[2].option
        // Exactly three options hide the fourth row; more than three show it with options[3], and
        // any fifth option is not displayed.
        if (options.size == 3) {
            requireView().findViewById<RelativeLayout>(R.id.rlChoose4).visibility = View.GONE
        } else if (options.size > 3) {
            requireView().findViewById<TextView>(R.id.tvChoose4).text = options[3].option
            requireView().findViewById<RelativeLayout>(R.id.rlChoose4).visibility = View.VISIBLE
        }

    }

    //选择后将颜色进行处理，表示所选的答案状态
    override fun onClick(v: View?) {
        when (v?.id) {
            // Row order matches list order, so rlChoose1 is index 0.
            R.id.rlChoose1 -> changeButtonState(0)
            R.id.rlChoose2 -> changeButtonState(1)
            R.id.rlChoose3 -> changeButtonState(2)
            R.id.rlChoose4 -> changeButtonState(3)
        }
    }

    private fun changeButtonState(index: Int) {
        if (isclick)return
        isclick = true
        // The returned Boolean is forwarded with the practiceId in the same argument where
        // Part4Type22Fragment passes its correctness flag.
        val isResult = Part4Util.chooseItemForIndex(activity, index, mData!!, rlChooseList, tvTextList, ivStatusList, ivImgList)
        mCallBack?.onOptionEnd(isResult, mData?.practiceId.toString())
    }
}
