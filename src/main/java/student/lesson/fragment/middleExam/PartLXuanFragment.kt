/*
 * Shows one listening multiple-choice question with three or four options, accepts a single tap
 * and reports a score of 100.0 or 0.0 through OnNextCallBack one second later. setData stores the
 * question, page and total, and updateSubjectData writes them into the views once setupViews has
 * looked them up; mIsNoLoad gates that rendering. The isclick flag locks the options after the
 * first tap until the next question is rendered. The shared VoicePlayerTool is released when the
 * fragment pauses or its view is destroyed.
 */
package student.lesson.fragment.middleExam

import android.graphics.drawable.AnimationDrawable
import android.os.Handler
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import lib.common.utils.VoicePlayerTool
import lib.student.base.BaseStudentFragment

import student.lesson.R
import student.lesson.beans.WorksBean
import student.lesson.beans.optionsBean
import student.lesson.utils.Part4Util
import student.lesson.utils.TingliUtil

/**
 * 类描述：LC选择题
 */
class PartLXuanFragment : BaseStudentFragment(), View.OnClickListener {
    /**
     * The four option lists are index-aligned: entry 0 is the first choice row, entry 3 the
     * fourth, matching option indexes 0 to 3.
     */
    private lateinit var rlChooseList: List<RelativeLayout>
    private lateinit var tvTextList: List<TextView>
    private lateinit var ivStatusList: List<ImageView>
    private lateinit var ivImgList: List<ImageView>
    protected lateinit var mData: WorksBean
    protected var mPage: Int? = null
    protected var mSum: Int? = null
    /**
     * Stays true until setupViews has looked up the views, so setData called earlier only stores
     * the data and setupViews renders it afterwards.
     */
    private var mIsNoLoad = true
    protected var mCallBack: OnNextCallBack? = null
    private var mNextOption: NextOption? = null
    /**
     * Set on the first tap so later taps on any option are ignored; cleared whenever a question is
     * rendered, so each question takes exactly one answer.
     */
    private var isclick: Boolean = false

    fun setNextOption(mNextOption: NextOption) {
        this.mNextOption = mNextOption
    }

    override fun getLayoutID(): Int {
        return R.layout.sl_fragment_part_danxuan
    }

    override fun initialized() {

    }

    /**
     * mData must already be set by setData, because this ends by calling updateSubjectData, which
     * reads it.
     */
    override fun setupViews(view: View?) {
        isclick = false
        tvTextList = listOf<TextView>(
                this.view!!.findViewById<TextView>(R.id.tvChoose1),
                this.view!!.findViewById<TextView>(R.id.tvChoose2),
                this.view!!.findViewById<TextView>(R.id.tvChoose3),
                this.view!!.findViewById<TextView>(R.id.tvChoose4))
        rlChooseList = listOf<RelativeLayout>(
                this.view!!.findViewById<RelativeLayout>(R.id.rlChoose1),
                this.view!!.findViewById<RelativeLayout>(R.id.rlChoose2),
                this.view!!.findViewById<RelativeLayout>(R.id.rlChoose3),
                this.view!!.findViewById<RelativeLayout>(R.id.rlChoose4))
        ivStatusList = listOf<ImageView>(
                this.view!!.findViewById<ImageView>(R.id.ivState1),
                this.view!!.findViewById<ImageView>(R.id.ivState2),
                this.view!!.findViewById<ImageView>(R.id.ivState3),
                this.view!!.findViewById<ImageView>(R.id.ivState4))
        ivImgList = listOf<ImageView>(
                this.view!!.findViewById<ImageView>(R.id.ivimg1),
                this.view!!.findViewById<ImageView>(R.id.ivimg2),
                this.view!!.findViewById<ImageView>(R.id.ivimg3),
                this.view!!.findViewById<ImageView>(R.id.ivimg4))

        this.view!!.findViewById<RelativeLayout>(R.id.rlChoose1).setOnClickListener(this)
        this.view!!.findViewById<RelativeLayout>(R.id.rlChoose2).setOnClickListener(this)
        this.view!!.findViewById<RelativeLayout>(R.id.rlChoose3).setOnClickListener(this)
        this.view!!.findViewById<RelativeLayout>(R.id.rlChoose4).setOnClickListener(this)
        mIsNoLoad = false
        updateSubjectData()
    }


