/*
 * Shows one listening question with three or four choices, plays its audio and reports a score for
 * the first choice picked. setupViews binds the choice views and then calls updateSubjectData,
 * which reads mTingliData, so setData must be called before the view is set up; an earlier setData
 * call only stores the data, because updateSubjectData returns while mIsNoLoad is true. While
 * audio plays, a cover layer is shown and choice clicks are ignored. resetCallBack hooks the
 * shared VoicePlayerTool so that playback start and end drive the speaker animation and hide the
 * cover. Playback restarts on resume and is released on pause and when the view is destroyed.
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
import student.lesson.beans.MiddleSubsBean
import student.lesson.beans.WorksBean
import student.lesson.utils.Part4Util
import student.lesson.utils.TingliUtil

class PartJieFragment : BaseStudentFragment(), View.OnClickListener {

    /**
     * Stays true until setupViews has bound the views, so updateSubjectData cannot touch views
     * that are not there yet.
     */
    private var mIsNoLoad: Boolean = true
    protected lateinit var mData: WorksBean
    protected lateinit var mMiddleData: MiddleSubsBean
    protected lateinit var mTingliData: WorksBean
    protected var mCallBack: OnNextCallBack? = null
    protected var mPage: Int? = null
    protected var mSum: Int? = null
    private var mVoiceUrl: String = ""
    /**
     * Set by the first choice for a question and cleared by updateSubjectData, so each question
     * yields at most one scored answer.
     */
    private var mIsAnswered: Boolean = false
    private lateinit var mAudioAnimation: AnimationDrawable

    /**
     * 选项控件列表
     */
    private lateinit var tvTextList: List<TextView>
    private lateinit var rlChooseList: List<RelativeLayout>
    private lateinit var ivStatusList: List<ImageView>

    override fun getLayoutID(): Int {
        return R.layout.sl_fragment_tingli_4_11
    }

    override fun setupViews(view: View?) {

        // Index i in each of the three lists is the same choice row; changeButtonState passes that
        // index to TingliUtil along with the lists in this order.
        tvTextList = listOf(
            this.view?.findViewById(R.id.tvChoose1)!!,
            this.view?.findViewById(R.id.tvChoose2)!!,
            this.view?.findViewById(R.id.tvChoose3)!!,
            this.view?.findViewById(R.id.tvChoose4)!!)

        rlChooseList = listOf(
            this.view?.findViewById(R.id.rlChoose1)!!,
            this.view?.findViewById(R.id.rlChoose2)!!,
            this.view?.findViewById(R.id.rlChoose3)!!,
            this.view?.findViewById(R.id.rlChoose4)!!)

        ivStatusList = listOf(
            this.view?.findViewById(R.id.ivState1)!!,
            this.view?.findViewById(R.id.ivState2)!!,
            this.view?.findViewById(R.id.ivState3)!!,
            this.view?.findViewById(R.id.ivState4)!!)

        this.view!!.findViewById<ImageView>(R.id.ivAudio).setOnClickListener(this)
        this.view!!.findViewById<RelativeLayout>(R.id.rlChoose1).setOnClickListener(this)
        this.view!!.findViewById<RelativeLayout>(R.id.rlChoose2).setOnClickListener(this)
        this.view!!.findViewById<RelativeLayout>(R.id.rlChoose3).setOnClickListener(this)
        this.view!!.findViewById<RelativeLayout>(R.id.rlChoose4).setOnClickListener(this)

        mIsNoLoad = false
        updateSubjectData()
    }

    /**
     * 设置听力数据
     */
    fun setData(data: WorksBean, index: Int, sum: Int) {
        mTingliData = data
        mPage = index
        mSum = sum
        updateSubjectData()
    }

    /**
     * 重设语音播放回调
     */
    fun resetCallBack() {
        // Each call replaces the player's single callback. onEnd stops the animation, rewinds it
        // to frame 0 and hides the cover so the choices can be clicked. mAudioAnimation must
        // already be set by updateSubjectData, or onStart throws.
        VoicePlayerTool.getInstance().setOnPlayCallBack(object : VoicePlayerTool.OnPlayCallBack{
            override fun onStart(voiceDuration4NS: Int) {
                mAudioAnimation.start()
            }

            override fun onEnd() {
                mAudioAnimation.stop()
                mAudioAnimation.selectDrawable(0)
                view!!.findViewById<RelativeLayout>(R.id.rlCover).visibility = View.GONE
            }

        })
    }

    /**
     * 设置题组数据
     */
    fun setData1(data: MiddleSubsBean?, page: Int) {
        mPage = page
        // A null data throws here. Page -1 selects the first subject, and any other page indexes
        // subjectList directly, so it must be in range.
        mMiddleData = data!!
        mData = if (page == -1) {
            data.subjectList[0]
        } else
            data.subjectList[page]
    }

    /**
     * 更新数据
     */
    fun updateSubjectData() {
        if (mIsNoLoad) return
        mIsAnswered = false
        // Throws if options is null; the code below reads indexes 0 to 2 without checks, so at
        // least three options are required.
        val options = mTingliData.subjectInfo.options!!

        /** 重置所有按钮 */
        TingliUtil.resetChooseButton(
            activity,
            options,
            rlChooseList,
            tvTextList,
            ivStatusList
        )

        // ---------- 显示数据 ----------
        val anmLogo = view!!.findViewById<ImageView>(R.id.ivAudio)
        anmLogo.setImageResource(R.drawable.sl_anim_voice_play_1)
        // Each refresh takes a fresh drawable from the image; the cast needs the resource to be a
        // frame animation.
        mAudioAnimation = anmLogo.drawable as AnimationDrawable
        mVoiceUrl = mTingliData.subjectInfo.audio!!
        // Audio starts on every refresh, and the cover shown next blocks choices until onEnd hides
        // it.
        VoicePlayerTool.getInstance().playNetVoice(mVoiceUrl, mContext)
        view!!.findViewById<RelativeLayout>(R.id.rlCover).visibility = View.VISIBLE
        view!!.findViewById<TextView>(R.id.tvContent).text =
            Part4Util.lineFeedText(mTingliData.subjectInfo.stems)
        view!!.findViewById<TextView>(R.id.tvChoose1).text = options[0].option
        view!!.findViewById<TextView>(R.id.tvChoose2).text = options[1].option
        view!!.findViewById<TextView>(R.id.tvChoose3).text = options[2].option

        // With 3 options the fourth row is hidden; with 4 it is filled and shown again, because a
        // previous 3-option question may have hidden it. Options past index 3 are never shown.
        if (options.size == 3) {
            view!!.findViewById<RelativeLayout>(R.id.rlChoose4).visibility = View.GONE
        } else {
            view!!.findViewById<TextView>(R.id.tvChoose4).text = options[3].option
            view!!.findViewById<RelativeLayout>(R.id.rlChoose4).visibility = View.VISIBLE
        }
    }

    override fun onClick(v: View?) {
        val id = v?.id
        when (id) {
            // The replay button has no playing check, but choice clicks return early while audio
            // plays.
            R.id.ivAudio -> VoicePlayerTool.getInstance().playNetVoice(mVoiceUrl, mContext)
            R.id.rlChoose1 -> {
                if (VoicePlayerTool.getInstance().getIsPlaying()) return
                changeButtonState(0)
            }
            R.id.rlChoose2 -> {
                if (VoicePlayerTool.getInstance().getIsPlaying()) return
                changeButtonState(1)
            }
            R.id.rlChoose3 -> {
                if (VoicePlayerTool.getInstance().getIsPlaying()) return
                changeButtonState(2)
            }
            R.id.rlChoose4 -> {
                if (VoicePlayerTool.getInstance().getIsPlaying()) return
                changeButtonState(3)
            }
        }
    }

    /** 切换按钮状态 */
    private fun changeButtonState(tag: Int) {
        if (mIsAnswered) return
        mIsAnswered = true
        val isRight = TingliUtil.chooseItemForIndex2(
            activity, tag, mTingliData, rlChooseList, tvTextList, ivStatusList
        )
        // Scoring is all or nothing: a right choice gives 100.0 and a wrong one 0.0.
        val score = if (isRight) 100.0 else 0.0

        // The one second delay leaves the marked choice on screen before the callback moves on;
        // only the first choice for an item posts the callback.
        Handler().postDelayed({
            mCallBack?.onOptionEnd(mTingliData.practiceId, score)
        }, 1000)
    }

    override fun onPause() {
        super.onPause()
        // Releases the shared player when the fragment pauses; onResume plays the current audio
        // again.
        VoicePlayerTool.getInstance().release()
    }

    override fun onResume() {
        super.onResume()
        VoicePlayerTool.getInstance().playNetVoice(mVoiceUrl, mContext)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        VoicePlayerTool.getInstance().release()
    }


    /** 设置回调 */
    fun setOnCallBack(callback: OnNextCallBack) {
        this.mCallBack = callback
    }

    /** 定义回调 */
    interface OnNextCallBack {
        /**
         * Receives the question's practiceId and a score of either 100.0 or 0.0.
         */
        fun onOptionEnd(practiceId: Int, score: Double)
    }

    override fun initialized() {
    }
}
