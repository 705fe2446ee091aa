/*
 * Drives a list of reading sentences in which one row at a time is selected; the selected row
 * auto-plays its reference audio, lets the learner record, and shows the resulting score. Binding
 * the selected row caches its item, audio URL, sentence and holder in adapter fields, and the
 * click handlers and the player and scorer listeners installed by resetCallBack all act on those
 * fields. The flags mIsPlaying, mIsRecordPlaying and startRecording serve as shared guards, so
 * playing, recording and replaying one's own voice block each other. A finished recording updates
 * the item's voiceFile and score, colours words by per-word score, shows a score dialog and
 * reports progress through OnActionCallBack.
 */
package student.lesson.question.reading

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.AnimationDrawable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import com.google.gson.Gson
import lib.common.base.BaseAdapter
import lib.common.bean.channel.ChannelProperties
import lib.common.imageloader.ImageLoader
import lib.common.utils.LoadTool
import lib.common.utils.VoicePlayerTool
import lib.student.beans.question.essay.EssayRepeatItem
import lib.student.beans.question.essay.UserAnswerScore
import lib.voice.VoiceScoreTool
import lib.voice.lanvatia.LanvatiaTool
import lib.voice.lanvatia.result.Details
import lib.voice.lanvatia.result.SentenceResponse
import student.lesson.R
import student.lesson.improve.dialog.ScoreDialog
import student.lesson.question.handleSpecialSymbolToSpan
import student.lesson.utils.ButtonUtilTalk
import student.lesson.view.VoiceProgressView
import util.BookConstant
import util.NewOrientalUtil

class TextReadingAdapter(context: Context) : BaseAdapter<EssayRepeatItem>(context) {

    /**
     * True from the scorer's first onStart until recording stops or fails; while set, row
     * switching, reference playback and replay are refused.
     */
    private var startRecording = false

    /**
     * Holder of the selected row; the listeners dereference it with !!, so a row must be bound as
     * selected or clicked before any playback or recording event arrives.
     */
    private var mNowHolder: MViewHolder? = null
    /**
     * Set by updateStatus(true), the play button and replay, and cleared by the player's onEnd or
     * onErr; it also blocks the record button and row switching.
     */
    private var mIsPlaying = false
    /**
     * Marks playback as a replay of the learner's own recording, so the player listener animates
     * imgPlayMe instead of imgBtnPlay.
     */
    private var mIsRecordPlaying = false
    private var mNowData: EssayRepeatItem? = null

    /**
     * Starts at -1, so no row is selected and nothing auto-plays until a row is clicked or
     * setSelectIndex is called.
     */
    private var mSelectIndex = -1
    private var mIsNextEnableFlag = true
    /**
     * Keeps the first holder bound for each position; because of the containsKey check, later
     * binds of the same position don't replace it.
     */
    private val map = LinkedHashMap<Int, MViewHolder>()
    private var mIsFirstPlaying = true
    private var mNowVoiceText = ""
    private var mNowVoiceUrl = ""
    /**
     * Filled from the item's voiceFile when the selected row is bound, or from the scorer's result
     * path; used for replay and for uploadAudio.
     */
    private var mNowRecordFile = ""
    private var mNowScore = ""
    private var mViewLoadFlag = false

    /**
     * Inclusive bounds of the substitute score drawn in the scorer's onEnd; with defaults,
     * (75..85).random() yields 75 to 85.
     */
    var max = 85
    var min = 75
    private var num = 0

    /**
     * Number of consecutive recordings scoring below 40; a score of 40 or more, or selecting
     * another row, resets it to 0.
     */
    private var count1 = 0

