/*
 * Runs a picture-book lesson step in two stages: reading comes first, and follow-reading unlocks
 * after it. Each stage swaps a child fragment into the frame container and hides the cover layout.
 * Sentence data arrives through newInstance or setData, and initData copies saved progress from
 * practiceResult into those items. The child fragments report back through updateReadState and
 * updateFollowState, and onBackPress removes whichever child is showing. The isCompleteReading
 * flag gates both follow-reading and result building, while completeCount carries follow progress
 * between child fragments.
 */
package student.lesson.v2.learn.practice.fragment.cartoon_book

import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.gson.Gson
import lib.common.imageloader.ImageLoader
import lib.voice.VoiceScoreTool
import student.lesson.R
import student.lesson.v2.cartoon.activity.ClockInReadFollowActivity
import student.lesson.v2.cartoon.beans.AnswerBean
import student.lesson.v2.cartoon.beans.AnswerJson
import student.lesson.v2.learn.PracticeResult
import student.lesson.v2.learn.detail.LearnDetailActivity
import student.lesson.v2.learn.listener.OnBackPressListener
import student.lesson.v2.learn.practice.AbstractPracticeFragment

class Part23Fragment : AbstractPracticeFragment(), OnBackPressListener {
    /**
     * Items get restored answers in initData and are read back when results are built; the list
     * size is the divisor in getAverageScore.
     */
    private val dialogReadingList = mutableListOf<CartoonBean>()
    private var part23ReadFragment: Part23ReadFragment? = null
    private var part23FollowFragment: Part23FollowFragment? = null
    private var part23FollowCompleteFragment: Part23FollowCompleteFragment? = null
    /**
     * -1 means no progress is known yet; it is passed to Part23FollowFragment.newInstance and
     * updated from getFollowProgress on completion or on back.
     */
    private var completeCount = -1
    private var isCompleteReading = false
    private var isClockIn = false
    /**
     * Stays 0 until the follow button is first pressed; getPracticeResultProgress treats 0 as no
     * time spent in follow-reading.
     */
    private var mStartTime = 0L

    /**
     * Copies the element references into this fragment's own list, so later adds or removes on the
     * caller's list do not affect it, but edits to the items themselves are shared.
     */
    fun setData(dialogReadingList: List<CartoonBean>) {
        this.dialogReadingList.clear()
        this.dialogReadingList.addAll(dialogReadingList)
    }

    override fun getLayoutId(): Int {
        return R.layout.sl_fragment_cartoon_text_reading
    }

    override fun initView() {
        val partImg = arguments?.getString("partImg")
        // This is a nullable Boolean when arguments are absent, which is why the check below
        // compares with == true.
        val canFollow = arguments?.getBoolean("canFollow", false)
        isClockIn = arguments?.getBoolean("isClockIn", false) ?: false
        ImageLoader.loadCornerImage(
            mContext,
            requireView().findViewById(R.id.img_cartoon_book),
            partImg,
            16f
        )
        if (canFollow == true) {
            isCompleteReading = true
        }
        requireView().findViewById<ImageButton>(R.id.btn_cartoon_follow)
            .setImageResource(if (isCompleteReading) R.drawable.sl_btn_follow else R.drawable.sl_btn_say_book)
    }

    override fun initData() {
        // Set before super.initData runs, so the homework flag is already in place during the base
        // setup.
        if (isClockIn) super.isHomework = true
        super.initData()
        // If any of the three saved lists is null, restoration is skipped and the reading stage
        // stays locked.
        practiceResult?.let {
            val audioMarks = it.audioMarks ?: return@let
            val audioUrls = it.audioUrls ?: return@let
            val practiceIds = it.practiceIds ?: return@let
            // 记录长度不一致，丢弃进度
            if (audioMarks.size != audioUrls.size ||
                audioMarks.size != practiceIds.size
            ) {
                deleteProgress()
                return@let
            }
            // When saved entries cover every sentence, the last one is left unrestored: with 5
            // sentences and 5 saved ids, items 0–3 are filled and completeCount is 4; with 3 saved
            // ids out of 5, items 0–2 are filled and completeCount is 3.
            val size = if (practiceIds.size == dialogReadingList.size) {
                practiceIds.size - 1
            } else {
                practiceIds.size
            }
            completeCount = size
            for (i in 0 until size) {
                dialogReadingList[i].apply {
                    userAnswerAudio = audioUrls[i]
                    // Saved marks are strings, and toInt throws NumberFormatException on a
                    // non-numeric mark.
                    score = audioMarks[i].toInt()
                    // A non-empty voiceFile marks the item as answered; getPracticeResultProgress
                    // stops at the first item without one.
                    voiceFile = "read"
                }
            }
            isCompleteReading = true
        }
    }

    override fun initListener() {
        requireView().findViewById<ImageButton>(R.id.btn_cartoon_follow).setOnClickListener(this)
        requireView().findViewById<ImageButton>(R.id.btn_cartoon_read).setOnClickListener(this)
    }

