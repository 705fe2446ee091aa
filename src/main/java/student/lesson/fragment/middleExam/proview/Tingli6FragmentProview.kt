/*
 * Shows one listening multiple-choice question with three or four options and reports the answer.
 * setData stores the question and its page position, and setupViews collects the option views and
 * wires the clicks. Both then call updateSubjectData, which only proceeds once the views exist and
 * the data is set, so the two can run in either order. It resets the options, plays the stem audio
 * under a cover, and fills in the texts. The first tap locks the answer, marks it through
 * TingliUtil, and a second later sends a score of 100 or 0 to the callback.
 */
package student.lesson.fragment.middleExam.proview

import android.annotation.SuppressLint
import android.graphics.drawable.AnimationDrawable
import android.os.Handler
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import kotlinx.android.synthetic.main.proview_fragment_tingli_4_11.*
import lib.common.utils.VoicePlayerTool
import lib.student.base.BaseStudentFragment
import student.lesson.R
import student.lesson.beans.MiddleSubsBean
import student.lesson.beans.WorksBean
import student.lesson.utils.Part4Util
import student.lesson.utils.TingliUtil

/**
 * 听力4-11
 */
class Tingli6FragmentProview : BaseStudentFragment(), View.OnClickListener {

    protected var mPage: Int? = null
    protected var mSum: Int? = null
    protected lateinit var mTingliData: WorksBean
    protected lateinit var mMiddleData: MiddleSubsBean
    private lateinit var mAudioAnimation: AnimationDrawable
    private lateinit var rlChooseList: List<RelativeLayout>
    private lateinit var tvTextList: List<TextView>
    private lateinit var ivStatusList: List<ImageView>

    //回调
    protected var mCallBack: OnNextCallBack? = null
    /**
     * Stays true until setupViews runs, so updateSubjectData never touches views that are not yet
     * bound.
     */
    private var mIsNoLoad: Boolean = true
    /**
     * Set on the first option tap and cleared for each new question, so only one answer per
     * question is scored.
     */
    private var mIsAnswered: Boolean = false
    private var mVoiceUrl: String = ""

    override fun getLayoutID(): Int {
        return R.layout.proview_fragment_tingli_4_11
    }

    override fun setupViews(view: View) {
        tvTextList = listOf(
            tvChoose1, tvChoose2, tvChoose3, tvChoose4
        )
        rlChooseList = listOf(
            rlChoose1, rlChoose2, rlChoose3, rlChoose4
        )
        ivStatusList = listOf(
            ivState1, ivState2, ivState3, ivState4
        )
        ivAudio.setOnClickListener(this)
        rlChoose1.setOnClickListener(this)
        rlChoose2.setOnClickListener(this)
        rlChoose3.setOnClickListener(this)
        rlChoose4.setOnClickListener(this)
        mIsNoLoad = false
        updateSubjectData()
    }

    fun setData(data: MiddleSubsBean, index: Int, sum: Int) {
        mTingliData = data.subjectList[0]
        mMiddleData = data
        mPage = index
        mSum = sum
        updateSubjectData()
    }

    @SuppressLint("SetTextI18n")
    fun resetCallBack() {
        // The listener is set on the shared player, so it replaces any listener registered
        // earlier. mAudioAnimation is only assigned in updateSubjectData.
        VoicePlayerTool.getInstance().setOnPlayCallBack(object : VoicePlayerTool.OnPlayCallBack {
            override fun onStart(voiceDuration4NS: Int) {
                mAudioAnimation.start()
            }

            override fun onEnd() {
                mAudioAnimation.stop()
                // Goes back to frame 0 so the icon rests in its idle state.
                mAudioAnimation.selectDrawable(0)
                // Removes the cover, so the options can be tapped once the audio has finished.
                rlCover.visibility = View.GONE
            }
        })
    }

    override fun initialized() {

    }

    @SuppressLint("SetTextI18n")
    fun updateSubjectData() {
        // If either condition is missing, the later call of setData or setupViews runs this
        // update.
        if (mIsNoLoad || !::mTingliData.isInitialized) {
            return
        }
        mIsAnswered = false
        // options and stemsAudio must be non-null, otherwise !! throws.
        val dataList = mTingliData.subjectInfo.options!!
        TingliUtil.resetChooseButton(activity, dataList, rlChooseList, tvTextList, ivStatusList)

        // The image resource is set again so that each question gets a fresh AnimationDrawable for
        // the voice icon.
        ivAudio.setImageResource(R.drawable.sl_anim_voice_play_1)
        mAudioAnimation = ivAudio.drawable as AnimationDrawable
        mVoiceUrl = mTingliData.subjectInfo.stemsAudio!!
        VoicePlayerTool.getInstance().playNetVoice(mVoiceUrl, mContext)
        rlCover.visibility = View.VISIBLE

        //标题
        tv_read_step.text = "$mPage/$mSum"
        tv_read_title.text = mTingliData.requirement
        // An empty source and a null source both hide the label; only non-empty text is shown.
        if (mTingliData.subjectInfo.source == "") {
            mText_source.visibility = View.GONE
        } else if (mTingliData.subjectInfo.source != null) {
            mText_source.visibility = View.VISIBLE
            mText_source.text = mTingliData.subjectInfo.source
        } else mText_source.visibility = View.GONE
        tvContent.text = Part4Util.lineFeedText(mTingliData.subjectInfo.stems)
        // At least three options are required. The fourth slot is shown for any size other than 3.
        // For example, with five options the first four are shown.
        tvChoose1.text = dataList[0].option
        tvChoose2.text = dataList[1].option
        tvChoose3.text = dataList[2].option

        if (dataList.size == 3) rlChoose4.visibility = View.GONE
        else {
            tvChoose4.text = dataList[3].option
            rlChoose4.visibility = View.VISIBLE
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {

            R.id.ivAudio -> VoicePlayerTool.getInstance().playNetVoice(mVoiceUrl, mContext)
            R.id.rlChoose1 -> changeButtonState(0)
            R.id.rlChoose2 -> changeButtonState(1)
            R.id.rlChoose3 -> changeButtonState(2)
            R.id.rlChoose4 -> changeButtonState(3)
        }
    }

    //改变按钮状态,用户启示列表，需要的View
    private fun changeButtonState(index: Int) {
        if (mIsAnswered) return
        mIsAnswered = true
        val isRight = TingliUtil.chooseItemForIndex2(
            activity,
            index,
            mTingliData,
            rlChooseList,
            tvTextList,
            ivStatusList
        )
        val score = if (isRight) 100.0 else 0.0
        // After a 1000 ms delay the marking stays visible before the parent is notified and the
        // audio is released.
        Handler().postDelayed({
            // The practiceId comes from the same first subject that was shown.
            mCallBack?.onOptionEnd(mMiddleData.subjectList[0].practiceId, score)
            VoicePlayerTool.getInstance().release()
        }, 1000)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops the audio when the view is destroyed.
        VoicePlayerTool.getInstance().release()
    }


    fun setOnCallBack(callback: OnNextCallBack) {
        this.mCallBack = callback
    }

    //回调与数据 父类之间传值
    interface OnNextCallBack {
        /**
         * score is 100.0 for a right choice and 0.0 for a wrong one.
         */
        fun onOptionEnd(practiceId: Int, score: Double);
    }
}