    private var isNewOriental = false
    /**
     * Decides whether results show as stars or as a numeric score, so it needs calling before rows
     * are bound or recordings finish.
     */
    fun setBookId(bookId: Int) {
        this.isNewOriental = BookConstant.isNewOriental(bookId)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder<EssayRepeatItem> {
        val view = LayoutInflater.from(mContext).inflate(R.layout.item_recycler_text_and_reading, parent, false)
        return MViewHolder(view)
    }

    /**
     * The click listener is reattached on every bind and captures this position; a switch is
     * ignored while audio plays or a recording runs.
     */
    override fun onBindViewHolder(holder: ViewHolder<in EssayRepeatItem>, position: Int, itemViewType: Int) {
        super.onBindViewHolder(holder, position, itemViewType)
        val nHolder = holder as MViewHolder
        nHolder.itemView().setOnClickListener {
            isOnClick = true
            if (mSelectIndex != position && !mIsPlaying && !startRecording) {
                count1 = 0
                // mNowData still holds the previously selected item here, so the flag reflects
                // whether that item was recorded; the new item is cached only when the rebind
                // below runs.
                mCallBack?.updateScrollStatus(!TextUtils.isEmpty(mNowData?.voiceFile))
                mSelectIndex = position
                mNowHolder = nHolder
                mCallBack?.onItemClick(position)
                // Re-registers the tool listeners before the rebind, since the rebind starts
                // playback whose events must reach this adapter.
                resetCallBack()
                // The full rebind reruns the selected-row branch, which caches the new row's
                // state, and updateStatus(true) then starts its audio.
                notifyDataSetChanged()
            }
        }


        // Only the selected row refreshes the shared fields; other rows just get their unselected
        // look.
        if (mSelectIndex == position) {
            mNowData = mData!![position]
            mNowVoiceUrl = mNowData?.audio ?: ""
            mNowVoiceText = mNowData?.sentence.orEmpty()
            mNowHolder = nHolder //当前使用的holder
            if (!TextUtils.isEmpty(mNowData?.voiceFile.orEmpty())) {
                mNowRecordFile = mNowData?.voiceFile.orEmpty()
                nHolder.imgPlayMe.visibility = View.VISIBLE
                mNowHolder!!.txtMyVoiceScore.visibility = if (isNewOriental) View.GONE else View.VISIBLE
                // A stored score of 72 shows as "72分"; a null score shows "0分".
                mNowHolder!!.txtMyVoiceScore.text = "${mNowData?.score ?: 0}分"
            } else { //未录音
                mIsFirstPlaying = true
                nHolder.imgPlayMe.visibility = View.GONE
                mNowHolder!!.txtMyVoiceScore.visibility = View.INVISIBLE
            }
        }
        // Replaces the headphone icon that initView sets for every row.
        if (ChannelProperties.isSuZhouXDFChannel()) {
            nHolder.imgPlayMe.setImageResource(R.drawable.playvoice)
        }
        // Runs for each bound row; the selected row starts its reference audio again on every
        // rebind, including those triggered by setSelectIndex.
        nHolder.updateStatus(mSelectIndex == position)
        if (!map.containsKey(position)) map[position] = nHolder
    }

    fun setIsNextEnable(isEnable: Boolean) {
        mIsNextEnableFlag = isEnable
    }

    /**
     * Selecting by code rebinds all rows, so the new row auto-plays; unlike a click it neither
     * resets count1 nor calls resetCallBack.
     */
    fun setSelectIndex(index: Int) {
        mSelectIndex = index
        notifyDataSetChanged()
    }

    /**
     * Inner class, so it reads and writes the adapter's shared state; one OnClickListener serves
     * the play, record, replay and score views.
     */
    private inner class MViewHolder(view: View) : ViewHolder<EssayRepeatItem>(view), View.OnClickListener {

        lateinit var layoutTop: ConstraintLayout
        lateinit var txtSubtitle: TextView
        lateinit var imgRecordingRight: ImageView //录音显示右波浪线
        lateinit var imgRecordingLeft: ImageView //录音显示左波浪线
        lateinit var imgMyVoiceStar: ImageView //我的star

        lateinit var layoutContent: ConstraintLayout //整个内容
        lateinit var txtSentence: TextView
        lateinit var imgRoleHeadIcon: ImageView
        lateinit var imgTick: ImageView
        lateinit var layoutRecording: ConstraintLayout
        lateinit var imgBtnPlay: ImageButton
        lateinit var layoutVoiceRecord: FrameLayout
        lateinit var imgBtnRecording: ImageButton
        lateinit var progressRecording: VoiceProgressView
        lateinit var imgPlayMe: ImageButton
        lateinit var txtMyVoiceScore: TextView
        lateinit var txtRecordingTips: TextView
        lateinit var txtSentenceComment: TextView

        override fun initView(view: View) {
            layoutTop = view.findViewById(R.id.layout_top)
            txtSubtitle = view.findViewById(R.id.txt_top_label)
            imgRecordingRight = view.findViewById(R.id.img_recording_right)
            imgRecordingLeft = view.findViewById(R.id.img_recording_start)
            imgMyVoiceStar = view.findViewById(R.id.img_my_voice_star)

            layoutContent = view.findViewById(R.id.layout_content)
            txtSentence = view.findViewById(R.id.txt_sentence)
            imgRoleHeadIcon = view.findViewById(R.id.img_role_head_icon)
            imgTick = view.findViewById(R.id.img_tick)
            layoutRecording = view.findViewById(R.id.layout_recording)
            imgBtnPlay = view.findViewById(R.id.img_btn_play)
            layoutVoiceRecord = view.findViewById(R.id.layout_voice_record)
            imgBtnRecording = view.findViewById(R.id.img_btn_recording)
            progressRecording = view.findViewById(R.id.progress_recording)
            imgPlayMe = view.findViewById(R.id.img_btn_play_me)
            txtMyVoiceScore = view.findViewById(R.id.txt_my_voice_score)
            txtRecordingTips = view.findViewById(R.id.txt_click_recording_tips)
            imgBtnPlay.setOnClickListener(this)
            imgBtnRecording.setOnClickListener(this)
            imgPlayMe.setOnClickListener(this)
            txtMyVoiceScore.setOnClickListener(this)
            // Default replay icon; onBindViewHolder may swap it for the channel-specific one.
            imgPlayMe.setImageResource(R.drawable.item_btn_headph)
            txtSentenceComment = view.findViewById(R.id.txt_sentence_comment)
            txtMyVoiceScore.visibility = View.INVISIBLE
        }

        /**
         * 显示数据
         */
        override fun bindData(data: EssayRepeatItem) {
            LoadTool.loadCirclePicture(mContext, data.roleHeadIcon, imgRoleHeadIcon, 0f, 2)
            // This displayed text is later copied into the SpannableString the scorer colours, so
            // the scorer's word indices apply to it.
            txtSentence.text = data.sentence.handleSpecialSymbolToSpan()
            txtSentenceComment.text = data.sentenceComment
            // The tick shows only for items that already have a recording.
            imgTick.visibility = if (TextUtils.isEmpty(data.voiceFile)) View.GONE else View.VISIBLE
            layoutTop.visibility = if (data.isTop) View.VISIBLE else View.GONE
            txtSubtitle.text = data.subTitle
        }

        /**
         * 更新 item 状态
         */
        fun updateStatus(isShow: Boolean) {
            // mIsPlaying is set before playAudio so that recording and replay stay blocked until
            // the player reports onEnd or onErr.
            if (isShow) {
                layoutContent.setBackgroundColor(Color.parseColor("#FFFCEF"))
                layoutRecording.visibility = View.VISIBLE
                mIsPlaying = true //开始播放
                playAudio(mNowVoiceUrl)
            } else {
                layoutContent.setBackgroundColor(Color.WHITE)
                layoutRecording.visibility = View.GONE
            }
        }

        override fun onClick(v: View?) {
            when (v?.id) {
                R.id.img_btn_play -> {
                    // Reference playback can't start or stop while recording or while the
                    // learner's own voice is replaying.
                    if (startRecording) return
                    if (mIsRecordPlaying) return
                    if (!mIsPlaying) {
                        mIsPlaying = true
                        (mNowHolder!!.imgBtnPlay.drawable as AnimationDrawable).start()
                        playAudio(mNowVoiceUrl)
                        resetCallBack()
                    } else {
                        // Restores the enabled record image that the player's onStart had switched
                        // to the disabled one.
                        mNowHolder!!.imgBtnRecording.setImageResource(R.drawable.sl_enabled_voice_record)
                        mIsPlaying = false
                        (mNowHolder!!.imgBtnPlay.drawable as AnimationDrawable).stop()
                        (mNowHolder!!.imgBtnPlay.drawable as AnimationDrawable).selectDrawable(0)
                        stopPlayAudio()
                    }
                }
                R.id.img_btn_recording -> {
                    // Rapid repeat taps on the record button are dropped.
                    if (ButtonUtilTalk.isFastDoubleClick(v!!.id)) return
                    if (mIsPlaying) return
                    // Starting only asks the scorer; startRecording becomes true and the recording
                    // UI appears in the scorer's onStart, with the limit taken from getRecordTime.
                    if (!startRecording) {
                        //开始录音
                        VoiceScoreTool.getInstance().startRecord(VoiceScoreTool.RECORD_SENTENCE_SKEGN, mNowVoiceText, mContext, true, getRecordTime(mNowVoiceText))
                    } else {
                        //停止录音
                        imgRecordingRight.visibility = View.GONE
                        imgRecordingLeft.visibility = View.GONE

                        // Stopping by hand resets the wave images, the button and the progress
                        // view, and clears startRecording.
                        mNowHolder!!.imgBtnRecording.setImageResource(R.drawable.sl_enabled_voice_record)
                        progressRecording.setIsDraw(isdraw)
                        VoiceScoreTool.getInstance().stopRecord()
                        startRecording = false
                    }

                }
                R.id.img_btn_play_me, R.id.txt_my_voice_score -> {
                    // Replay is refused while anything else is active; both flags are set so the
                    // player listener treats the events as a replay.
                    if (startRecording || mIsPlaying || mIsRecordPlaying) return
                    mIsRecordPlaying = true
                    mIsPlaying = true
                    playAudio(mNowRecordFile)
                }
            }
        }
    }

    private var isOnClick: Boolean = false
    /**
     * Installs this adapter's listeners on the shared player and scorer instances; each handler
     * acts on mNowHolder and mNowData as they are when it fires, not when it was registered.
     */
    fun resetCallBack() {
        VoicePlayerTool.getInstance().setOnPlayCallBack(object : VoicePlayerTool.OnPlayCallBack {
            override fun onErr(hint: String) {
                // An error only clears the guard flags so the learner can act again.
                mIsPlaying = false
                if (mIsRecordPlaying) {
                    //是录音播放
                    mIsRecordPlaying = false
                }
            }

            // Playback finished: re-enables recording, resets whichever animation belonged to this
            // playback and lets the list scroll again.
            override fun onEnd() {
                mNowHolder!!.imgBtnRecording.setImageResource(R.drawable.sl_enabled_voice_record)
                mIsPlaying = false
                if (mIsRecordPlaying) {
                    //是录音播放
                    (mNowHolder?.imgPlayMe?.drawable as? AnimationDrawable)?.let {
                        it.stop()
                        it.selectDrawable(0)
                    }
                    mIsRecordPlaying = false
                    mCallBack?.updateScrollStatus(true)
                } else {
                    (mNowHolder?.imgBtnPlay?.drawable as? AnimationDrawable)?.let {
                        it.stop()
                        it.selectDrawable(0)
                    }
                    if (mIsFirstPlaying) {
                        // The first finished playback after selecting an unrecorded row clears
                        // mIsFirstPlaying.
                        mIsFirstPlaying = false
                        mCallBack?.updateScrollStatus(true)
                    } else {
                        mCallBack?.updateScrollStatus(true)
                    }

                }
                setIsNextEnable(true)
            }

            override fun onStart(voiceDuration: Int) {
                // While audio plays, the record button looks disabled and scrolling is locked.
                mNowHolder!!.imgBtnRecording.setImageResource(R.drawable.sl_voice_record_unenabled)
                mIsPlaying = true
                mCallBack?.updateScrollStatus(false)
                if (mIsRecordPlaying) {
                    (mNowHolder?.imgPlayMe?.drawable as? AnimationDrawable)?.start()
                } else {
                    (mNowHolder?.imgBtnPlay?.drawable as? AnimationDrawable)?.start()
                }
            }
        })

        VoiceScoreTool.getInstance().setOnCallBack(object : VoiceScoreTool.OnCallBack {
            override fun onRecordMarkError(hint: String) {
                // A scoring error clears only the recording flag; the recording UI is left as it
                // is.
                startRecording = false
            }

            override fun onEnd(score: String, recordFilePath: String) {
                System.out.println("结束了")
                // Scores 30, 20, 35 and 10 raise count1 to 4; since 4 > 3, num is then drawn from
                // min..max instead of being 10.
                if (score.toInt() < 40) {
                    count1++
                } else {
                    count1 = 0
                }
                //连续多次低于40分时，给出 min..max 之间的随机分
                num = if (count1 > 3) (min..max).random() else score.toInt()
                mCallBack?.updateScrollStatus(true)
                // mNowData is updated before uploadAudio so its all-recorded check counts this
                // item.
                mNowScore = num.toString()
                mNowRecordFile = recordFilePath
                mNowData?.let {
                    it.voiceFile = recordFilePath
                    it.score = num
                }
                uploadAudio()
                mNowHolder!!.txtMyVoiceScore.visibility = View.VISIBLE
                mNowHolder!!.txtMyVoiceScore.text = "${num}分"
                mNowHolder!!.imgPlayMe.visibility = View.VISIBLE
                // New Oriental books show stars in the dialog; others show the number.
                val type = if (isNewOriental) ScoreDialog.MODEL_STAR else ScoreDialog.MODEL_DEFAULT_SCORE
                if (mContext is FragmentActivity) {
                    ScoreDialog.show((mContext as FragmentActivity).supportFragmentManager, num, type)
                }

                if (isNewOriental) {
                    mNowHolder!!.txtMyVoiceScore.visibility = View.GONE
                    // Maps the star count from the score to an image; any other count sets
                    // resource 0, which leaves no image.
                    mNowHolder!!.imgMyVoiceStar.setImageResource(when (NewOrientalUtil.getStarNumByScore(num)) {
                        1 -> R.drawable.icon_star1
                        2 -> R.drawable.icon_star2
                        3 -> R.drawable.icon_star3
                        else -> 0
                    })
                    mNowHolder!!.imgMyVoiceStar.visibility = View.VISIBLE
                }

                try {
                    // Per-word detail comes from the JSON that the recognition tool holds after
                    // scoring, not from the score argument.
                    dataJson = LanvatiaTool.getInstance().dataInfo
                    val sentenceResponse = Gson().fromJson(dataJson, SentenceResponse::class.java)
                    val list: List<Details> = sentenceResponse.result.details ?: arrayListOf()
                    val spannableString = SpannableString(mNowHolder!!.txtSentence.text)
                    for (detail in list) {
                        // endindex is inclusive, hence +1; for beginindex 4 and endindex 8,
                        // characters 4 to 8 turn red if the word scored below 50 and black
                        // otherwise.
                        if (detail.score < 50) {
                            spannableString.setSpan(ForegroundColorSpan(Color.parseColor("#E72C27")), detail.beginindex, detail.endindex + 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
                        } else if (detail.score >= 50) {
                            spannableString.setSpan(ForegroundColorSpan(Color.parseColor("#000000")), detail.beginindex, detail.endindex + 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
                        }
                    }
                    mNowHolder!!.txtSentence.text = spannableString
                    val result = sentenceResponse.result

                    // Stores the detailed result on the item; a missing rhythm or fluency section
                    // counts as 0.
                    mNowData?.let { modifyList ->
                        modifyList.userAnswerScore = UserAnswerScore(
                                result.rhythm?.overall ?: 0,
                                result.fluency?.overall ?: 0,
                                result.overall,
                                result.integrity,
                                result.accuracy,
                                null,
                                sentenceResponse.refText
                        )
                    }
                } catch (e: NumberFormatException) {
                    // A parse failure only logs, so the text keeps whatever colouring it had; the
                    // idle-state reset below still runs.
                    Log.e("tag", "解析异常")
                } catch (exception: Exception) {
                    Log.e("tag", "异常错误" + exception.message)
                }
                // Puts the row back into its idle state with playback and replay available again.
                mNowHolder!!.txtRecordingTips.text = "点击按钮，开始录音"
                mNowHolder!!.imgBtnPlay.visibility = View.VISIBLE
                mNowHolder!!.imgPlayMe.visibility = View.VISIBLE
                mNowHolder!!.imgRecordingRight.visibility = View.GONE
                mNowHolder!!.imgRecordingLeft.visibility = View.GONE
                mNowHolder!!.imgBtnRecording.setImageResource(R.drawable.sl_enabled_voice_record)
                startRecording = false
            }

            override fun onStart(timerTotal: Long) {
                System.out.println("开始了")
                mCallBack?.updateScrollStatus(false)
                // Longer limits drive the progress bar at 85 percent, so 7500 ms runs the bar over
                // 6375 ms, while 800 ms stays 800.
                val recordTime = if (timerTotal > 1000) (timerTotal * 85) / 100 else timerTotal
                mNowHolder!!.progressRecording.start(recordTime)
                // The first onStart switches to the recording UI; if startRecording is already
                // true, the same event stops the recording instead.
                if (!startRecording) {
                    mNowHolder!!.txtRecordingTips.text = "点击按钮，结束录音"
                    mNowHolder!!.imgBtnPlay.visibility = View.GONE
                    mNowHolder!!.imgPlayMe.visibility = View.GONE
                    mNowHolder!!.imgMyVoiceStar.visibility = View.GONE
                    mNowHolder!!.imgRecordingRight.visibility = View.VISIBLE
                    mNowHolder!!.imgRecordingLeft.visibility = View.VISIBLE
                    mNowHolder!!.imgBtnRecording.setImageResource(R.drawable.stop_recording)
                    ImageLoader.loadGif(mContext, mNowHolder!!.imgRecordingRight, R.drawable.sound_wave_white)
                    ImageLoader.loadGif(mContext, mNowHolder!!.imgRecordingLeft, R.drawable.sound_wave_white)
                    startRecording = true
                    mViewLoadFlag = true
                } else {
                    mNowHolder!!.imgRecordingRight.visibility = View.GONE
                    mNowHolder!!.imgRecordingLeft.visibility = View.GONE
                    mNowHolder!!.imgBtnRecording.setImageResource(R.drawable.sl_enabled_voice_record)
                    mNowHolder!!.progressRecording.setIsDraw(isdraw)
                    VoiceScoreTool.getInstance().stopRecord()
                    startRecording = false
                }

            }

            // No handling for this event.
            override fun onEnd2(userAudio: String) {}

        })
    }

    interface OnActionCallBack {
        /**
         * Called with false while audio plays or a recording runs, and with true when they end.
         */
        fun updateScrollStatus(isEnable: Boolean = false)
        fun onItemClick(index: Int)
        /**
         * Reports whether every item is recorded, plus the selected index, the recording path and
         * the item's practiceId.
         */
        fun updateEndStatus(isEnd: Boolean = false, index: Int, voiceFile: String, practiceId: String?)
    }

    private var mCallBack: OnActionCallBack? = null

    fun setOnCallBack(callBack: OnActionCallBack) {
        mCallBack = callBack
    }

    private var isdraw = false
    private fun getRecordTime(sentence: String): Long {
        val leng = sentence.split(" ").size;
        return (((600 * leng) + 2000) * 1.5).toLong()
    }

    private var dataJson = ""

    private fun uploadAudio() {
        // isEnd is true only if every item has a voiceFile and a score of at least 0; a null list
        // also gives true.
        var isEnd = data?.all { !TextUtils.isEmpty(it.voiceFile) && it.score >= 0 } ?: true
        mCallBack?.updateEndStatus(isEnd, mSelectIndex, mNowRecordFile, mNowData?.practiceId)
    }

    /**
     * 停止播放
     */
    private fun stopPlayAudio() {
        // Stops only when the player reports it is playing.
        if (VoicePlayerTool.getInstance().getIsPlaying()) {
            VoicePlayerTool.getInstance().stop()
        }
    }

    /**
     * 播放音频
     */
    private fun playAudio(path: String?) {
        // A null path plays nothing; any current audio is stopped first, so only one clip plays at
        // a time.
        if (path == null) return
        stopPlayAudio()
        VoicePlayerTool.getInstance().playNetVoice(path, mContext)

    }
}