    override fun onMultiClick(v: View?) {
        super.onMultiClick(v)
        when (v?.id) {
            R.id.btn_cartoon_read -> {
                // Replaces this fragment's arguments with a bundle that holds only
                // practiceArguments, so the partImg, canFollow and isClockIn keys are no longer
                // present afterwards.
                arguments = Bundle().apply {
                    putParcelable("practiceArguments", practiceArguments)
                }
                // A fresh read fragment is created on every tap and replaces whatever child is in
                // the frame.
                part23ReadFragment = Part23ReadFragment().apply {
                    setData(dialogReadingList, isClockIn)
                }
                when (activity) {
                    is LearnDetailActivity -> (activity as LearnDetailActivity).setTitleContent("绘本阅读")
                    is ClockInReadFollowActivity -> (activity as ClockInReadFollowActivity).setTitleContent(
                        "绘本阅读"
                    )
                }
                // The commit is applied asynchronously, while the visibility swap below takes
                // effect at once.
                childFragmentManager.beginTransaction()
                    .replace(R.id.frame_cartoon_book, part23ReadFragment!!).commit()
                requireView().findViewById<ConstraintLayout>(R.id.rl_cartoon_book).visibility =
                    View.GONE
                requireView().findViewById<FrameLayout>(R.id.frame_cartoon_book).visibility =
                    View.VISIBLE
            }
            R.id.btn_cartoon_follow -> {
                if (isCompleteReading) {
                    // Practice arguments are handed over only outside clock-in mode; the follow
                    // fragment starts from completeCount.
                    part23FollowFragment = Part23FollowFragment.newInstance(
                        dialogReadingList,
                        completeCount,
                        if (!isClockIn) practiceArguments else null,
                        isClockIn = isClockIn
                    )
                    // Restarted on every entry into follow-reading, so only the latest session's
                    // time counts toward learnTime.
                    mStartTime = System.currentTimeMillis()
                    when (activity) {
                        is LearnDetailActivity -> (activity as LearnDetailActivity).setTitleContent(
                            "绘本跟读"
                        )
                        is ClockInReadFollowActivity -> (activity as ClockInReadFollowActivity).setTitleContent(
                            "绘本跟读"
                        )
                    }
                    childFragmentManager.beginTransaction()
                        .replace(R.id.frame_cartoon_book, part23FollowFragment!!).commit()
                    requireView().findViewById<ConstraintLayout>(R.id.rl_cartoon_book).visibility =
                        View.GONE
                    requireView().findViewById<FrameLayout>(R.id.frame_cartoon_book).visibility =
                        View.VISIBLE
                } else {
                    showToast("需要先完成绘本阅读哦~")
                }
            }
        }
    }

    /**
     * The clock-in activity is told about the change whatever the value is; only a true value
     * tears down the read fragment, restores the cover and shows the finish dialog.
     */
    fun updateReadState(isCompleteReading: Boolean) {
        this.isCompleteReading = isCompleteReading
        if (isClockIn) (activity as? ClockInReadFollowActivity)?.updateBookState()
        if (isCompleteReading) {
            val fragment = childFragmentManager.findFragmentById(R.id.frame_cartoon_book)
            if (fragment != null && fragment is Part23ReadFragment) {
                childFragmentManager.beginTransaction().remove(fragment).commit()
            }
            requireView().findViewById<ConstraintLayout>(R.id.rl_cartoon_book).visibility =
                View.VISIBLE
            requireView().findViewById<FrameLayout>(R.id.frame_cartoon_book).visibility =
                View.GONE
            showDialog()
        }
    }

    /**
     * This acts only when following is complete and the showing child is the follow fragment; its
     * progress is saved before the complete screen replaces it.
     */
    fun updateFollowState(isCompleteFollow: Boolean) {
        val fragment = childFragmentManager.findFragmentById(R.id.frame_cartoon_book)
        if (isCompleteFollow && fragment != null) {
            if (isCompleteFollow && fragment is Part23FollowFragment) {
                completeCount = fragment.getFollowProgress()
                part23FollowCompleteFragment = Part23FollowCompleteFragment()
                part23FollowCompleteFragment!!.setData(dialogReadingList, isClockIn)
                childFragmentManager.beginTransaction()
                    .replace(R.id.frame_cartoon_book, part23FollowCompleteFragment!!)
                    .commit()
                requireView().findViewById<ConstraintLayout>(R.id.rl_cartoon_book).visibility =
                    View.GONE
                requireView().findViewById<FrameLayout>(R.id.frame_cartoon_book).visibility =
                    View.VISIBLE
            }
        }
    }

    private fun showDialog() {
        if (isCompleteReading) {
            // The follow button switches from the say-book image to the follow image once reading
            // is complete.
            ImageLoader.clear(mContext, requireView().findViewById<ImageButton>(R.id.btn_cartoon_follow))
            requireView().findViewById<ImageButton>(R.id.btn_cartoon_follow)
                ?.setImageResource(R.drawable.sl_btn_follow)
            FinishReadDialog.show(childFragmentManager)
        }
    }

