/*
 * Runs a listen-and-choose question: the stem audio is played from a URL and the learner picks one
 * of three or four text options. setupViews binds the four option slots into parallel lists
 * indexed 0 to 3, then loads the question through updateSubjectData. Choice taps count only once
 * playback has started, as reported by the callback that resetCallBack installs, and only once per
 * question because of isclick. The chosen index is graded by Part4Util, the player is released and
 * the result goes to mCallBack with the practice id.
 */
package student.lesson.fragment.learn

import android.app.Activity
import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import lib.common.utils.VoicePlayerTool
import student.lesson.R
import student.lesson.beans.Part2Bean
import student.lesson.utils.LessonButtonUtil
import student.lesson.utils.Part4Util

class Part4Type6Fragment : BasePart4Fragment(), View.OnClickListener {
    /**
     * Parallel lists: position i in each list belongs to option slot i, which matches both
     * options[i] and the index passed to changeButtonState.
     */
    private lateinit var tvTextList: List<TextView>
    private lateinit var rlChooseList: List<RelativeLayout>
    private lateinit var ivStatusList: List<ImageView>
    private lateinit var mimgList: List<ImageView>
    /**
     * Stays true until setupViews has bound the views, so a call to updateSubjectData before that
     * returns early.
     */
    private var mIsNoLoad = true
    /**
     * Set true when playback starts; choice taps are ignored while it is false.
     */
    private var mPlaying = false
    /**
     * Locks the question after the first accepted answer and is cleared whenever a question is
     * loaded.
     */
    private var isclick = false
    private var mVoiceUrl = ""
    /**
     * Frame animation of the audio icon, assigned in updateSubjectData, so the play callbacks need
     * that method to have run first.
     */
    private lateinit var mAudioAnimation: AnimationDrawable


    override fun getLayoutID(): Int {
        return R.layout.sl_fragment_part_4_11
    }

    override fun setupViews(view: View?) {
        isclick = false
        tvTextList = arrayOf(
            requireView().findViewById<View>(R.id.tvChoose1) as TextView,
            requireView().findViewById<View>(R.id.tvChoose2) as TextView,
            requireView().findViewById<View>(R.id.tvChoose3) as TextView,
            requireView().findViewById<View>(R.id.tvChoose4) as TextView
        ).toList()

        rlChooseList = arrayOf(
            requireView().findViewById<View>(R.id.rlChoose1) as RelativeLayout,
            requireView().findViewById<View>(R.id.rlChoose2) as RelativeLayout,
            requireView().findViewById<View>(R.id.rlChoose3) as RelativeLayout,
            requireView().findViewById<View>(R.id.rlChoose4) as RelativeLayout
        ).toList()

        ivStatusList = arrayOf(
            requireView().findViewById<View>(R.id.ivState1) as ImageView,
            requireView().findViewById<View>(R.id.ivState2) as ImageView,
            requireView().findViewById<View>(R.id.ivState3) as ImageView,
            requireView().findViewById<View>(R.id.ivState4) as ImageView
        ).toList()
        mimgList= arrayOf(
            requireView().findViewById<View>(R.id.mimg1) as ImageView,
            requireView().findViewById<View>(R.id.mimg2) as ImageView,
            requireView().findViewById<View>(R.id.mimg3) as ImageView,
            requireView().findViewById<View>(R.id.mimg4) as ImageView
        ).toList()

        // The audio icon replays the stem, and the four option containers route into onClick by
        // their ids.
        requireView().findViewById<View>(R.id.ivAudio).setOnClickListener(this)
        requireView().findViewById<View>(R.id.rlChoose1).setOnClickListener(this)
        requireView().findViewById<View>(R.id.rlChoose2).setOnClickListener(this)
        requireView().findViewById<View>(R.id.rlChoose3).setOnClickListener(this)
        requireView().findViewById<View>(R.id.rlChoose4).setOnClickListener(this)
        // Cleared only after every list is bound, because updateSubjectData reads them.
        mIsNoLoad = false
        updateSubjectData()
    }

