/*
 * Drives a list of read-aloud sentences in which one selected row at a time can play its reference
 * audio, record and score the learner's reading, and replay that recording. Binding copies the
 * selected item's audio, sentence and saved recording into adapter fields and into mNowHolder. The
 * row click and the three buttons then act on those fields. resetCallBack installs listeners on
 * the VoicePlayerTool and VoiceScoreTool singletons, and their callbacks flip the mIsPlaying,
 * mIsRecording and mIsRecordPlaying flags that gate the buttons. Scroll and completion state go to
 * the host through OnActionCallBack; without setOnCallBack those reports are dropped.
 */
package student.lesson.adapters

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.AnimationDrawable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.FragmentActivity

import java.util.Random

import lib.common.base.BaseAdapter
import lib.common.bean.channel.ChannelProperties
import lib.common.imageloader.ImageLoader
import lib.common.utils.LoadTool
import lib.common.utils.VoicePlayerTool
import lib.student.beans.question.essay.EssayRepeatItem
import lib.voice.VoiceScoreTool
import lib.voice.lanvatia.LanvatiaTool

import org.json.JSONArray
import org.json.JSONObject

import student.lesson.R
import student.lesson.beans.ScoreBean
import student.lesson.improve.dialog.ScoreDialog
import student.lesson.utils.ButtonUtilTalk
import student.lesson.view.VoiceProgressView

/**
 * Playback and recording state lives in adapter-level fields shared by all rows and is tied to the
 * single selected position.
 */
class Part5TypeGenduAdapter(mContext: Context) : BaseAdapter<EssayRepeatItem>(mContext) {
    private var mCallBack: OnActionCallBack? = null

    /**
     * Position of the expanded row, or -1 while none is selected; only that row shows the bottom
     * controls and fills the mNow fields.
     */
    private var mSelectIndex = -1
    private var mIsNextEnableFlag = true

    private val map: MutableMap<Int, MViewHolder> = mutableMapOf()

    /**
     * True while the next bind of the selected row should auto-play its reference audio. The row
     * click sets it only when the item has no saved recording, and the bind clears it after
     * starting playback.
     */
    private var mIsFirstLoading = true
    /**
     * Stays true until a reference playback ends; while it is true, a rebind of the selected row
     * does not reveal the listen button.
     */
    private var mIsFirstPlaying = true
    /**
     * These flags gate the buttons, so play, record and listen each start only when the
     * conflicting flags are false. A button sets its flag when it starts an action, and the player
     * or scorer callbacks clear it.
     */
    private var mIsPlaying = false
    private var mIsRecording = false
    private var mIsRecordPlaying = false

    /**
     * Score shown and stored for the latest recording, either the scorer's value or a substitute
     * drawn from min..max.
     */
    private var num = 0

    /**
     * Set by setType. Type 5 hides the numeric score after scoring, and types 0, 4 and 5 map to
     * the second ScoreDialog argument.
     */
    private var type = 0

    private var mNowVoiceText = ""
    private var mNowVoiceUrl = ""
    private var mNowRecordFile = ""
    private var mNowScore = ""
    /**
     * Bounds of the substitute score: with 85 and 75, Random().nextInt(11) + 75 yields 75 through
     * 85 inclusive.
     */
    var max = 85
    var min = 75
    private var dataJson: String = ""
    private var mViewLoadFlag = false
    /**
     * Count of consecutive scores below 40 on the selected row; it is cleared when the selection
     * changes or a score reaches 40.
     */
    private var count1 = 0
    private var isdraw = false
    /**
     * Toggles the record button between start and stop; showIdleRecordControls clears it.
     */
    private var startRecording = false
    private var mNowHolder: MViewHolder? = null
    /**
     * Set by a row click so that the bind that follows keeps the listen button hidden.
     */
    private var isOnClick = false
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder<EssayRepeatItem> {
        var view = LayoutInflater.from(mContext).inflate(R.layout.sl_item_part_talk, parent, false)
        return MViewHolder(view)
    }