    override fun getPracticeResultProgress(): PracticeResult? {
        // Returns null until reading is complete, so no result exists before then.
        if (!isCompleteReading) return null
        // Seconds since follow-reading last started plus the time already saved, e.g. 90 s now
        // plus 120 s saved gives 210. mStartTime is 0 until the follow button is pressed, so
        // before that the first term is 0.
        val learnTime = (if (mStartTime > 0L) (System.currentTimeMillis() - mStartTime) / 1000 else 0L) +
                (if (practiceResult != null) practiceResult?.learnTime!! else 0L)
        val scoreList = mutableListOf<String>()
        val userAnswerList = mutableListOf<String>()
        val practiceIds = mutableListOf<String>()
        // Builds the score, audio and id lists in parallel, up to the first unanswered item; in
        // homework or clock-in mode, an answered item with no audio aborts with a toast that gives
        // the 1-based sentence number.
        for ((i, item) in dialogReadingList.withIndex()) {
            if (TextUtils.isEmpty(item.voiceFile)) break
            if ((isHomework || isClockIn) && TextUtils.isEmpty(item.userAnswerAudio)) {
                showToast("请重新跟读第${i + 1}条句子")
                return null
            }
            // Missing audio becomes "" so the three lists keep equal lengths.
            item.userAnswerAudio?.also { userAnswerList.add(it) } ?: userAnswerList.add("")
            scoreList.add("${item.score}")
            practiceIds.add(item.practiceId)
        }
        // audioUrls is filled only in homework mode; initData skips restoration when audioUrls is
        // null, so a result built here outside homework mode would not be restored from.
        return PracticeResult(
            learnTime,
            results = null,
            audioMarks = scoreList,
            audioUrls = if (isHomework) userAnswerList else null,
            practiceIds = practiceIds,
            userRecordUrl = ""
        ).apply {
            // The average covers the whole list, including unanswered items that keep their
            // default score.
            averageScore = getAverageScore()
        }
    }

    fun submitResult() {
        // Clock-in mode sends the JSON answers and the average to the activity; otherwise a null
        // progress result means completeListener is not called.
        if (isClockIn) {
            (activity as ClockInReadFollowActivity?)?.submitResult(getAnswerJson(), getAverageScore())
        } else {
            getPracticeResultProgress()?.let { completeListener?.onComplete(it, it.averageScore) }
        }
    }

    /**
     * Integer division truncates: scores 80, 75 and 90 give 245 / 3 = 81. The list must not be
     * empty, because Int division by zero throws.
     */
    private fun getAverageScore(): Int {
        var totalScore = 0
        dialogReadingList.forEach { totalScore += it.score }
        return totalScore / dialogReadingList.size
    }

    /**
     * Every item must have non-null userAnswerAudio and dialogImage, because the !! operators
     * throw otherwise.
     */
    private fun getAnswerJson(): String {
        val answerList = mutableListOf<AnswerJson>()
        dialogReadingList.forEach {
            answerList.add(
                AnswerJson(
                    it.practiceId,
                    it.userAnswerAudio!!,
                    it.dialogImage!!,
                    it.score,
                    it.sentence
                )
            )
        }
        val json = Gson().toJson(AnswerBean(answerList))
        Log.i("toJson", json)
        return json
    }

    /**
     * Returns true when a child is showing, which consumes the back press; false leaves handling
     * to the caller.
     */
    override fun onBackPress(): Boolean {
        val fragment = childFragmentManager.findFragmentById(R.id.frame_cartoon_book)
        if (fragment != null) {
            // 暂停播放
            stopPlayAudio()
            // 停止录音
            if (VoiceScoreTool.getInstance().isRecording) {
                VoiceScoreTool.getInstance().stopRecord()
            }
            if (fragment is Part23FollowFragment) {
                // Saves follow progress so that the next Part23FollowFragment.newInstance call
                // receives it.
                completeCount = fragment.getFollowProgress()
            }
            val transaction = childFragmentManager.beginTransaction()
            transaction.remove(fragment)
            requireView().findViewById<ConstraintLayout>(R.id.rl_cartoon_book).visibility =
                View.VISIBLE
            requireView().findViewById<FrameLayout>(R.id.frame_cartoon_book).visibility = View.GONE
            // The visibility is switched before the removal commits, because the transaction is
            // applied asynchronously.
            transaction.commit()
            return true
        }
        return false
    }

    companion object {
        /**
         * The sentence list is set directly on the instance, while the image and flags travel in
         * arguments that initView reads.
         */
        fun newInstance(
            dialogReadingList: List<CartoonBean>,
            partImg: String?,
            canFollow: Boolean,
            isClockIn: Boolean = false
        ): Part23Fragment {
            val fragment = Part23Fragment()
            fragment.setData(dialogReadingList)
            val bundle = Bundle().apply {
                putString("partImg", partImg)
                putBoolean("canFollow", canFollow)
                putBoolean("isClockIn", isClockIn)
            }
            fragment.arguments = bundle
            return fragment
        }

    }
}