    /**
     * Installs the player callback: on start it runs the icon animation and unlocks answering; on
     * end it rewinds the icon to its first frame and hides rlCover.
     */
    fun resetCallBack() {
        VoicePlayerTool.getInstance().setOnPlayCallBack(object : VoicePlayerTool.OnPlayCallBack {
            override fun onStart(voiceDuration4NS: Int) {
                mAudioAnimation.start()
                mPlaying = true
                Log.d("Playing6====", "开始播放了${mPlaying}")
            }

            override fun onEnd() {
                mAudioAnimation.stop()
                mAudioAnimation.selectDrawable(0)
                requireView().findViewById<RelativeLayout>(R.id.rlCover).visibility = View.GONE
            }
        })
    }

    override fun updateSubjectData() {
        if (mIsNoLoad) return
        isclick = false
        // options must be non-null with at least three entries, because indexes 0 to 2 are read
        // below without a check.
        val options = mData.options!!
        Part4Util.resetChooseButton(
            activity as Context,
            options,
            rlChooseList,
            tvTextList,
            ivStatusList
        )

        (requireView().findViewById<View>(R.id.ivAudio) as ImageView).setImageResource(R.drawable.sl_anim_voice_play_1)
        // The drawable is read back after the resource is set, so mAudioAnimation refers to the
        // icon's current animation.
        mAudioAnimation = (requireView().findViewById<View>(R.id.ivAudio) as ImageView).drawable as AnimationDrawable
        mVoiceUrl = mData.stemsAudio!!
        VoicePlayerTool.getInstance().playNetVoice(mVoiceUrl, mContext)
        // rlCover stays visible until playback ends, when onEnd in resetCallBack hides it.
        requireView().findViewById<RelativeLayout>(R.id.rlCover).visibility = View.VISIBLE
        (requireView().findViewById<View>(R.id.tvContent) as TextView).visibility = View.GONE

        (requireView().findViewById<View>(R.id.tvChoose1) as TextView).text = options[0].option
        (requireView().findViewById<View>(R.id.tvChoose2) as TextView).text = options[1].option
        (requireView().findViewById<View>(R.id.tvChoose3) as TextView).text = options[2].option
        // Three options hide the fourth slot, and any other size fills it from options[3]. For
        // example, four options show all four slots, and entries past index 3 are never shown.
        if (options.size == 3) {
            requireView().findViewById<RelativeLayout>(R.id.rlChoose4).visibility = View.GONE
        } else {
            (requireView().findViewById<View>(R.id.tvChoose4) as TextView).text = options[3].option
            requireView().findViewById<RelativeLayout>(R.id.rlChoose4).visibility = View.VISIBLE
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // Replaying the stem is not gated by the double-click check or by mPlaying.
            R.id.ivAudio -> VoicePlayerTool.getInstance().playNetVoice(mVoiceUrl, mContext)

            R.id.rlChoose1 -> {
                // Rapid repeat taps are dropped first, then any tap made before playback has
                // started.
                if (LessonButtonUtil.isFastDoubleClick()) return
                if (!mPlaying) return
                changeButtonState(0)
            }

            R.id.rlChoose2 -> {
                if (LessonButtonUtil.isFastDoubleClick()) return
                if (!mPlaying) return
                changeButtonState(1)
            }

            R.id.rlChoose3 -> {
                if (LessonButtonUtil.isFastDoubleClick()) return
                if (!mPlaying) return
                changeButtonState(2)
            }

            R.id.rlChoose4 -> {
                if (LessonButtonUtil.isFastDoubleClick()) return
                if (!mPlaying) return
                changeButtonState(3)
            }
        }
    }

    private fun changeButtonState(index: Int) {
        // Only the first accepted choice per question is graded; later calls return until
        // updateSubjectData clears isclick.
        if (isclick) return
        isclick = true
        val context = activity as Activity
        val bean: Part2Bean = mData
        val isRight = Part4Util.chooseItemForIndex(
            context,
            index,
            bean,
            rlChooseList,
            tvTextList ,
            ivStatusList,
            mimgList
        )
        // Audio is released once an answer is given, before the result is reported.
        VoicePlayerTool.getInstance().release()
        mCallBack?.onOptionEnd(isRight, mData.practiceId.toString())
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the shared player when the fragment's views are torn down.
        VoicePlayerTool.getInstance().release()
    }


}