    fun setType(type: Int) {
        this.type = type
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: ViewHolder<in EssayRepeatItem>, position: Int, viewType: Int) {
        super.onBindViewHolder(holder, position, viewType)
        val nHolder = holder as MViewHolder
        // A tap on another row selects it only while nothing plays or records. Taps on the current
        // row, or taps during audio, only hide that row's listen button.
        nHolder.itemView().setOnClickListener {
            isOnClick = true
            nHolder.rlVoiceListen.visibility = View.INVISIBLE
            if (mSelectIndex != position && !mIsPlaying && !mIsRecording) {
                count1 = 0
                // Scrolling is enabled at once only if the newly selected item already has a
                // recording.
                mCallBack?.updateScrollStatus(!TextUtils.isEmpty(mData!![position].voiceFile))
                mIsFirstLoading = TextUtils.isEmpty(mData!![position].voiceFile)
                mSelectIndex = position
                mNowHolder = nHolder
                mCallBack?.onItemClick(mSelectIndex)
                // Listeners are reinstalled before the rebind, so the auto-played reference audio
                // reports to them.
                resetCallBack()
                notifyDataSetChanged()
            }
        }

        if (mSelectIndex == position) {
            // The listen button is shown again on rebind only after a first playback and when the
            // bind was not caused by a click. The click flag is cleared once it has been read.
            if (!mIsPlaying && !mIsRecording && !mIsFirstPlaying && !isOnClick) {
                nHolder.rlVoiceListen.visibility = View.VISIBLE
            }
            isOnClick = false
            // Caches the selected item's reference audio URL and sentence for the play and record
            // buttons.
            mNowData = mData!![position]
            mNowVoiceUrl = mNowData!!.audio
            mNowVoiceText = mNowData!!.sentence
            mNowHolder = nHolder
            // An item with a saved recording shows its stored score, so 80 shows as 80分. An item
            // without one resets mIsFirstPlaying, which keeps the listen button hidden until its
            // reference audio has played.
            if (!TextUtils.isEmpty(mNowData!!.voiceFile)) {
                mNowRecordFile = mNowData!!.voiceFile
                mNowHolder!!.tvVoiceScore.visibility = View.VISIBLE
                mNowHolder!!.tvVoiceScore.text = mNowData!!.score.toString() + "分"
            } else {
                mIsFirstPlaying = true
                mNowHolder!!.tvVoiceScore.visibility = View.INVISIBLE
            }
            if (mIsFirstLoading) {
                VoicePlayerTool.getInstance().playNetVoice(mNowVoiceUrl, mContext)
                mIsFirstLoading = false
            }

        }

        nHolder.updateStatus(mSelectIndex == position)

        // Only the first holder bound for each position is kept; later rebinds do not replace it.
        if (!map.containsKey(position)) {
            map[position] = nHolder
        }
    }

    fun setIsNextEnable(isEnable: Boolean) {
        mIsNextEnableFlag = isEnable
    }

