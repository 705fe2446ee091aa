/*
 * Shows one picture-choice question: it plays a prompt, shows three option images, and on the
 * first tap reveals the chosen and correct marks, then after one second reports a score of 100 or
 * 0 through OnNextCallBack. setData must run at least once before setupViews. If it comes before
 * the views exist, mIsNoLoad defers drawing to setupViews, and later calls redraw at once.
 * mIsClick allows one answer per question and is cleared on each redraw. Playback goes through the
 * shared VoicePlayerTool instance, which is released on pause and view destruction and replayed on
 * resume.
 */
package student.lesson.fragment.middleExam

import android.graphics.drawable.AnimationDrawable
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RelativeLayout
import android.widget.TextView

import lib.common.utils.LoadTool
import lib.common.utils.VoicePlayerTool
import lib.student.base.BaseStudentFragment

import student.lesson.R
import student.lesson.beans.WorksBean

class PictureFragment : BaseStudentFragment(), View.OnClickListener {


    /**
     * Receives the practice id and score after an answer; while null, the score is dropped.
     */
    protected var mCallBack: OnNextCallBack? = null
    /**
     * Replayed by the voice button and onResume; holds the audio URL, or the stems when there is
     * no audio.
     */
    private var mVoiceUrl = ""
    protected lateinit var mData: WorksBean
    /**
     * Assigned in updateSubjectData, so calling resetCallBack before the first draw throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mAudioAnimation: AnimationDrawable
    /**
     * True until setupViews, so updateSubjectData does not touch views that do not exist yet.
     */
    private var mIsNoLoad = true
    protected var mSum: Int? = null
    protected var mPage: Int? = null
    /**
     * Set by the first answer so later taps on the same question are ignored.
     */
    private var mIsClick: Boolean = false

    override fun initialized() {
    }

    override fun getLayoutID(): Int {
        return R.layout.sl_fragment_picture
    }

