/*
 * Shows one listening question with three or four answer choices, starts its stem audio and
 * reports a score of 100 or 0 once a choice is made. Data arrives through setData and views are
 * bound in setupViews. Both then call updateSubjectData, which renders only after both have
 * happened, so either may come first. While audio runs, rlCover is visible; the player callback
 * installed by resetCallBack hides it again when playback ends. A choice is accepted once per
 * question, graded through Part4Util, and after one second passed to the OnNextCallBack listener
 * while the shared VoicePlayerTool is released.
 */
package student.lesson.fragment.middleExam.proview

import android.graphics.drawable.AnimationDrawable
import android.os.Handler
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import lib.common.utils.VoicePlayerTool
import lib.student.base.BaseStudentFragment

import student.lesson.R
import student.lesson.beans.MiddleSubsBean
import student.lesson.beans.WorksBean
import student.lesson.utils.Part4Util

/**
 * PART_4 听力 4选1
 */
class PartTingli4ProviewFragment : BaseStudentFragment(), View.OnClickListener {
    protected lateinit var mMiddleData: MiddleSubsBean
    protected lateinit var mTingliData: WorksBean
    /**
     * Page number and total, set only by setData and rendered as "page/sum", e.g. 3 and 10 give
     * "3/10".
     */
    protected var mPage: Int? = null
    protected var mSum: Int? = null

    protected var mCallBack: OnNextCallBack? = null
    /**
     * Cleared at the end of setupViews. While it is true, updateSubjectData returns without
     * touching views, because they are not bound yet.
     */
    private var mIsNoLoad = true //是否不需要加载view（true：不用）
    private lateinit var mAudioAnimation: AnimationDrawable //音频的AnimationDrawable
    private var mVoiceUrl: String = ""
    /**
     * Latches after the first chosen option so later taps on any choice are ignored. It is reset
     * whenever a question is rendered.
     */
    private var isclick = false
    /**
     * The four lists are index-aligned: position i in each list belongs to choice i, matching the
     * chooseIndex 0 to 3 that onClick passes.
     */
    private lateinit var tvTextList: List<TextView>    //选项内容
    private lateinit var rlChooseList: List<RelativeLayout>    //选项布局
    private lateinit var ivStatusList: List<ImageView>
    private lateinit var mimgList: List<ImageView>

    override fun getLayoutID(): Int {
        return R.layout.sl_fragment_tingli
    }

    override fun initialized() {

    }

