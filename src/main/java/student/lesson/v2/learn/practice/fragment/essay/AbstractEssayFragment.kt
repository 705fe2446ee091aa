/*
 * Runs a read-aloud practice list in which one sentence row is open at a time: the row's original
 * audio plays, the learner records, and a scoring engine sends back a score that is written into
 * the row. The flags isPlaying, isRecording and isScoring are set by the callbacks of the shared
 * player and scorer, and they decide which taps are ignored. getAdapterRecordView caches the views
 * of the open row, which the recording and playback helpers then change. It runs 500 ms after a
 * row opens or rebinds so the row is laid out first. Subclasses implement handleResultAndSubmit,
 * which receives the adapter data when the finish button is tapped.
 */
package student.lesson.v2.learn.practice.fragment.essay

import android.graphics.drawable.AnimationDrawable
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import androidx.collection.ArrayMap
import androidx.collection.SparseArrayCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson

import lib.common.imageloader.ImageLoader
import lib.common.utils.VoicePlayerTool
import lib.student.beans.question.essay.EssayRepeatItem
import lib.student.beans.question.essay.UserAnswerScore
import lib.student.view.RecordingView
import lib.voice.VoiceScoreTool
import lib.voice.lanvatia.LanvatiaTool
import lib.voice.lanvatia.result.SentenceResponse
import lib.voice.lanvatia.utils.LanvatiaHelper

import student.lesson.R
import student.lesson.improve.dialog.ScoreDialog
import student.lesson.question.getChivoxScoreContent
import student.lesson.v2.learn.practice.AbstractPracticeFragment
import student.lesson.v2.learn.practice.adapter.EssayRepeatAdapter

abstract class AbstractEssayFragment : AbstractPracticeFragment() {

    /**
     * Views of the open row, replaced on each getAdapterRecordView call; until then they are null
     * and every use goes through ?. so nothing happens.
     */
    private var txtRecordTips: TextView? = null
    private var imgWaveLeft: ImageView? = null
    private var imgWaveRight: ImageView? = null
    protected var imgPlayOriginal: ImageButton? = null
    protected var imgPlayMe: ImageButton? = null
    private var imgStar: ImageView? = null
    private var txtScore: TextView? = null
    protected var recordingView: RecordingView? = null
    /**
     * Set in initData; initView reads it and isShowScore, so the adapter gets these values only if
     * initData ran first.
     */
    private var bookId = 0

    /**
     * When true, onEnd also builds a UserAnswerScore for the row from the detailed engine result.
     */
    protected var isNeedUserAnswerScore = false

    protected var startTime: Long = 0
    private lateinit var mAdapter: EssayRepeatAdapter
    protected var sentenceList: MutableList<EssayRepeatItem> = mutableListOf()

    /**
     * Score per adapter position; a second recording of the same row overwrites the earlier score.
     */
    protected var scoreSparseArray: SparseArrayCompat<Int> = SparseArrayCompat()
    /**
     * Maps a local recording path to its uploaded URL, filled by uploadAudioSuccess.
     */
    protected var audioUrlArrayMap: ArrayMap<String, String> = ArrayMap()
    /**
     * Chooses which button the player callbacks animate, and whether a tap on a play button means
     * stop or play.
     */
    private var isPlayOriginal = true
    /**
     * Starts true, so row taps are ignored until the player's onEnd clears it.
     */
    internal var isPlaying = true
    /**
     * Read by the layout manager on every scroll check; disableScroll's argument is the new value,
     * so false blocks vertical scrolling.
     */
    private var isRecyclerViewCanScroll = true
    internal var isRecording = false
    internal var isScoring = false
    /**
     * Row that a finished score is written to; set when a row is opened.
     */
    internal var itemPosition = 0
    /**
     * Passed to ScoreDialog; initData changes it only when scores are hidden.
     */
    internal var scoreModel = 1
    private var isShowScore = true

    override fun getLayoutId() = R.layout.sl_fragment_part5_v2

    /**
     * Copies into the existing list rather than replacing it, because initView hands this same
     * list object to the adapter.
     */
    fun setData(sentenceList: List<EssayRepeatItem>) {
        this.sentenceList.clear()
        this.sentenceList.addAll(sentenceList)
    }

    override fun initView() {
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.recycler_view)