    override fun setupViews(view: View?) {
        requireView().findViewById<ImageView>(R.id.ivVoicePlay).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.rlImg1).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.rlImg2).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.rlImg3).setOnClickListener(this)
        mIsNoLoad = false
        updateSubjectData()
    }

    fun setData(data: WorksBean, index: Int, sum: Int) {
        mData = data
        this.mPage = index
        this.mSum = sum
        updateSubjectData()
    }

    /**
     * 重新设置一下语音播放的监听回调
     */
    fun resetCallBack() {
        VoicePlayerTool.getInstance().setOnPlayCallBack(object : VoicePlayerTool.OnPlayCallBack {
            override fun onStart(voiceDuration4NS: Int) {
                mAudioAnimation.start()
            }

            override fun onEnd() {
                mAudioAnimation.stop()
                mAudioAnimation.selectDrawable(0)
            }
        })
    }

    /**
     * Correct option number, 1 to 3, read from the answer; -1 before the first draw.
     */
    private var mTrueId = -1
    fun updateSubjectData() {
        if (mIsNoLoad) return
        mIsClick = false
        requireView().findViewById<TextView>(R.id.tv_read_title).setText(mData!!.getSubjectInfo()!!.getSource())
        requireView().findViewById<TextView>(R.id.tv_read_step)!!.text = mPage.toString() + "/" + mSum
        requireView().findViewById<View>(R.id.rbStats1).visibility = View.GONE
        requireView().findViewById<View>(R.id.rbStats2).visibility = View.GONE
        requireView().findViewById<View>(R.id.rbStats3).visibility = View.GONE
        // 获取正确答案
        mTrueId = mData!!.getSubjectInfo()!!.getAnswer().toInt()
        requireView().findViewById<RadioButton>(R.id.rbStats1).setChecked(false)
        requireView().findViewById<RadioButton>(R.id.rbStats2).setChecked(false)
        requireView().findViewById<RadioButton>(R.id.rbStats3).setChecked(false)
        // With no audio, the stems text itself is played as the voice URL and the text view is
        // hidden. Otherwise the stems are shown and the audio is played.
        if (TextUtils.isEmpty(mData!!.getSubjectInfo()!!.getAudio())) {
            requireView().findViewById<TextView>(R.id.tvText).visibility = View.GONE
            mVoiceUrl = mData!!.getSubjectInfo()!!.getStems()!!
        } else {
            requireView().findViewById<TextView>(R.id.tvText).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tvText).setText(mData!!.getSubjectInfo()!!.getStems())
            mVoiceUrl = mData!!.getSubjectInfo()!!.getAudio()!!
        }
        // Re-setting the resource gives each question a fresh AnimationDrawable at its first
        // frame; the cast needs that drawable to be an animation list.
        requireView().findViewById<ImageView>(R.id.ivVoicePlay).setImageResource(R.drawable.sl_anim_voice_play_1)
        mAudioAnimation = requireView().findViewById<ImageView>(R.id.ivVoicePlay).getDrawable() as AnimationDrawable
        VoicePlayerTool.getInstance().playNetVoice(mVoiceUrl, mContext);
        // With fewer than three options the images keep whatever the previous question loaded;
        // null options throws through the !!.
        if (mData!!.getSubjectInfo()!!.getOptions()?.size!! >= 3) {
            LoadTool.loadCirclePicture(activity, mData!!.getSubjectInfo()!!.getOptions()!!.get(0).getOption(), requireView().findViewById<ImageView>(R.id.ivImg1), 20f, R.drawable.sl_bg_img_loadding)
            LoadTool.loadCirclePicture(activity, mData!!.getSubjectInfo()!!.getOptions()!!.get(1).getOption(), requireView().findViewById<ImageView>(R.id.ivImg2), 20f, R.drawable.sl_bg_img_loadding)
            LoadTool.loadCirclePicture(activity, mData!!.getSubjectInfo()!!.getOptions()!!.get(2).getOption(), requireView().findViewById<ImageView>(R.id.ivImg3), 20f, R.drawable.sl_bg_img_loadding)
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ivVoicePlay -> {
                VoicePlayerTool.getInstance().playNetVoice(mVoiceUrl, mContext)
            }
            R.id.rlImg1 -> {
                // Taps are ignored while the prompt is still playing.
                if (VoicePlayerTool.getInstance().getIsPlaying()) return
                showRightView(1)
            }
            R.id.rlImg2 -> {
                if (VoicePlayerTool.getInstance().getIsPlaying()) return
                showRightView(2)
            }
            R.id.rlImg3 -> {
                if (VoicePlayerTool.getInstance().getIsPlaying()) return
                showRightView(3)
            }
        }
    }

    private fun showRightView(id: Int) {
        if (VoicePlayerTool.getInstance().getIsPlaying()) return
        if (mIsClick) return
        mIsClick = true
        // The picked mark is shown first, then the correct one is shown and checked. Example:
        // picking 2 when the answer is 3 leaves rbStats2 visible but unchecked, rbStats3 visible
        // and checked, and a score of 0.
        when (id) {
            1 -> requireView().findViewById<View>(R.id.rbStats1).visibility = View.VISIBLE
            2 -> requireView().findViewById<View>(R.id.rbStats2).visibility = View.VISIBLE
            3 -> requireView().findViewById<View>(R.id.rbStats3).visibility = View.VISIBLE
        }
        when (mTrueId) {
            1 -> { // 正确答案是A
                requireView().findViewById<View>(R.id.rbStats1).visibility = View.VISIBLE
                requireView().findViewById<RadioButton>(R.id.rbStats1).setChecked(true)
            }
            2 -> { // 正确答案是B
                requireView().findViewById<View>(R.id.rbStats2).visibility = View.VISIBLE
                requireView().findViewById<RadioButton>(R.id.rbStats2).setChecked(true)
            }
            3 -> { // 正确答案是C
                requireView().findViewById<View>(R.id.rbStats3).visibility = View.VISIBLE
                requireView().findViewById<RadioButton>(R.id.rbStats3).setChecked(true)
            }
        }
        var score: Double = 0.0
        if (id == mTrueId) {
            score = 100.0
        }
        // The one-second delay keeps the marks on screen before the callback. The Handler binds to
        // the calling thread's looper, here the click thread.
        Handler().postDelayed(object : Runnable {
            override fun run() {
                if (mCallBack != null) mCallBack!!.onOptionEnd(mData!!.getPracticeId(), score)
            }

        }, 1000)
    }

    override fun onPause() {
        super.onPause()
        // Releasing here stops playback in the background; onResume then replays the prompt from
        // the start.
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

    interface OnNextCallBack {
        fun onOptionEnd(practiceId: Int, score: Double)
    }

    fun setOnCallBack(callback: OnNextCallBack) {
        mCallBack = callback
    }
}