    fun updateSubjectData() {
        if (mIsNoLoad) return
        isclick = false
        view!!.findViewById<TextView>(R.id.tv_read_title).text = mData.subjectInfo.source
        // For example page 3 of 10 shows "3/10".
        view!!.findViewById<TextView>(R.id.tv_read_step).text = "$mPage/$mSum"
        val options: ArrayList<optionsBean> = mData.subjectInfo.options!!
        // The rows are reset before the new texts are written, so state from the previous answer
        // does not carry over to this question.
        TingliUtil.resetChooseButton(activity, options, rlChooseList, tvTextList, ivStatusList)
        view!!.findViewById<TextView>(R.id.tvContent).text = Part4Util.lineFeedText(mData.subjectInfo.stems)
        // The first three options are always written, so the question needs at least three.
        view!!.findViewById<TextView>(R.id.tvChoose1).text = options.get(0).option
        view!!.findViewById<TextView>(R.id.tvChoose2).text = options.get(1).option
        view!!.findViewById<TextView>(R.id.tvChoose3).text = options.get(2).option
        // Exactly three options hides the fourth row; four or more shows it with option 3, and any
        // option past the fourth is not displayed.
        if (options.size == 3) {
            view!!.findViewById<RelativeLayout>(R.id.rlChoose4).visibility = View.GONE
        } else if (options.size > 3) {
            view!!.findViewById<TextView>(R.id.tvChoose4).text = options.get(3).option
            view!!.findViewById<RelativeLayout>(R.id.rlChoose4).visibility = View.VISIBLE
        }
    }

    fun setData(data: WorksBean, index: Int, sum: Int) {
        mData = data
        mPage = index
        mSum = sum
        updateSubjectData()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.rlChoose1 -> changeButtonState(0)
            R.id.rlChoose2 -> changeButtonState(1)
            R.id.rlChoose3 -> changeButtonState(2)
            R.id.rlChoose4 -> changeButtonState(3)
        }
    }

    private fun changeButtonState(position: Int) {
        // Guard that makes the first tap final.
        if (isclick) return
        isclick = true
        // The Boolean result becomes the score: true gives 100.0, false leaves 0.0.
        val finalIsChoose: Boolean = TingliUtil.chooseItemForIndex3(activity, position, mData, rlChooseList, tvTextList, ivStatusList, ivImgList)
        var score = 0.0
        if (finalIsChoose) {
            score = 100.0
        }
        // The Handler is built on the tapping thread's looper, and the report fires 1000 ms after
        // the tap; with no callback set, nothing is reported.
        Handler().postDelayed({
            if (mCallBack != null) {
                mCallBack?.onOptionEnd(mData.practiceId, score)
            }
        }, 1000)
    }

    /**
     * Replaces the shared player's callback: onStart and onEnd do nothing, and the other events go
     * to the interface's own default handling.
     */
    fun resetCallBack() {
        VoicePlayerTool.getInstance().setOnPlayCallBack(object : VoicePlayerTool.OnPlayCallBack {
            override fun onStart(totalDuration: Int) = Unit
            override fun updateProgress(currentPosition: Int) {
                super.updateProgress(currentPosition)
            }

            override fun onPause(currentPosition: Int) {
                super.onPause(currentPosition)
            }

            override fun onEnd() {

            }

            override fun onErr(errHint: String) {
                super.onErr(errHint)
            }
        })
    }

    /**
     * onOptionEnd gets the question's practiceId and the score, which is always 100.0 or 0.0.
     */
    interface OnNextCallBack {
        fun onOptionEnd(practiceId: Int, score: Double)
    }

    fun setOnCallBack(callback: OnNextCallBack) {
        mCallBack = callback
    }

    interface NextOption {
        fun onOption(practiceId: Int, typeId: Int, isLast: Boolean)
    }

    private var mAudioAnimation: AnimationDrawable? = null

    /**
     * The player is a shared singleton, so it is released on every pause and again when the view
     * is destroyed.
     */
    override fun onPause() {
        super.onPause()

        VoicePlayerTool.getInstance().release()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        VoicePlayerTool.getInstance().release()
    }
}