    /**
     * Points the shared player and scorer at listeners that act on the current mNowHolder and
     * mNowData; the row click and the play button call it before audio starts.
     */
    fun resetCallBack() {
        VoicePlayerTool.getInstance().setOnPlayCallBack(object : VoicePlayerTool.OnPlayCallBack {
            // During playback the record icon is disabled and scrolling is locked.
            // mIsRecordPlaying selects the headphone animation for the learner's recording and the
            // play animation for the reference audio. A missing animation is taken from the
            // image's current drawable.
            override fun onStart(voiceDuration4NS: Int) {
                mNowHolder!!.ivVoiceRecord.setImageResource(R.drawable.sl_voice_record_unenabled)
                mIsPlaying = true
                mCallBack?.updateScrollStatus(false)
                if (mIsRecordPlaying) {
                    if (mNowHolder!!.voiceHeadphAnim == null) {
                        mNowHolder!!.voiceHeadphAnim = mNowHolder!!.ivVoiceListen.drawable as AnimationDrawable
                    }
                    mNowHolder!!.voiceHeadphAnim?.start()
                } else {
                    if (mNowHolder!!.voicePlayAnim == null) {
                        mNowHolder!!.voicePlayAnim = mNowHolder!!.ivVoicePlay.drawable as AnimationDrawable
                    }
                    mNowHolder!!.voicePlayAnim?.start()
                }
            }

            // Only the flags are cleared on error; icons and animations keep their current state.
            override fun onErr(hint: String) {
                mIsPlaying = false
                if (mIsRecordPlaying) {
                    mIsRecordPlaying = false
                }
            }

            // Restores the record icon, stops the active animation on its first frame and
            // re-enables scrolling. The end of the first reference playback also clears
            // mIsFirstPlaying, which lets later rebinds show the listen button.
            override fun onEnd() {
                mNowHolder!!.ivVoiceRecord.setImageResource(R.drawable.sl_enabled_voice_record)
                mIsPlaying = false
                if (mIsRecordPlaying) {
                    mNowHolder!!.voiceHeadphAnim?.stop()
                    mNowHolder!!.voiceHeadphAnim?.selectDrawable(0)
                    mIsRecordPlaying = false
                    mCallBack?.updateScrollStatus(true)
                } else {
                    mNowHolder!!.voicePlayAnim?.stop()
                    mNowHolder!!.voicePlayAnim?.selectDrawable(0)
                    if (mIsFirstPlaying) {
                        mIsFirstPlaying = false
                        mCallBack?.updateScrollStatus(true)
                    } else {
                        mCallBack?.updateScrollStatus(true)
                    }
                }
                setIsNextEnable(true)
            }
        })

        VoiceScoreTool.getInstance().setOnCallBack(object : VoiceScoreTool.OnCallBack {

            // The progress bar runs for 85% of any duration above 1000 and for the full value
            // otherwise, so 5700 runs for 4845 and 800 runs for 800.
            override fun onStart(voiceDuration4NS: Long) {
                mCallBack?.updateScrollStatus(false)

                val time = if (voiceDuration4NS > 1000) {
                    voiceDuration4NS * 85 / 100
                } else {
                    voiceDuration4NS
                }
                mNowHolder!!.vpvRecord.start(time)
                // When the row already has a recording, the host also gets the current completion
                // state as recording starts.
                if (mNowRecordFile != "") {
                    updateStatus()
                }
            }

            // A failed attempt leaves the item unchanged, so the listen button returns only if a
            // saved recording exists.
            override fun onRecordMarkError(hint: String) {
                mIsRecording = false
                showIdleRecordControls(!TextUtils.isEmpty(mNowData?.voiceFile))
                mCallBack?.updateScrollStatus(true)
            }

            // The score must parse as an integer string. After more than three consecutive results
            // below 40, each further result is replaced by a random value in min..max. For
            // example, the fourth low result in a row sets count1 to 4 and num to a value from 75
            // to 85.
            override fun onEnd(score: String, file: String) {
                if (Integer.parseInt(score) < 40) {
                    count1++
                } else {
                    count1 = 0
                }
                if (count1 > 3) {
                    num = Random().nextInt(max - min + 1) + min
                } else {
                    num = Integer.parseInt(score)
                }
                // The item is updated before updateStatus runs, so the completion check already
                // counts this recording.
                mCallBack?.updateScrollStatus(true)
                mNowData?.score = num
                mNowData?.voiceFile = file
                mNowScore = num.toString()
                mNowRecordFile = file
                mIsRecording = false
                updateStatus()
                mNowHolder!!.tvVoiceScore.visibility = View.VISIBLE
                mNowHolder!!.tvVoiceScore.text = "$num"+"分"
                mNowHolder!!.rlVoiceListen.visibility = View.VISIBLE
                // Type 5 and the channel check hide the numeric score and load a gif into the
                // listen image instead.
                if (type == 5 || ChannelProperties.isSuZhouXDFChannel()) {
                    mNowHolder!!.tvVoiceScore.visibility = View.GONE
                    ImageLoader.loadGif(mContext, mNowHolder!!.ivVoiceListen, R.drawable.playvoice)
                }
                // Second argument of ScoreDialog.show: type 0 gives 1, 4 gives 4, 5 gives 3, and
                // any other type gives 1.
                val num1: Int = when (type) {
                    0 -> 1
                    4 -> 4
                    5 -> 3
                    else -> {
                        1
                    }
                }

                // The dialog needs a FragmentManager, so it is skipped when the adapter's context
                // is not a FragmentActivity.
                if (mContext is FragmentActivity) {
                    val fragManager = (mContext as FragmentActivity?)!!.supportFragmentManager
                    ScoreDialog.show(fragManager, num, num1)
                }
                val jsonArray: JSONArray?
                try {
                    // Reads the scorer's latest raw result, which is expected to hold
                    // result.details objects with integer pause_ref, score, beginindex and
                    // endindex. A missing key or bad JSON is caught below and only logged, and the
                    // title then keeps its colors.
                    dataJson = LanvatiaTool.getInstance().dataInfo
                    // 解析JSON数据
                    jsonArray = JSONObject(dataJson).getJSONObject("result").getJSONArray("details")
                    // 用于存储每个score的信息
                    val scoreInfoList = mutableListOf<ScoreBean>()

                    // 遍历details数组
                    for (i in 0 until jsonArray.length()) {
                        val pauseRef = jsonArray.getJSONObject(i).getInt("pause_ref")
                        val scoreInfo = ScoreBean(pauseRef)

                        // 设置score
                        scoreInfo.score = jsonArray.getJSONObject(i).getInt("score")
                        scoreInfo.beginindex = jsonArray.getJSONObject(i).getInt("beginindex")
                        scoreInfo.endindex = jsonArray.getJSONObject(i).getInt("endindex")
                        scoreInfoList.add(scoreInfo)
                    }
                    // 创建一个SpannableString对象
                    val spannableString = SpannableString(mNowHolder!!.tvTitle.text)
                    // 遍历所有分数对象
                    for (scoreInfo in scoreInfoList) {
                        // 按分数设置对应文字的颜色
                        if (scoreInfo.score < 50) {
                            // Each detail colors the title characters from beginindex to endindex
                            // + 2, so beginindex 0 and endindex 4 cover characters 0 through 5.
                            // Scores under 50 get #E72C27 and the rest get #000000. An empty
                            // details array leaves the title text as it was bound.
                            val color = Color.parseColor("#E72C27")
                            spannableString.setSpan(
                                ForegroundColorSpan(color), scoreInfo.beginindex, scoreInfo.endindex + 2, Spannable.SPAN_INCLUSIVE_INCLUSIVE
                            )
                        } else if (scoreInfo.score >= 50) {
                            val colorDefault = Color.parseColor("#000000")
                            spannableString.setSpan(
                                ForegroundColorSpan(colorDefault), scoreInfo.beginindex, scoreInfo.endindex + 2, Spannable.SPAN_INCLUSIVE_INCLUSIVE
                            )
                        }
                        // 将结果显示到标题
                        mNowHolder!!.tvTitle.text = spannableString
                    }
                } catch (e: NumberFormatException) {
                    // 处理数字格式异常
                    Log.e("tag", "解析异常")
                } catch (e: Exception) {
                    // 处理其他异常
                    Log.e("tag", "异常错误${e.message}")
                }
                // Runs whether or not the coloring succeeded, returning the row to its idle
                // controls with the listen button shown.
                showIdleRecordControls(true)
            }

            override fun onEnd2(audioUrl: String) {
            }
        })

    }

