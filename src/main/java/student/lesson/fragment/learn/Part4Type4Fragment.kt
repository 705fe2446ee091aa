/*
 * Shows one question made of an image, stem text and three or four text choices, and accepts a
 * single tap as the answer. setupViews gathers the choice rows, texts and status icons into three
 * lists with the same order, clears isNoLoad and loads the first question. updateSubjectData does
 * nothing until then; after that, each call resets the rows through Part4Util and fills them from
 * mData. The first tap hands the 0-based index to Part4Util.chooseItemForIndex2 for grading and
 * restyling, then reports the result through mCallBack.
 */
package student.lesson.fragment.learn

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import lib.common.utils.LoadTool

import student.lesson.R
import student.lesson.beans.Part2Options
import student.lesson.utils.Part4Util

/**
 * 第四部分\第四种类型题目
 */
class Part4Type4Fragment : BasePart4Fragment(), View.OnClickListener {
    /**
     * Stays true until setupViews has assigned the view lists, so a call to updateSubjectData made
     * before that returns without reading views or lists.
     */
    private var isNoLoad: Boolean = true//主要用于当最初创建时不加载数据
    /**
     * Set by the first answer tap so later taps are ignored; cleared again whenever a question is
     * loaded.
     */
    private var isclick: Boolean = false // 是否点击

    /**
     * Choices of the current question, reread from mData on each load; position n here is the same
     * choice as position n in the three view lists.
     */
    private lateinit var option: ArrayList<Part2Options> // 选项

    //选项按钮集合
    private lateinit var rlChooseList: List<RelativeLayout>

    //答案集合
    private lateinit var tvTextList: List<TextView>

    //状态集合
    private lateinit var ivStatusList: List<ImageView>

    override fun getLayoutID(): Int {
        return R.layout.sl_fragment_part_4_4
    }


    override fun setupViews(view: View) {
        isclick = false

        // The three lists are parallel: entry 0..3 of each belongs to the same row, and that
        // position is the index passed to changeButtonState.
        tvTextList = listOf(
            requireView().findViewById(R.id.tvChoose1),
            requireView().findViewById(R.id.tvChoose2),
            requireView().findViewById(R.id.tvChoose3),
            requireView().findViewById(R.id.tvChoose4)
        )

        // 对应选项
        rlChooseList = listOf(
            requireView().findViewById(R.id.rlChoose1),
            requireView().findViewById(R.id.rlChoose2),
            requireView().findViewById(R.id.rlChoose3),
            requireView().findViewById(R.id.rlChoose4)
        )

        //选项状态
        ivStatusList = listOf(
            requireView().findViewById(R.id.ivState1),
            requireView().findViewById(R.id.ivState2),
            requireView().findViewById(R.id.ivState3),
            requireView().findViewById(R.id.ivState4)
        )

        requireView().findViewById<RelativeLayout>(R.id.rlChoose1).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.rlChoose2).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.rlChoose3).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.rlChoose4).setOnClickListener(this)
        // Cleared only after every list is assigned, so the updateSubjectData call below is the
        // first one that does real work.
        isNoLoad = false

        updateSubjectData()
    }

    override fun updateSubjectData() {
        if (isNoLoad) {
            return
        }

        isclick = false
        // Both mData and its options must be non-null here; the reset below restores the rows and
        // icons for the new question.
        option = mData!!.options!!

        //重置选项按钮
        Part4Util.resetChooseButton(
            activity,
            option,
            rlChooseList,
            tvTextList,
            ivStatusList
        )

        LoadTool.loadCirclePicture(
            activity,
            mData!!.stemsImage,
            requireView().findViewById(R.id.ivQuestion),
            20f,
            R.drawable.sl_bg_img_loadding
        )

        //题干
        requireView().findViewById<TextView>(R.id.tvContent).text =
            Part4Util.lineFeedText(mData!!.stems)
        //选项
        requireView().findViewById<TextView>(R.id.tvChoose1).text =
            option.get(0).option
        requireView().findViewById<TextView>(R.id.tvChoose2).text =
            option.get(1).option
        requireView().findViewById<TextView>(R.id.tvChoose3).text =
            option.get(2).option
        // Three choices hide the fourth row; otherwise its text is filled from index 3 and the row
        // is made visible again, because an earlier three-choice question may have hidden it.
        if (option.size == 3) {
            requireView().findViewById<RelativeLayout>(R.id.rlChoose4).visibility = View.GONE
        } else {
            requireView().findViewById<TextView>(R.id.tvChoose4).text =
                option.get(3).option
            requireView().findViewById<RelativeLayout>(R.id.rlChoose4).visibility = View.VISIBLE
        }
    }

    override fun onClick(v: View?) {
        // Maps each row id to its 0-based index, for example rlChoose3 to 2; a null view or any
        // other id does nothing.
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

    /**
     * 切换选中项
     */
    private fun changeButtonState(index: Int) {
        // Only the first tap after a load is graded.
        if (isclick) {
            return
        }
        isclick = true

        //选择结果正误
        var result = Part4Util.chooseItemForIndex2(
            activity,
            index,
            mData,
            rlChooseList,
            tvTextList,
            ivStatusList
        )

        // Sends the grading result along with practiceId as a string; if mCallBack is null,
        // nothing is reported.
        mCallBack?.onOptionEnd(result, mData!!.practiceId.toString())
    }
}
