/*
 * Presents one listening multiple-choice question. It plays the question's audio, shows three or
 * four answer options and reports a score of 100 or 0 for the option picked. Data can arrive
 * through setData before or after the views exist, and mIsNoLoad makes updateSubjectData wait
 * until setupViews has bound the option lists. Playback callbacks set by resetCallBack drive the
 * speaker animation and hide the cover when the audio ends. Taps on an option are ignored while
 * audio plays and after the first choice. The score reaches the OnNextCallBack listener one second
 * later.
 */
package student.lesson.fragment.middleExam

import android.graphics.drawable.AnimationDrawable
import android.os.Handler
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import kotlinx.android.synthetic.main.sl_fragment_tingli.*

import lib.common.utils.VoicePlayerTool
import lib.student.base.BaseStudentFragment

import student.lesson.R
import student.lesson.beans.WorksBean
import student.lesson.utils.Part4Util

class PartTingli4Fragment: BaseStudentFragment(), View.OnClickListener {

    /**
     * Stays true until setupViews runs, so a setData call made before the views exist stores the
     * data but does not touch the views.
     */
    private var mIsNoLoad: Boolean = true
    private var mVoiceUrl: String = ""
    private lateinit var rlChooseList: List<RelativeLayout>
    private lateinit var tvTextList: List<TextView>      // 题目选项的列表
    private lateinit var ivStatusList: List<ImageView>     //状态
    private lateinit var mimgList: List<ImageView>            //状态
    private lateinit var mAudioAnimation: AnimationDrawable     //播放动画
    /**
     * Set by the first accepted choice so later taps are ignored; updateSubjectData clears it for
     * the next question.
     */
    private var isclick = false
    protected var mSum:Int? = null
    protected var mPage:Int? = null
    protected lateinit var mTingliData: WorksBean
    protected var mCallBack: OnNextCallBack? = null

    override fun initialized() {

    }

    override fun getLayoutID(): Int {
          return R.layout.sl_fragment_tingli
    }

    override fun setupViews(view: View?) {
        isclick = false
        // 题目选项的列表
        tvTextList = listOf<TextView>(tvChoose1, tvChoose2, tvChoose3, tvChoose4)
        rlChooseList = listOf<RelativeLayout>(rlChoose1, rlChoose2, rlChoose3, rlChoose4)
        ivStatusList = listOf<ImageView>(ivState1, ivState2, ivState3, ivState4)
        mimgList = listOf<ImageView>(mimg1, mimg2, mimg3, mimg4)
        ivAudio.setOnClickListener(this)
        rlChoose1.setOnClickListener(this)
        rlChoose2.setOnClickListener(this)
        rlChoose3.setOnClickListener(this)
        rlChoose4.setOnClickListener(this)
        mIsNoLoad = false
        updateSubjectData()
    }

    /**
     * The index and sum are shown as the progress label, so index 3 and sum 10 give "3/10".
     */
    fun setData(data: WorksBean, index: Int, sum: Int) {
        mTingliData = data
        mPage = index
        mSum = sum
        updateSubjectData()
    }

    /**
     * mAudioAnimation is lateinit and assigned in updateSubjectData, so these handlers need that
     * call to have run before playback reports start or end.
     */
    fun resetCallBack() {
        VoicePlayerTool.getInstance().setOnPlayCallBack(object : VoicePlayerTool.OnPlayCallBack {
            override fun onStart(voiceDuration4NS: Int) {
                mAudioAnimation.start()
            }

            override fun onEnd() {
                mAudioAnimation.stop()
                //音频停止后，动画停留在静止状态
                mAudioAnimation.selectDrawable(0)
                //音频结束后隐藏遮罩
                rlCover.visibility = View.GONE
            }
        })
    }

    fun updateSubjectData() {
        if (mIsNoLoad) return
        isclick=false
        this.tv_read_title.text = mTingliData.subjectInfo.source
        this.tv_read_step.text = "$mPage/$mSum"
        // At least three options are required, because indexes 0 to 2 are read without a size
        // check.
        val options = mTingliData.subjectInfo.options!!
        Part4Util.resetChooseButton1(activity, options, rlChooseList, tvTextList, ivStatusList)
        ivAudio.setImageResource(R.drawable.sl_anim_voice_play_1)
        // The animation is read after the image resource is set, so it refers to the drawable now
        // on screen.
        mAudioAnimation = ivAudio.drawable as AnimationDrawable
        mVoiceUrl = mTingliData.subjectInfo.stems!!
        VoicePlayerTool.getInstance().playNetVoice(mVoiceUrl, mContext)
        //选项等默认为不显示，音频播放后才显示
        rlCover.visibility = View.VISIBLE
        tvContent.visibility = View.GONE
        tvChoose1.setText(options[0].option)
        tvChoose2.setText(options[1].option)
        tvChoose3.setText(options[2].option)
        // Exactly three options hides the fourth row. Otherwise the fourth text is filled in, and
        // any options beyond four are not shown.
        if(options.size==3){
            rlChoose4.visibility=View.GONE
        }else{
            tvChoose4.setText(options[3].option)
            rlChoose4.visibility=View.VISIBLE
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ivAudio -> VoicePlayerTool.getInstance().playNetVoice(mVoiceUrl, mContext)
            R.id.rlChoose1
            -> {
                // Choices made during playback are dropped, so the listener must finish the audio
                // before answering.
                if(VoicePlayerTool.getInstance().getIsPlaying())return
                changeButtonState(0)
            }
            R.id.rlChoose2 ->{
                if(VoicePlayerTool.getInstance().getIsPlaying())return
                changeButtonState(1)}
            R.id.rlChoose3 -> {
                if(VoicePlayerTool.getInstance().getIsPlaying())return
                changeButtonState(2)
            }
            R.id.rlChoose4 -> {
                if(VoicePlayerTool.getInstance().getIsPlaying())return
                changeButtonState(3)
            }
        }
    }

    private fun changeButtonState(index: Int) {
        if(VoicePlayerTool.getInstance().getIsPlaying())return
        if(isclick)return
        isclick=true
        // The returned flag decides the score: true gives 100.0 and false gives 0.0.
        val flag = Part4Util.chooseItemForIndex1(activity,index,mTingliData,rlChooseList,tvTextList,ivStatusList,mimgList)
        var s=0.0
        if (flag) {
            s=100.0
        }
        // The result is posted one second after the choice. If no listener has been set, nothing
        // is reported.
        Handler().postDelayed({
            mCallBack?.onOptionEnd(mTingliData.practiceId, s)
        }, 1000)
    }

    /**
     * The shared player is released when the fragment pauses, and onResume starts the current
     * question's audio again.
     */
    override fun onPause() {
        super.onPause()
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
    /**
     * Receives the question's practiceId and a score of 100.0 or 0.0.
     */
    interface OnNextCallBack {
        fun onOptionEnd(practiceId:Int,score:Double)
    }
    fun setOnCallBack(callback: OnNextCallBack){
        mCallBack=callback
    }
}