    /**
     * Restores the idle controls that the record click hid on the selected row: tip text, play
     * button, wave gifs and record icon, and the listen button when [listen].
     */
    private fun showIdleRecordControls(listen: Boolean) {
        mNowHolder!!.mText_Tips.text = "点击按钮，开始录音"
        mNowHolder!!.ivVoicePlay.visibility = View.VISIBLE
        if (listen) mNowHolder!!.rlVoiceListen.visibility = View.VISIBLE
        mNowHolder!!.sound_mGif1.visibility = View.GONE
        mNowHolder!!.sound_mGif.visibility = View.GONE
        mNowHolder!!.ivVoiceRecord.setImageResource(R.drawable.sl_enabled_voice_record)
        startRecording = false
    }

    /**
     * Setting this property calls setSelectIndex. The setter's JVM name is changed because it
     * would otherwise clash with setSelectIndex(Int).
     */
    var selectIndex: Int
        get() = mSelectIndex
        @JvmName("assignSelectIndex") set(value) { setSelectIndex(value) }

    /**
     * Selects a row without the side effects of a row click: no listener reset, no scroll update
     * and no change to mIsFirstLoading.
     */
    fun setSelectIndex(index: Int) {
        mSelectIndex = index
        notifyDataSetChanged()
    }

    fun setOnCallBack(callBack: OnActionCallBack) {
        mCallBack = callBack
    }

    /**
     * Item of the selected row, refreshed on each bind of that row; the scorer's onEnd writes the
     * score and the recording file into it.
     */
    private var mNowData: EssayRepeatItem? = null