    override fun setupViews(view: View) {
        isclick = false
        tvTextList = listOf(
            requireView().findViewById(R.id.tvChoose1) as TextView,
            requireView().findViewById(R.id.tvChoose2) as TextView,
            requireView().findViewById(R.id.tvChoose3) as TextView,
            requireView().findViewById(R.id.tvChoose4) as TextView
        )
        rlChooseList = listOf(
            requireView().findViewById(R.id.rlChoose1) as RelativeLayout,
            requireView().findViewById(R.id.rlChoose2) as RelativeLayout,
            requireView().findViewById(R.id.rlChoose3) as RelativeLayout,
            requireView().findViewById(R.id.rlChoose4) as RelativeLayout
        )
        ivStatusList = listOf(
            requireView().findViewById(R.id.ivState1) as ImageView,
            requireView().findViewById(R.id.ivState2) as ImageView,
            requireView().findViewById(R.id.ivState3) as ImageView,
            requireView().findViewById(R.id.ivState4) as ImageView
        )
        mimgList = listOf(
            requireView().findViewById(R.id.mimg1) as ImageView,
            requireView().findViewById(R.id.mimg2) as ImageView,
            requireView().findViewById(R.id.mimg3) as ImageView,
            requireView().findViewById(R.id.mimg4) as ImageView
        )
        // The audio icon replays the stem, and every choice row routes through onClick.
        requireView().findViewById<ImageView>(R.id.ivAudio).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.rlChoose1).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.rlChoose2).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.rlChoose3).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.rlChoose4).setOnClickListener(this)
        // Must come after the lists above are built, since updateSubjectData passes them to
        // Part4Util.
        mIsNoLoad = false
        updateSubjectData()
    }

    fun setData(data: MiddleSubsBean, index: Int, sum: Int) {
        // Only the first entry of subjectList is used, so the list must hold at least one subject.
        this.mTingliData = data.subjectList[0]
        this.mMiddleData = data
        this.mPage = index
        this.mSum = sum

        updateSubjectData()
    }

    /**
     * The callbacks drive mAudioAnimation, which updateSubjectData assigns, so playback must not
     * start before a question has been rendered.
     */
    fun resetCallBack() {
        VoicePlayerTool.getInstance().setOnPlayCallBack(object : VoicePlayerTool.OnPlayCallBack {
            override fun onStart(voiceDuration4NS: Int) {
                mAudioAnimation.start() // 启动
            }

            override fun onEnd() {
                mAudioAnimation.stop() // 停止
                mAudioAnimation.selectDrawable(0) // 设置为初始图片
                requireView().findViewById<RelativeLayout>(R.id.rlCover).visibility = View.GONE
            }
        })
    }

    fun updateSubjectData() {
        // The first of setupViews and setData to arrive returns here; the second one renders.
        if (mIsNoLoad || !this::mTingliData.isInitialized) return
        isclick = false
        //标题
        requireView().findViewById<TextView>(R.id.tv_read_title).text = mTingliData.requirement
        requireView().findViewById<TextView>(R.id.tv_read_step).text = mPage.toString() + "/" + mSum
        //音频来源信息
        if (mTingliData.subjectInfo.source == "") {
            requireView().findViewById<TextView>(R.id.mText_source).visibility = View.GONE
        } else if (mTingliData.subjectInfo.source != null) {
            requireView().findViewById<TextView>(R.id.mText_source).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.mText_source).text =
                mTingliData.subjectInfo.source
        } else {
            requireView().findViewById<TextView>(
                R.id.mText_source
            ).visibility = View.GONE
        }

        // options must be non-null and hold at least three entries. The fourth row is filled only
        // when there are more than three.
        val options = mTingliData.subjectInfo.options!!
        Part4Util.resetChooseButton1(
            activity,
            options,
            rlChooseList,
            tvTextList,
            ivStatusList
        )
        // Setting the image again gives this question its own AnimationDrawable, which the player
        // callbacks start and stop.
        requireView().findViewById<ImageView>(R.id.ivAudio).setImageResource(R.drawable.sl_anim_voice_play_1)
        this.mAudioAnimation =
            requireView().findViewById<ImageView>(R.id.ivAudio).drawable as AnimationDrawable

        mVoiceUrl = mTingliData.subjectInfo.stemsAudio!!
        VoicePlayerTool.getInstance().playNetVoice(mVoiceUrl, getMContext())
        // rlCover stays visible until the onEnd callback from resetCallBack hides it.
        requireView().findViewById<RelativeLayout>(R.id.rlCover).visibility = View.VISIBLE

        requireView().findViewById<TextView>(R.id.tvContent).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.tvChoose1).text =
            options[0].option
        requireView().findViewById<TextView>(R.id.tvChoose2).text =
            options[1].option
        requireView().findViewById<TextView>(R.id.tvChoose3).text =
            options[2].option
        // With exactly three options the fourth row is hidden, so it cannot be tapped.
        if (options.size == 3) {
            requireView().findViewById<RelativeLayout>(R.id.rlChoose4).visibility = View.GONE
        } else {
            requireView().findViewById<TextView>(R.id.tvChoose4).text =
                options[3].option
            requireView().findViewById<RelativeLayout>(R.id.rlChoose4).visibility = View.VISIBLE
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ivAudio -> VoicePlayerTool.getInstance().playNetVoice(mVoiceUrl, getMContext())
            R.id.rlChoose1 -> this.changeButtonState(0)
            R.id.rlChoose2 -> this.changeButtonState(1)
            R.id.rlChoose3 -> this.changeButtonState(2)
            R.id.rlChoose4 -> this.changeButtonState(3)
        }
    }

    private fun changeButtonState(chooseIndex: Int) {
        // Only the first choice per question counts, so a quick second tap cannot grade the
        // question twice or post a second callback.
        if (isclick) return
        isclick = true
        val correctResult = Part4Util.chooseItemForIndex1(
            activity,
            chooseIndex,
            mTingliData,
            rlChooseList,
            tvTextList,
            ivStatusList,
            mimgList
        )

        // Grading is all or nothing: a correct pick scores 100.0, and anything else scores 0.0.
        val score = if (correctResult) 100.0 else 0.0
        // The one-second delay keeps whatever Part4Util drew on screen before the listener is
        // told. The audio is released at the same moment, and Handler() uses the calling thread's
        // looper.
        Handler().postDelayed({
            // practiceId comes from the same first subject that was graded.
            mCallBack?.onOptionEnd(mMiddleData.subjectList[0].practiceId, score)
            VoicePlayerTool.getInstance().release()
        }, 1000L)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the shared player together with the view, so it is not left holding this
        // screen's audio.
        VoicePlayerTool.getInstance().release()
    }

    fun setOnCallBack(callback: OnNextCallBack) {
        mCallBack = callback
    }

    /**
     * Implemented by the host to learn which practice was answered and what it scored.
     */
    interface OnNextCallBack {
        fun onOptionEnd(practiceId: Int, score: Double)
    }
}
