/*
 * Runs a two-picture quiz over a list of Part2Bean items, showing one item at a time at index
 * count. setWordPracticeList resets count and loads the list, and updateSubjectData draws the
 * current item. The stem is shown either as text or as a voice clip that plays at once, and the
 * two option images are loaded. Tapping a picture compares the item's answer with that option's
 * wordId, marks the tapped radio button, and records the result. The fragment then either moves to
 * the next item after 500 ms or reports the overall outcome through mCallBack.
 */
package student.lesson.fragment.learn

import android.graphics.drawable.AnimationDrawable
import android.view.View
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RelativeLayout
import android.widget.TextView

import lib.common.utils.LoadTool
import lib.common.utils.VoicePlayerTool

import student.lesson.R
import student.lesson.activities.wrong.WrongDetailActivity
import student.lesson.beans.Part2Bean
import student.lesson.utils.LearnChooseTool
import student.lesson.utils.LessonButtonUtil

class WrongWordLetterFragment : BasePart4Fragment(), View.OnClickListener {

    private var wordPracticeList: List<Part2Bean>? = null
    private lateinit var mAudioAnimation: AnimationDrawable
    private var mPlaying: Boolean = false
    private var mIsClick: Boolean = false
    /**
     * Stays true until setupViews runs, and updateSubjectData does nothing while it is true. A
     * list set before the view exists is therefore drawn only when setupViews calls
     * updateSubjectData.
     */
    private var mIsNoLoad = true
    private var mVoiceUrl: String = ""
    /**
     * Holds one entry per answered item. onOptionEnd receives true only when no entry here is
     * false.
     */
    private val trueOrFalseList: MutableList<Boolean> = mutableListOf()
    private var cardId: Int = 0
    private var count = 0

    override fun getLayoutID(): Int {
        return R.layout.sl_fragment_part_4_2
    }

    override fun setupViews(view: View?) {
        mIsNoLoad = false
        requireView().findViewById<ImageView>(R.id.ivVoicePlay).setOnClickListener(this)
        view!!.findViewById<RelativeLayout>(R.id.rlImgOne).setOnClickListener(this)
        view.findViewById<RelativeLayout>(R.id.rlImgTwo).setOnClickListener(this)

        updateSubjectData()
    }

    /**
     * Routes events from the shared VoicePlayerTool singleton to this fragment's speaker
     * animation. It relies on mAudioAnimation having been assigned by updateSubjectData. On end,
     * the animation resets to frame 0 so the icon returns to its idle look.
     */
    fun resetCallBack() {
        VoicePlayerTool.getInstance().setOnPlayCallBack(object: VoicePlayerTool.OnPlayCallBack {
            override fun onStart(voiceDuration4NS: Int) {
                mAudioAnimation.start()
                mPlaying = true
            }

            override fun onEnd() {
                mAudioAnimation.let {
                    it.stop()
                    it.selectDrawable(0)
                }
            }
        })
    }

    fun setWordPracticeList(wordPracticeList: ArrayList<Part2Bean>) {
        count = 0
        this.wordPracticeList = wordPracticeList
        updateSubjectData()
    }