    /**
     * Row views for one item. The holder handles its own button taps, but those taps work on the
     * adapter's mNowHolder and shared fields.
     */
    private inner class MViewHolder(view: View) : ViewHolder<EssayRepeatItem>(view),
        View.OnClickListener {
        lateinit var tvTitle: TextView
        lateinit var mText_Tips: TextView
        lateinit var ivImg: ImageView
        lateinit var ivTick: ImageView

        lateinit var llBottom: RelativeLayout
        lateinit var ivVoicePlay: ImageView
        lateinit var rlVoiceRecord: RelativeLayout
        lateinit var ivVoiceRecord: ImageView
        lateinit var vpvRecord: VoiceProgressView
        lateinit var rlVoiceListen: RelativeLayout
        lateinit var ivVoiceListen: ImageView
        lateinit var rlItem: RelativeLayout
        lateinit var tvVoiceScore: TextView
        var txtSentenceComment: TextView? = null
        lateinit var iv_listen_xingxing: ImageView
        lateinit var sound_mGif1: ImageView
        lateinit var sound_mGif: ImageView
        var voicePlayAnim: AnimationDrawable? = null
        var voiceHeadphAnim: AnimationDrawable? = null

        /**
         * Finds the row views and routes play, record and listen taps to onClick. It also loads
         * the two button images, whose drawables must be AnimationDrawable for the casts to
         * succeed. The headphone animation is parked on its first frame, and the score stays
         * hidden until a recording exists.
         */
        override fun initView(view: View) {
            sound_mGif1 = view.findViewById(R.id.sound_mGif1)
            sound_mGif = view.findViewById(R.id.sound_mGif)
            iv_listen_xingxing = view.findViewById(R.id.iv_listen_xingxing)
            rlItem = view.findViewById(R.id.rlItem)
            tvTitle = view.findViewById(R.id.tvTitle)
            ivImg = view.findViewById(R.id.ivImg)
            ivTick = view.findViewById(R.id.ivTick)
            llBottom = view.findViewById(R.id.llBottom)
            ivVoicePlay = view.findViewById(R.id.ivVoicePlay)
            rlVoiceRecord = view.findViewById(R.id.rlVoiceRecord)
            ivVoiceRecord = view.findViewById(R.id.ivVoiceRecord)
            vpvRecord = view.findViewById(R.id.vpvRecord)
            rlVoiceListen = view.findViewById(R.id.rlVoiceListen)
            ivVoiceListen = view.findViewById(R.id.ivVoiceListen)
            tvVoiceScore = view.findViewById(R.id.tvVoiceScore)
            mText_Tips = view.findViewById(R.id.mText_Tips)

            txtSentenceComment = view.findViewById(R.id.txt_sentence_comment)

            ivVoicePlay.setOnClickListener(this)
            rlVoiceRecord.setOnClickListener(this)
            rlVoiceListen.setOnClickListener(this)

            ivVoicePlay.setImageResource(R.drawable.item_btn_play)
            voicePlayAnim = ivVoicePlay.drawable as AnimationDrawable
            ivVoiceListen.setImageResource(R.drawable.item_btn_headph)
            voiceHeadphAnim = ivVoiceListen.drawable as AnimationDrawable
            voiceHeadphAnim?.stop()
            voiceHeadphAnim?.selectDrawable(0)
            tvVoiceScore.visibility = View.INVISIBLE
        }

        /**
         * The tick shows only for items that already have a recording file.
         */
        override fun bindData(data: EssayRepeatItem) {
            LoadTool.loadCirclePicture(mContext, data.roleHeadIcon, ivImg, 0f, 2)
            tvTitle.text = data.sentence
            txtSentenceComment?.text = data.sentenceComment
            ivTick.visibility = if (TextUtils.isEmpty(data.voiceFile)) View.GONE else View.VISIBLE
        }

        /**
         * The selected row gets the SLBackground04 background and shows its bottom controls and
         * comment; other rows collapse them.
         */
        fun updateStatus(isShow: Boolean) {
            if (isShow) {
                rlItem.setBackgroundResource(R.color.SLBackground04)
                llBottom.visibility = View.VISIBLE
                txtSentenceComment?.visibility = View.VISIBLE
            } else {
                rlItem.setBackgroundResource(R.color.SLBackground00)
                llBottom.visibility = View.GONE
                txtSentenceComment?.visibility = View.GONE
            }

        }


        override fun onClick(v: View?) {
            when (v?.id) {
                // Acts only while neither a recording nor its replay is active. A first tap starts
                // the reference audio and reinstalls the listeners; a second tap stops the
                // animation, then pauses and releases the player.
                R.id.ivVoicePlay -> {
                    if (!mIsRecording && !mIsRecordPlaying) {
                        if (!mIsPlaying) {
                            // Set before the player reports onStart, so a second tap in between
                            // already takes the stop branch.
                            mIsPlaying = true
                            mNowHolder!!.ivVoicePlay.setImageResource(R.drawable.item_btn_play)
                            VoicePlayerTool.getInstance().playNetVoice(mNowVoiceUrl, mContext)
                            resetCallBack()
                        } else {
                            mNowHolder!!.ivVoiceRecord.setImageResource(R.drawable.sl_enabled_voice_record)
                            mIsPlaying = false
                            mNowHolder!!.voicePlayAnim?.stop()
                            mNowHolder!!.voicePlayAnim?.selectDrawable(0)
                            VoicePlayerTool.getInstance().startOrPause()
                            VoicePlayerTool.getInstance().release()
                        }
                    }
                }

                R.id.rlVoiceRecord -> {
                    // Rapid repeat taps on this button are dropped.
                    if (ButtonUtilTalk.isFastDoubleClick(v.id)) {
                        return
                    }
                    if (startRecording || !mIsRecording && !mIsPlaying) {
                        // startRecording toggles the same button between start and stop. While
                        // recording, mIsRecording is true, so the guard above lets only the stop
                        // tap through.
                        if (!startRecording) {
                            this.mText_Tips.text = "点击按钮，结束录音"
                            this.ivVoicePlay.visibility = View.GONE
                            this.rlVoiceListen.visibility = View.GONE
                            this.sound_mGif1.visibility = View.VISIBLE
                            this.sound_mGif.visibility = View.VISIBLE
                            this.ivVoiceRecord.setImageResource(R.drawable.stop_recording)
                            ImageLoader.loadGif(mContext, mNowHolder!!.sound_mGif1, R.drawable.sound_wave_white)
                            ImageLoader.loadGif(mContext, mNowHolder!!.sound_mGif, R.drawable.sound_wave_white)
                            mIsRecording = true
                            startRecording = true
                            mViewLoadFlag = true
                            // mIsRecording stays true until the scorer's onEnd or
                            // onRecordMarkError clears it, which blocks play and listen in the
                            // meantime.
                            VoiceScoreTool.getInstance().startRecord(VoiceScoreTool.RECORD_SENTENCE_SKEGN, mNowVoiceText, mContext, true, getRecordTime(mNowVoiceText))
                        } else {
                            this.sound_mGif1.visibility = View.GONE
                            this.sound_mGif.visibility = View.GONE
                            mNowHolder!!.ivVoiceRecord.setImageResource(R.drawable.sl_enabled_voice_record)
                            this.vpvRecord.setIsDraw(isdraw)
                            // Only the UI and the toggle reset here; the scorer's callback clears
                            // mIsRecording later.
                            VoiceScoreTool.getInstance().stopRecord()
                            startRecording = false
                        }
                    }
                }
                // Replays the learner's recording. Setting mIsRecordPlaying first makes the
                // player's onStart and onEnd drive the headphone animation.
                R.id.rlVoiceListen -> {
                    if (!mIsRecording && !mIsPlaying && !mIsRecordPlaying) {
                        mIsRecordPlaying = true
                        mIsPlaying = true
                        VoicePlayerTool.getInstance().playNetVoice(mNowRecordFile, mContext)
                    }
                }
            }
        }
    }

