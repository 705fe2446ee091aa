/*
 * Shows one listening question: a source title, a "page/sum" counter, three or four text options
 * and an audio stem fetched from the network. The stem plays as soon as the question is rendered.
 * The learner can pick an option only while no audio is playing, and can answer only once. The
 * pick is marked through Part4Util, and a second later the practice id and an all-or-nothing score
 * go to the registered OnNextCallBack. mIsNoLoad keeps setData from touching views before
 * setupViews has collected them, and the audio player is released in onPause and onDestroyView and
 * replayed in onResume.
 */
package student.lesson.fragment.middleExam

import android.app.Activity
import android.content.Context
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
import student.lesson.utils.Part4Util

class PartTingliError4Fragment : BaseStudentFragment(), View.OnClickListener {

    protected lateinit var mTingliData: WorksBean
    protected var mPage: Int? = null
    protected var mSum: Int? = null
    protected var mCallBack: PartTingliError4Fragment.OnNextCallBack? = null
    /**
     * Registers a listener on the shared VoicePlayerTool instance. It runs the speaker animation
     * while audio plays, resets it to frame 0 at the end and hides rlCover. mAudioAnimation must
     * already be assigned by updateSubjectData when these callbacks fire.
     */
    fun resetCallBack() {
        VoicePlayerTool.getInstance().setOnPlayCallBack(object : VoicePlayerTool.OnPlayCallBack {
            override fun onStart(voiceDuration4NS: Int) {
                mAudioAnimation.start()
            }

            override fun onEnd() {
                mAudioAnimation.stop()
                mAudioAnimation.selectDrawable(0)
                requireView().findViewById<RelativeLayout>(R.id.rlCover).visibility = View.GONE
            }

        })
    }

    override fun initialized() {
    }