    /**
     * First clears the previous item's marks and unlocks answering. If count is past the end of
     * the list, it returns with both marks hidden and nothing else changed.
     */
    override fun updateSubjectData() {
        if (!mIsNoLoad && wordPracticeList != null) {
            mIsClick = false
            requireView().findViewById<RadioButton>(R.id.rbStats2).visibility = View.GONE
            requireView().findViewById<RadioButton>(R.id.rbStats3).visibility = View.GONE
            requireView().findViewById<RadioButton>(R.id.rbStats2).isChecked = false
            requireView().findViewById<RadioButton>(R.id.rbStats3).isChecked = false

            val data = if (wordPracticeList!!.size > count) wordPracticeList!![count] else null
            if (data == null) {
                return
            } else {
                // Type 1 treats stems as text to display. Any other type treats stems as a voice
                // URL, plays it immediately, and keeps it so the speaker icon can replay it.
                if (data.practiceType == 1) {
                    requireView().findViewById<ImageView>(R.id.ivVoicePlay).visibility = View.GONE
                    requireView().findViewById<TextView>(R.id.tvText).visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.tvText).text = data.stems
                } else {
                    requireView().findViewById<ImageView>(R.id.ivVoicePlay).visibility = View.VISIBLE
                    requireView().findViewById<ImageView>(R.id.ivVoicePlay).setImageResource(R.drawable.sl_anim_voice_play_1)
                    requireView().findViewById<TextView>(R.id.tvText).visibility = View.GONE
                    mVoiceUrl = data.stems ?: ""
                    VoicePlayerTool.getInstance().playNetVoice(mVoiceUrl, mContext)
                }
                mAudioAnimation = (requireView().findViewById<ImageView>(R.id.ivVoicePlay).drawable as AnimationDrawable?)!!
                // With fewer than two options, the images from the previous item stay on screen.
                if (data.options?.size!! >= 2) {
                    LoadTool.loadCirclePicture(activity, data.options!![0].option, requireView().findViewById(R.id.ivImg2), 20f, R.drawable.sl_bg_img_loadding)
                    LoadTool.loadCirclePicture(activity, data.options!![1].option, requireView().findViewById(R.id.ivImg3), 20f, R.drawable.sl_bg_img_loadding)
                }
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ivVoicePlay -> {
                VoicePlayerTool.getInstance().playNetVoice(mVoiceUrl, mContext)
            }
            R.id.rlImgOne -> {
                if (LessonButtonUtil.isFastDoubleClick()){ return }
                // Counts as correct when answer equals the first option's wordId as text; for
                // example, answer "42" matches wordId 42.
                showRightView(1, wordPracticeList!![count].answer == wordPracticeList!![count].options!![0].wordId.toString())
            }
            R.id.rlImgTwo -> {
                if (LessonButtonUtil.isFastDoubleClick()){ return }
                showRightView(2, wordPracticeList!![count].answer == wordPracticeList!![count].options!![1].wordId.toString())
            }
        }
    }

    /**
     * 展示正确视图
     */
    private fun showRightView(index: Int, isTrue: Boolean) {
        // Taps are ignored while a voice clip is playing. They are also ignored after the first
        // answer to the current item, until updateSubjectData clears mIsClick.
        if (VoicePlayerTool.getInstance().getIsPlaying()) {
            return
        }
        if (mIsClick) {
            return
        }
        mIsClick = true
        when (index) {
            1 -> {
                requireView().findViewById<RadioButton>(R.id.rbStats2).visibility = View.VISIBLE
            }
            2 -> {
                requireView().findViewById<RadioButton>(R.id.rbStats3).visibility = View.VISIBLE
            }
        }
        when (index) {
            1 -> {
                requireView().findViewById<RadioButton>(R.id.rbStats2).isChecked = isTrue
            }
            2 -> {
                requireView().findViewById<RadioButton>(R.id.rbStats3).isChecked = isTrue
            }
        }
        trueOrFalseList.add(isTrue)
        // Releases the stem playback before the right or wrong sound is played.
        VoicePlayerTool.getInstance().release()
        LearnChooseTool.getInstance().playResultVoice(context, isTrue)

        // With a positive cardId, the first answer ends the quiz. Otherwise only the last item
        // ends it; with 3 items, answers at count 0 and 1 advance, and the answer at count 2
        // reports. Both cases report the practiceId of item 0.
        if (cardId > 0) {
            mCallBack?.onOptionEnd(trueOrFalseList.contains(false).not(), wordPracticeList!![0].practiceId.toString())
        } else {
            val dataListSize = wordPracticeList?.size ?: 0
            if (dataListSize == 0 || count == dataListSize - 1) {
                // 当前是最后一个
                mCallBack?.onOptionEnd(trueOrFalseList.contains(false).not(), wordPracticeList!![0].practiceId.toString())
            } else {
                // The view is checked after the 500 ms delay because the fragment's view may have
                // been destroyed in the meantime.
                requireView().findViewById<RadioButton>(R.id.rbStats2).postDelayed({
                    count++
                    (activity as? WrongDetailActivity)?.questionNumPlus()
                    if (view != null) {
                        updateSubjectData()
                    }
                }, 500)
            }
        }
    }

    /**
     * cardId is read in showRightView, so it affects answers given after this call.
     */
    fun setCardId(cardId: Int) {
        this.cardId = cardId
    }

    /**
     * Stops the shared player so a clip does not keep playing after the screen is gone.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        VoicePlayerTool.getInstance().release()
    }
}