    /**
     * Counts words by single spaces, adds 600 per word to a base of 2000, and scales the sum by
     * 1.5. A three-word sentence gives (2000 + 1800) × 1.5 = 5700, and an empty string still
     * counts as one word, giving 3900.
     */
    private fun getRecordTime(text: String): Long {
        // 文本的单词数
        val characterCount = text.split(" ").size

        // 读完所有句子的正常录音时间
        val normalRecordingTime = (2000 + (600 * characterCount)).toDouble()

        // 增加到1.5倍以延长录音时间
        return (normalRecordingTime * 1.5).toLong()
    }

    /**
     * Reports completion only when every item has a recording file and a non-negative score. The
     * labeled run stops at the first failing item, and a null or empty list counts as complete.
     */
    private fun updateStatus() {
        var isAllSubmit = true
        data?.apply {
            run breaking@{
                forEach {
                    if (TextUtils.isEmpty(it.voiceFile) || it.score < 0) {
                        isAllSubmit = false
                        return@breaking //跳出run函数作用域
                    }
                }
            }
        }
        mCallBack?.updateEndStatus(
            isAllSubmit,
            mSelectIndex,
            mNowRecordFile,
            mNowData?.practiceId
        )
    }

    /**
     * Host-side hooks for locking scrolling during audio, for row selection, and for completion
     * state with the current recording and practice id.
     */
    interface OnActionCallBack {
        fun updateScrollStatus(isEnable: Boolean = false)
        fun onItemClick(index: Int)
        fun updateEndStatus(
            isEnd: Boolean = false,
            index: Int,
            voiceFile: String,
            practiceId: String?
        )
    }
}
