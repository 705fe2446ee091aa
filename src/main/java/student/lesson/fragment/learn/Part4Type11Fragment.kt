/*
 * Runs one listening question with three or four answer options: setupViews collects four parallel
 * lists of option views, indexed 0 to 3, then calls updateSubjectData, which plays the stem audio,
 * shows a cover layer and fills in the text. resetCallBack ties the shared VoicePlayerTool
 * singleton to this screen: its onStart callback starts the speaker animation and sets mPlaying,
 * and its onEnd callback hides the cover. Option taps are ignored until mPlaying is true, and a
 * tap is graded by changeButtonState, which stops playback and reports the result through
 * mCallBack.
 */
package student.lesson.fragment.learn

import android.graphics.drawable.AnimationDrawable
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import lib.common.utils.VoicePlayerTool
import student.lesson.R
import student.lesson.utils.LessonButtonUtil
import student.lesson.utils.Part4Util

class Part4Type11Fragment : BasePart4Fragment(), View.OnClickListener {

    /**
     * Assigned in updateSubjectData, so the player callbacks from resetCallBack rely on that
     * method having run first.
     */
    private lateinit var mAudioAnimation: AnimationDrawable
    private lateinit var tvTextList: List<TextView>
    private lateinit var ivStatusList: List<ImageView>
    private lateinit var imgGoldList: List<ImageView>
    private lateinit var rlChooseList: List<RelativeLayout>
    private var mVoiceUrl = ""
    /**
     * Stays true until setupViews has built the view lists, so that updateSubjectData does nothing
     * before its views exist.
     */
    private var mIsNoLoad = true
    /**
     * Only the onStart callback sets this to true, so option taps have no effect until playback
     * has started.
     */
    private var mPlaying = false;

    override fun getLayoutID(): Int {
        return R.layout.sl_fragment_part_4_11
    }