        // Scrolling is allowed only while the flag is true and the base manager would scroll.
        recyclerView.layoutManager = object : LinearLayoutManager(mContext) {
            override fun canScrollVertically(): Boolean {
                return isRecyclerViewCanScroll && super.canScrollVertically()
            }
        }
        var url: String? = null
        // Opens the first row and picks its audio; an empty list leaves url null.
        if (sentenceList.isNotEmpty()) {
            sentenceList[0].isOpen = true
            url = sentenceList[0].audio
        }

        val adapter = EssayRepeatAdapter(
            sentenceList,
            bookId == 14,
            isShowScore,
            util.BookConstant.isNewOriental(
                bookId
            )
        )
        adapter.addChildClickViewIds(R.id.img_btn_play, R.id.img_btn_play_me, R.id.recording_view)
        adapter.setRecyclerView(requireView().findViewById(R.id.recycler_view))

        requireView().findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter
        mAdapter = adapter

        // The delay lets the adapter bind row 0 before its views are looked up; the null view
        // check skips the work if the fragment's view is already gone.
        requireView().findViewById<RecyclerView>(R.id.recycler_view).postDelayed({
            if (this@AbstractEssayFragment.view == null) return@postDelayed
            getAdapterRecordView(0)
            playAudio(url)
        }, 500)

        // Scrolling stays off until the first playback ends and the player's onEnd turns it back
        // on.
        disableScroll(false)

        startTime = System.currentTimeMillis()