    /**
     * Fills four parallel lists in slot order 1 to 4, so option index i refers to the same row in
     * every list that Part4Util receives.
     */
    override fun setupViews(view: View) {
        isclick=false
        tvTextList = listOf(
                requireView().findViewById(R.id.tvChoose1),
                requireView().findViewById(R.id.tvChoose2),
                requireView().findViewById(R.id.tvChoose3),
                requireView().findViewById(R.id.tvChoose4)
        )
        rlChooseList = listOf(
                requireView().findViewById(R.id.rlChoose1),
                requireView().findViewById(R.id.rlChoose2),
                requireView().findViewById(R.id.rlChoose3),
                requireView().findViewById(R.id.rlChoose4)
        )
        ivStatusList = listOf(
                requireView().findViewById(R.id.ivState1),
                requireView().findViewById(R.id.ivState2),
                requireView().findViewById(R.id.ivState3),
                requireView().findViewById(R.id.ivState4)
        )
        mimgList = listOf(
                requireView().findViewById(R.id.mimg1),
                requireView().findViewById(R.id.mimg2),
                requireView().findViewById(R.id.mimg3),
                requireView().findViewById(R.id.mimg4)
        )
        requireView().findViewById<ImageView>(R.id.ivAudio).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.rlChoose1).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.rlChoose2).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.rlChoose3).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.rlChoose4).setOnClickListener(this)
        // Opens the gate in updateSubjectData so that data stored earlier by setData gets rendered
        // now.
        mIsNoLoad = false
        updateSubjectData()
    }

    /**
     * index and sum are only displayed, as "index/sum". Rendering happens here only if the views
     * already exist.
     */
    fun setData(data: WorksBean, index: Int, sum: Int) {
        mTingliData = data
        mPage = index
        mSum = sum
        updateSubjectData()
    }

    /**
     * 更新大题数据
     */
    fun updateSubjectData() {
        // Before setupViews has run, the call ends here and only the stored fields remain.
        if (mIsNoLoad) {
            return
        }
        // Unlocks answering for the newly shown question.
        isclick=false
        requireView().findViewById<TextView>(R.id.tv_read_title).setText(mTingliData.subjectInfo.source)
        requireView().findViewById<TextView>(R.id.tv_read_step).setText("${mPage}/${mSum}")

        // At least three options are required, because indices 0 to 2 are read below without a
        // size check.
        var optionsBeans = mTingliData.subjectInfo.options!!
        Part4Util.resetChooseButton1(getActivity() as Context, optionsBeans, rlChooseList, tvTextList, ivStatusList)

        requireView().findViewById<ImageView>(R.id.ivAudio).setImageResource(R.drawable.sl_anim_voice_play_1)
        // The drawable is fetched again after setImageResource because the new resource gives the
        // ImageView a new AnimationDrawable.
        mAudioAnimation = requireView().findViewById<ImageView>(R.id.ivAudio).drawable as AnimationDrawable
        mVoiceUrl = mTingliData.subjectInfo.stems!!
        VoicePlayerTool.getInstance().playNetVoice(mVoiceUrl, getMContext())


        requireView().findViewById<TextView>(R.id.tvChoose1).setText(optionsBeans[0].option)
        requireView().findViewById<TextView>(R.id.tvChoose2).setText(optionsBeans[1].option)
        requireView().findViewById<TextView>(R.id.tvChoose3).setText(optionsBeans[2].option)
        // Exactly three options hide the fourth row. Any other size reads index 3, and options
        // beyond the fourth are never shown.
        if(optionsBeans.size==3) {
            requireView().findViewById<RelativeLayout>(R.id.rlChoose4).visibility = View.GONE
        }else{
            requireView().findViewById<TextView>(R.id.tvChoose4).setText(optionsBeans[3].option)
            requireView().findViewById<RelativeLayout>(R.id.rlChoose4).visibility = View.VISIBLE
        }

    }

    /**
     * Taps on the audio icon restart the stem. Taps on options are dropped while audio is playing,
     * so the learner must wait for the stem to finish.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ivAudio -> {
                VoicePlayerTool.getInstance().playNetVoice(mVoiceUrl, getMContext())
            }
            R.id.rlChoose1 -> {
                if (VoicePlayerTool.getInstance().getIsPlaying()) {
                    return;
                }
                changeButtonState(0)
            }
            R.id.rlChoose2 -> {
                if (VoicePlayerTool.getInstance().getIsPlaying()) {
                    return;
                }
                changeButtonState(1)
            }
            R.id.rlChoose3 -> {
                if (VoicePlayerTool.getInstance().getIsPlaying()) {
                    return;
                }
                changeButtonState(2)
            }
            R.id.rlChoose4 -> {
                if (VoicePlayerTool.getInstance().getIsPlaying()) {
                    return;
                }
                changeButtonState(3)
            }
        }
    }

    /**
     * 选择按钮只能选择一个，改变选择状态
     * */
    private fun changeButtonState(index: Int) {
        if (VoicePlayerTool.getInstance().getIsPlaying()) {
            return;
        }
        // The first accepted tap sets isclick, and later taps do nothing until updateSubjectData
        // clears it.
        if(isclick){
            return
        }
        isclick=true
        // Part4Util marks the chosen row and reports whether it was right, for example index 2 on
        // a question whose answer is the third option gives true.
        val ifRught = Part4Util.chooseItemForIndex1(getActivity() as Activity, index, mTingliData, rlChooseList, tvTextList, ivStatusList,mimgList)
        // A correct answer scores 100.0 and a wrong one 0.0, with nothing in between.
        var score = if (ifRught) 100.0 else 0.0;
        // Handler() binds to the calling thread's looper. The callback fires 1000 ms later, so the
        // marked state stays on screen in the meantime.
        Handler().postDelayed({
            mCallBack?.onOptionEnd(mTingliData.practiceId, score)
        }, 1000)
    }

    override fun onPause() {
        super.onPause()
        VoicePlayerTool.getInstance().release()
    }
    override fun onResume() {
        super.onResume()
        // Replays the current stem from the beginning each time the fragment resumes.
        VoicePlayerTool.getInstance().playNetVoice(mVoiceUrl, getMContext())
    }

    override fun onDestroyView() {
        super.onDestroyView()
        VoicePlayerTool.getInstance().release()
    }
    fun setOnCallBack(callback: PartTingliError4Fragment.OnNextCallBack) {
        mCallBack = callback
    }
    interface OnNextCallBack {
        /**
         * 小题答题
         * @param practiceId 练习的id
         * @param score 当前大题的得分
         */
        fun onOptionEnd(practiceId: Int, score: Double)

    }
    override fun getLayoutID(): Int {
        return R.layout.sl_fragment_tinglierror
    }

    /**
     * Stays true until setupViews runs, which blocks view updates before the views exist.
     */
    private var mIsNoLoad = true
    private var isclick=false
    private lateinit var rlChooseList: List<RelativeLayout>
    private lateinit var tvTextList: List<TextView>
    private lateinit var ivStatusList: List<ImageView>
    private  lateinit var mimgList:List<ImageView>
    private lateinit var mAudioAnimation: AnimationDrawable
    /**
     * Holds the stem URL for replays from onClick and onResume. It stays empty until a question
     * has been rendered.
     */
    private var mVoiceUrl = ""

}