    /**
     * The four lists share one index per option: tvTextList[i], rlChooseList[i], ivStatusList[i]
     * and imgGoldList[i] all belong to option i, and Part4Util relies on that order.
     */
    override fun setupViews(view: View) {
        val tvChoose1 = requireView().findViewById<TextView>(R.id.tvChoose1)
        val tvChoose2 = requireView().findViewById<TextView>(R.id.tvChoose2)
        val tvChoose3 = requireView().findViewById<TextView>(R.id.tvChoose3)
        val tvChoose4: TextView = requireView().findViewById<TextView>(R.id.tvChoose4)
        tvTextList = listOf<TextView>(tvChoose1, tvChoose2, tvChoose3, tvChoose4)
        val rlChoose1 = requireView().findViewById<RelativeLayout>(R.id.rlChoose1)
        val rlChoose2 = requireView().findViewById<RelativeLayout>(R.id.rlChoose2)
        val rlChoose3 = requireView().findViewById<RelativeLayout>(R.id.rlChoose3)
        val rlChoose4: RelativeLayout = requireView().findViewById<RelativeLayout>(R.id.rlChoose4)
        rlChooseList = listOf<RelativeLayout>(rlChoose1, rlChoose2, rlChoose3, rlChoose4)
        val ivState1 = requireView().findViewById<ImageView>(R.id.ivState1)
        val ivState2 = requireView().findViewById<ImageView>(R.id.ivState2)
        val ivState3 = requireView().findViewById<ImageView>(R.id.ivState3)
        val ivState4: ImageView = requireView().findViewById<ImageView>(R.id.ivState4)
        ivStatusList = listOf(ivState1, ivState2, ivState3, ivState4)
        var img1 = requireView().findViewById<ImageView>(R.id.mimg1)
        var img2 = requireView().findViewById<ImageView>(R.id.mimg2)
        var img3 = requireView().findViewById<ImageView>(R.id.mimg3)
        var img4 = requireView().findViewById<ImageView>(R.id.mimg4)
        imgGoldList = listOf(img1, img2, img3, img4)
        requireView().findViewById<ImageView>(R.id.ivAudio).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.rlChoose1).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.rlChoose2).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.rlChoose3).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.rlChoose4).setOnClickListener(this)

        // This is cleared before updateSubjectData is called, because that method returns early
        // while the flag is still set.
        mIsNoLoad = false
        updateSubjectData()
    }

    /**
     * The callback is set on a singleton, so it replaces whatever callback was set before it.
     */
    fun resetCallBack() {
        VoicePlayerTool.instance.setOnPlayCallBack(object : VoicePlayerTool.OnPlayCallBack {
            override fun onStart(voiceDuration4NS: Int) {
                mAudioAnimation.start()
                mPlaying = true
                Log.d("Playing11====","开始播放了"+mPlaying)
            }

            override fun onEnd() {
                mAudioAnimation.stop()
                // Frame 0 is selected again so the icon goes back to its resting image and does
                // not stay on the last frame shown.
                mAudioAnimation.selectDrawable(0)
                requireView().findViewById<RelativeLayout>(R.id.rlCover).visibility = View.GONE
            }
        })
    }

    override fun updateSubjectData() {

        if (mIsNoLoad) return

        // The code reads options[0] to options[2] without checks, so the list needs at least three
        // entries.
        val options = mData.options!! //四选项
        Part4Util.resetChooseButton(activity, options, rlChooseList, tvTextList, ivStatusList)

        //展示音频播放动画，连接音频
        requireView().findViewById<ImageView>(R.id.ivAudio).setImageResource(R.drawable.sl_anim_voice_play_1)
        // The cast succeeds only because the line above sets an animation-list drawable on
        // ivAudio.
        mAudioAnimation = requireView().findViewById<ImageView>(R.id.ivAudio).drawable as AnimationDrawable
        mVoiceUrl = mData.stemsAudio!!
        playAudio(mVoiceUrl)
        // The cover stays visible until the onEnd callback hides it.
        requireView().findViewById<RelativeLayout>(R.id.rlCover).visibility = View.VISIBLE


        //展示标题 选项
        requireView().findViewById<TextView>(R.id.tvContent).text = Part4Util.lineFeedText(mData.stems)
        requireView().findViewById<TextView>(R.id.tvChoose1).text = options[0].option
        requireView().findViewById<TextView>(R.id.tvChoose2).text = options[1].option
        requireView().findViewById<TextView>(R.id.tvChoose3).text = options[2].option
        // With three options the fourth row is hidden. With any other count the fourth row shows
        // options[3], so a list of five gets only its first four shown.
        if (options.size == 3) {
            requireView().findViewById<RelativeLayout>(R.id.rlChoose4).visibility = View.GONE;
        } else {
            requireView().findViewById<TextView>(R.id.tvChoose4).text = options[3].option
            requireView().findViewById<RelativeLayout>(R.id.rlChoose4).visibility = View.VISIBLE;
        }
    }

    override fun onClick(v: View?) {

        when(v?.id){

            // Replays the same URL that updateSubjectData stored, and is not gated by mPlaying.
            R.id.ivAudio -> {
                playAudio(mVoiceUrl)
            }

            R.id.rlChoose1 ->{
                // Each branch first debounces the tap, then drops it if playback has not started,
                // and only then grades the option by its fixed index.
                if (!LessonButtonUtil.isFastDoubleClick()) {
                    if(!mPlaying ) return
                    changeButtonState(0)
                }
            }
            R.id.rlChoose2 ->{
                if (!LessonButtonUtil.isFastDoubleClick()) {
                    if(!mPlaying ) return
                    changeButtonState(1)
                }
            }

            R.id.rlChoose3 ->{
                if (!LessonButtonUtil.isFastDoubleClick()) {
                    if(!mPlaying ) return
                    changeButtonState(2)
                }
            }

            R.id.rlChoose4 ->{
                if (!LessonButtonUtil.isFastDoubleClick()) {
                    if(!mPlaying ) return
                    changeButtonState(3)
                }
            }
        }
    }

    private fun changeButtonState(index: Int) {

        val chooseItemForIndex = Part4Util.chooseItemForIndex(activity, index, mData, rlChooseList,
            tvTextList, ivStatusList, imgGoldList)

        // Playback is released before the result is reported, so the stem audio stops once an
        // answer is chosen.
        VoicePlayerTool.instance.release()

        if (null != mCallBack) {
            mCallBack!!.onOptionEnd(chooseItemForIndex, mData.practiceId.toString())
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the shared player so audio does not keep playing after this view is gone.
        VoicePlayerTool.instance.release()
    }
}