        // With an empty list all() is true, so finish starts enabled.
        enableFinishButton()
    }

    override fun initData() {
        super.initData()

        val levelId = practiceArguments?.levelId ?: 0
        bookId = practiceArguments?.bookId ?: 0
        isShowScore = util.BookConstant.isShowScore(bookId, levelId)
        // Hidden scores switch the dialog mode to 4 for books isNewOriental accepts, else 3.
        if (!isShowScore) {
            scoreModel =
                if (util.BookConstant.isNewOriental(bookId)) 4 else 3
        }
    }


    override fun initListener() {
        super.initListener()
        requireView().findViewById<Button>(R.id.btn_finish).setOnClickListener(this)

        // A row can be opened only when nothing is playing, recording or scoring, and tapping the
        // row already open does nothing. The cached views refresh after 500 ms, and the original
        // audio plays only if the row has no recording yet.
        mAdapter.setOnItemClickListener { adapter, _, position ->

            if (isRecording || isPlaying || isScoring) {
                return@setOnItemClickListener
            }

            if (adapter is EssayRepeatAdapter) {
                val item = adapter.getItem(position)
                if (item.isOpen) {
                    return@setOnItemClickListener
                }
                adapter.open(position)
                itemPosition = position
                requireView().findViewById<RecyclerView>(R.id.recycler_view).postDelayed({
                    if (this@AbstractEssayFragment.view == null) return@postDelayed
                    getAdapterRecordView(position)

                    currPracticeId = item.practiceId.toInt()
                    if (TextUtils.isEmpty(item.voiceFile)) {
                        playAudio(item.audio)
                        isPlaying = true
                    }

                }, 500)
            }
        }

        mAdapter.setOnItemChildClickListener { adapter, view, i ->

            val item = mAdapter.getItem(i)
            when (view.id) {
                // Acts as a toggle: while recording, a tap calls stopRecord(1000). Otherwise it
                // starts sentence scoring with text from getChivoxScoreContent, or returns without
                // starting if the context is null.
                R.id.recording_view -> {
                    if (isPlaying) return@setOnItemChildClickListener
                    disableScroll(false)

                    if (isScoring) {
                        showToast("正在打分，请稍等")
                        return@setOnItemChildClickListener
                    }
                    if (isRecording) {
                        VoiceScoreTool.getInstance().stopRecord(1000)
                    } else {
                        VoiceScoreTool.getInstance()
                            .startRecord(VoiceScoreTool.RECORD_SENTENCE_SKEGN, getChivoxScoreContent(item?.sentence), mContext?:return@setOnItemChildClickListener)
                        isRecording = true
                    }
                }

                // Stops only when the original is what is playing; if the learner's own recording
                // is playing, the original starts instead.
                R.id.img_btn_play -> {
                    if (isPlayOriginal && isPlaying) {
                        stopPlayAudio()
                    } else {
                        playAudio(item?.audio)
                        isPlayOriginal = true
                    }
                }
                // Same toggle for the learner's own recording, stored on the row as voiceFile.
                R.id.img_btn_play_me -> {
                    if (!isPlayOriginal && isPlaying) {
                        stopPlayAudio()
                    } else {
                        playAudio(item?.voiceFile)
                        isPlayOriginal = false
                    }
                }
            }
        }

        // Recording and scrolling are locked while audio plays and unlocked when it ends.
        VoicePlayerTool.getInstance().setOnPlayCallBack(object : VoicePlayerTool.OnPlayCallBack {
            override fun onStart(voiceDuration4NS: Int) {
                isPlaying = true
                startButtonAnimation(if (isPlayOriginal) imgPlayOriginal else imgPlayMe)
                recordingView?.isEnabled = false
                disableScroll(false)
            }

            override fun onEnd() {
                isPlaying = false
                stopButtonAnimation(if (isPlayOriginal) imgPlayOriginal else imgPlayMe)
                recordingView?.isEnabled = true
                disableScroll(true)
            }

        })

        // A recording goes onStart, then onRecordEnd (which sets isScoring), then either onEnd or
        // onRecordMarkError.
        VoiceScoreTool.getInstance().setOnCallBack(object : VoiceScoreTool.OnCallBack {
            override fun onStart(voiceDuration: Long) {
                isRecording = true
                recordingView?.start(voiceDuration)
                startRecording()
                disableScroll(false)
            }

            // The score string is parsed with toInt, so "85" is stored as 85 at itemPosition,
            // while a non-numeric string throws NumberFormatException. The dialog shows only when
            // the fragment is visible.
            override fun onEnd(score: String, file: String) {
                isScoring = false
                scoreSparseArray.put(itemPosition, score.toInt())
                if (isVisible) {
                    ScoreDialog.show(childFragmentManager, score.toInt(), scoreModel)
                }

                val recyclerView = requireView().findViewById<RecyclerView>(R.id.recycler_view)
                val adapter = recyclerView.adapter as EssayRepeatAdapter?
                val item = adapter?.getItem(itemPosition)

                // Only homework uploads the recording; uploadAudioSuccess then records its URL.
                if (isHomework) {
                    //上传音频
                    uploadAudioFile(file, item?.practiceId)
                }

                disableScroll(true)

                // Word-level details come from the last result held by LanvatiaTool, not from the
                // score argument. They are used to colour the sentence and, when requested, to
                // fill in the detailed scores.
                val sentenceResponse = LanvatiaTool.getInstance().dataInfo

                val response =
                    Gson().fromJson(sentenceResponse, SentenceResponse::class.java)

                // Colours the row's sentence from the word-level details of the parsed result.
                val spanByScoreResult =
                    LanvatiaHelper.getSpanByScoreResult(item?.sentence, response.result.details)
                item?.sentenceSpan = spanByScoreResult?.spannableString
                item?.score = score.toInt()
                item?.voiceFile = file

                if (isNeedUserAnswerScore) {
                    val result = response.result
                    item?.userAnswerScore = UserAnswerScore(
                        result.rhythm?.overall ?: 0,
                        result.fluency?.overall ?: 0,
                        result.overall,
                        result.integrity,
                        result.accuracy,
                        null,
                        response.refText
                    )
                }

                // Rebinding may replace the row's views, so the cached references are fetched
                // again after 500 ms.
                adapter?.notifyItemChanged(itemPosition)

                requireView().findViewById<RecyclerView>(R.id.recycler_view).postDelayed({
                    if (this@AbstractEssayFragment.view == null) return@postDelayed
                    getAdapterRecordView(itemPosition)
                }, 500)

                // A new voiceFile may complete the set, so finish is checked again.
                enableFinishButton()
            }

            // Posted to the RecyclerView so the state reset and the toast happen on the main
            // thread.
            override fun onRecordMarkError(str: String) {
                requireView().findViewById<RecyclerView>(R.id.recycler_view).post {
                    isScoring = false
                    disableScroll(true)
                    showToast("打分失败，请重新跟读")
                }
            }

            // Switches from recording to scoring and restores the row's idle look while the score
            // is pending.
            override fun onRecordEnd() {
                isRecording = false
                isScoring = true
                recordingView?.stop()
                stopRecording()
            }

            override fun onEnd2(audioUrl: String) {

            }

        })

    }

    /**
     * Uses the adapter's current list, or an empty list if no adapter is attached.
     */
    override fun onMultiClick(v: View?) {
        super.onMultiClick(v)
        if (v?.id == R.id.btn_finish) {
            val recyclerView = requireView().findViewById<RecyclerView>(R.id.recycler_view)
            val adapter = recyclerView.adapter as EssayRepeatAdapter?
            val dataList = adapter?.data ?: mutableListOf()

            handleResultAndSubmit(dataList)
        }
    }

    abstract fun handleResultAndSubmit(dataList: MutableList<EssayRepeatItem>)

    override fun uploadAudioSuccess(audioLocalPath: String, audioUrl: String) {
        audioUrlArrayMap.put(audioLocalPath, audioUrl)
    }

    /**
     * Positions outside the adapter data leave the previous cache as it was. getViewByPosition can
     * give null for a row that is not laid out, and the nullable casts keep that null.
     */
    internal fun getAdapterRecordView(position: Int) {
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.recycler_view)
        val adapter = recyclerView.adapter
        if (adapter is EssayRepeatAdapter) {
            if (adapter.data.size > position) {
                val recordingView = adapter.getViewByPosition(
                    position,
                    R.id.recording_view
                ) as RecordingView?
                println("是否相等 ${(recordingView == this.recordingView)}")
                this.recordingView = recordingView

                imgPlayOriginal =
                    adapter.getViewByPosition(position, R.id.img_btn_play) as ImageButton?
                imgPlayMe =
                    adapter.getViewByPosition(position, R.id.img_btn_play_me) as ImageButton?
                imgWaveLeft =
                    adapter.getViewByPosition(position, R.id.img_recording_start) as ImageView?
                imgWaveRight =
                    adapter.getViewByPosition(position, R.id.img_recording_right) as ImageView?
                txtRecordTips =
                    adapter.getViewByPosition(position, R.id.txt_click_recording_tips) as TextView?
                imgStar = adapter.getViewByPosition(position, R.id.img_my_voice_star) as ImageView?
                txtScore = adapter.getViewByPosition(position, R.id.txt_my_voice_score) as TextView?
            }
        }
    }


    /**
     * Hides both play buttons, the score and the star, and shows the two animated wave images with
     * the "finish recording" tip.
     */
    internal fun startRecording() {
        imgPlayMe?.isVisible = false
        imgPlayOriginal?.isVisible = false
        txtScore?.isVisible = false
        imgStar?.isVisible = false
        imgWaveLeft?.isVisible = true
        txtRecordTips?.text = getString(R.string.sl_click_button_finish_recording_tips)
        imgWaveRight?.isVisible = true
        imgWaveLeft?.let { ImageLoader.loadGif(mContext, it, R.drawable.sound_wave_white) }
        imgWaveRight?.let { ImageLoader.loadGif(mContext, it, R.drawable.sound_wave_white) }
    }

    /**
     * Only the original play button returns here; imgPlayMe, the score and the star stay hidden.
     */
    internal fun stopRecording() {
        imgPlayOriginal?.isVisible = true
        txtRecordTips?.text = getString(R.string.sl_click_button_start_recording_tips)
        imgWaveLeft?.apply {
            this.isVisible = false
            ImageLoader.clear(mContext, this)
        }
        imgWaveRight?.apply {
            this.isVisible = false
            ImageLoader.clear(mContext, this)
        }
    }

    /**
     * Rewinds to frame 0 before starting so each playback animates from the first frame; other
     * drawable types are left alone.
     */
    private fun startButtonAnimation(button: ImageButton?) {
        val drawable = button?.drawable
        if (drawable is AnimationDrawable) {
            drawable.selectDrawable(0)
            drawable.start()
        }
    }

    /**
     * Stops and then rewinds, so the button rests on its first frame.
     */
    private fun stopButtonAnimation(button: ImageButton?) {
        val drawable = button?.drawable
        if (drawable is AnimationDrawable) {
            drawable.stop()
            drawable.selectDrawable(0)
        }
    }

    /**
     * Finish is enabled only when every row has a non-empty voiceFile; without an adapter the
     * button is left unchanged. Reversing the list changes only the order in which rows are
     * checked.
     */
    internal fun enableFinishButton() {
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.recycler_view)
        val adapter = recyclerView.adapter as EssayRepeatAdapter?
        val enable = adapter?.data?.reversed()?.all {
            !TextUtils.isEmpty(it.voiceFile)
        } ?: return

        requireView().findViewById<Button>(R.id.btn_finish).isEnabled = enable
    }

    internal fun disableScroll(canScroll: Boolean) {
        isRecyclerViewCanScroll = canScroll
    }

    /**
     * Releases the shared player and scorer whose callbacks this fragment set, before the base
     * class tears down the view.
     */
    override fun onDestroyView() {
        VoicePlayerTool.getInstance().release()
        VoiceScoreTool.getInstance().release()
        super.onDestroyView()
    }
}
