/*
 * Runs a dubbing screen that works one subtitle sentence at a time: the video plays a sentence,
 * the learner records it, and each recording gets a score. After the soundtrack is downloaded, a
 * chain of FFmpeg cut commands splits it at the sentence start times. Each recording is then mixed
 * with its segment, and the leading segment plus all mixed segments are joined and handed to
 * PreviewDubActivity with the average score. Each FFmpeg result comes back through mHandler, where
 * taskState (0 cut, 1 mix, 2 concat, 3 destroyed) picks the next step. The flags mIsRecording,
 * mIsPlaying and mIsVoicePlaying stop row playback, recording and listening from overlapping.
 */
package student.user.activities

import android.annotation.SuppressLint
import android.graphics.drawable.AnimationDrawable
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Message
import androidx.annotation.RequiresApi
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.app.Application
import cn.jzvd.Jzvd
import cn.jzvd.JzvdStd
import com.bumptech.glide.Glide
import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler
import com.github.hiteshsondhi88.libffmpeg.FFmpeg
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException
import ib.common.base.StatusBarUtil
import java.io.File
import kotlinx.android.synthetic.main.activity_dub.*
import lib.common.utils.LoadTool
import lib.common.utils.NetUtil
import lib.common.utils.VoicePlayerTool
import lib.student.base.BaseStudentApplication
import lib.student.base.mvp.BaseStudentActivity
import lib.student.beans.dub.DubVideoDetail
import lib.voice.VoiceScoreTool
import student.user.R
import student.user.adapters.DubAdapter
import student.user.adapters.HeaderViewAdapter
import student.user.adapters.MLinearLayoutManager
import student.user.adapters.SpaceItemDecoration
import student.user.adapters.TopLinearSmoothScroller
import student.user.assister.DubBackDialog
import student.user.audioedit.util.CrashUtils
import student.user.bean.MyDubInfoBean
import student.user.bean.videoInfoBean
import student.user.ententes.DubInfoEntente
import student.user.presenters.DubDetailPresenter
import student.user.utils.DownloadListener
import student.user.utils.DownloadUtil
import student.user.utils.FFmpegUtil
import student.user.utils.FileUtils
import student.user.utils.JzVideoCustom
import student.user.utils.VoiceProgressView

/**
 * Acts as the view of DubDetailPresenter, the row listener of DubAdapter and the state listener of
 * the custom player.
 */
class DubActivity : BaseStudentActivity<DubInfoEntente.IView, DubDetailPresenter>(), DubInfoEntente.IView, View.OnClickListener, DubAdapter.OnItemClickLitener, JzVideoCustom.OnStateChangeLitener {
    private lateinit var mLLayoutManager: MLinearLayoutManager
    private lateinit var dubAdapter: DubAdapter
    lateinit var btnMixRecord: Button
    /**
     * mOldPosition and mOldview hold the highlighted row, so changeItemStatus can restore its look
     * when another row is chosen.
     */
    private var mOldPosition: Int = 0
    private var mIsVoicePlaying: Boolean = false
    private var mIsPlaying: Boolean = false
    /**
     * Index of the sentence whose segment the cut chain produces next; the chain ends once it
     * reaches the sentence count.
     */
    private var cutPosition: Int = 0
    private var videoInfo: videoInfoBean? = null
    private var isMixing: Boolean = false
    private var mIsRecording: Boolean = false
    /**
     * Sentence index of the running mix, so a failure can clear that entry in mixVideoLists and
     * let it be retried.
     */
    private var mixPosition: Int = 0
    /**
     * Tells the handler which stage the next FFmpeg message belongs to: 0 cut, 1 mix, 2 concat, 3
     * after onDestroy.
     */
    private var taskState: Int = 0
    /**
     * Stays true until the cut chain ends or fails; automatic mixing only starts once it is false.
     */
    private var isCutting: Boolean = true
    /**
     * Set by the finish button; a successful concat opens the preview only while this is true.
     */
    private var isFinished: Boolean = false
    private var listenImg: ImageView? = null
    private var mOldview: View? = null
    /**
     * One integer score per sentence, averaged when the preview opens.
     */
    private lateinit var scoreList: MutableList<Int>
    private var vpvRecord: VoiceProgressView? = null
    private var mCurrentRecordPosition: Int = 0
    /**
     * Recorded audio file per sentence, "" until recorded; indexes match srtArr.
     */
    lateinit var videoLists: MutableList<String>
    /**
     * Has one more entry than the sentence count: index 0 is the soundtrack before the first
     * sentence, and index i+1 is the segment that starts at sentence i.
     */
    lateinit var srcVideoLists: MutableList<String>
    /**
     * Mixed output per sentence; a non-empty entry means that mix is done or running.
     */
    lateinit var mixVideoLists: MutableList<String>
    private lateinit var mFFmpeg: FFmpeg
    var mVideoPath: String = ""
    private var mVideoImg: String = ""
    var voicePlayAnim: AnimationDrawable? = null
    var audioPlayAnim: AnimationDrawable? = null
    private var mBackDialog: DubBackDialog? = null

    /**
     * Holds cut segments and per-sentence mixes; setupViews empties it each time.
     */
    private val mVideoFile: File = File(Environment.getExternalStorageDirectory().absolutePath + "${File.separator}QuxueRecord")
    /**
     * Receives the joined results, which are named by timestamp and not deleted here.
     */
    private val mMixVideoFile: File = File(Environment.getExternalStorageDirectory().absolutePath + "${File.separator}QuxueVoice")

    /**
     * 命令开始
     */
    private val MSG_BEGIN = 11

    /**
     * 命令失败
     */
    private val MSG_FAILED = 13

    /**
     * 命令成功
     */
    private val MSG_SUCCESS = 14

    /**
     * 命令完成
     */
    private val MSG_FINISH = 12
    /**
     * Path of the latest concat output, passed to the preview screen.
     */
    private var mixTagFile = ""


    override fun getLayoutID(): Int {
        return R.layout.activity_dub
    }

    /**
     * Deleting the record directory first removes segments and mixes from an earlier session, so
     * no old mixVideo file is mistaken for a current one. The !! calls need videoInfo already set
     * by verifyExtras.
     */
    override fun setupViews() {
        FileUtils.deleteDirectory(mVideoFile.path)
        mFFmpeg = FFmpeg.getInstance(this)
        CrashUtils.init(BaseStudentApplication.getAppContext() as Application)
        StatusBarUtil.transparentStatusBar(this)
        rlv_dub_list.addItemDecoration(SpaceItemDecoration(0, 5))
        // The layout manager overrides smoothScrollToPosition so that every smoothScrollToPosition
        // call on the list goes through TopLinearSmoothScroller.
        mLLayoutManager = object : MLinearLayoutManager(this, RecyclerView.VERTICAL, false) {
            override fun smoothScrollToPosition(recyclerView: RecyclerView, state: RecyclerView.State?, position: Int) {
                val linearSmoothScroller = TopLinearSmoothScroller(recyclerView.context)
                linearSmoothScroller.targetPosition = position
                startSmoothScroll(linearSmoothScroller)
            }
        }
        rlv_dub_list.layoutManager = mLLayoutManager
        jz_dubbing_video.thumbImageView.scaleType = ImageView.ScaleType.FIT_XY
        Jzvd.setVideoImageDisplayType(Jzvd.VIDEO_IMAGE_DISPLAY_TYPE_FILL_PARENT)
        Jzvd.TOOL_BAR_EXIST = true
        // Clearing saved progress and turning saving off keeps the player from resuming at an old
        // point; sentence seeks set every position explicitly.
        Jzvd.clearSavedProgress(this, videoInfo!!.videoUrl)
        Jzvd.SAVE_PROGRESS = false
        jz_dubbing_video.isStop = true
        jz_dubbing_video.setUp(videoInfo!!.videoUrl, videoInfo!!.title, Jzvd.SCREEN_WINDOW_NORMAL)
        Glide.with(this).load(mVideoImg).into(jz_dubbing_video.thumbImageView)
        jz_dubbing_video.setOnStateChangeLitener(this)
        fl_save_bg.setOnClickListener(this)
        VoiceScoreTool.getInstance().init(this)
        resetCallBack()
        videoLists = mutableListOf()
        srcVideoLists = mutableListOf()
        mixVideoLists = mutableListOf()
        scoreList = mutableListOf()
        // srcVideoLists gets an extra leading slot for the part before the first sentence; with 3
        // sentences the lists are 3, 3, 4 and 3 long.
        srcVideoLists.add(0, "")
        (0 until videoInfo!!.srtArr.size).forEach {
            videoLists.add(it, "")
            mixVideoLists.add(it, "")
            srcVideoLists.add(it + 1, "")
            scoreList.add(it, 0)
        }
        // Recreates the record directory deleted at the start of this method.
        if (!mVideoFile.exists()) {
            mVideoFile.mkdirs()
        }
        if (!mMixVideoFile.exists()) {
            mMixVideoFile.mkdirs()
        }

    }

    override fun initialized() {
        LoadTool.loadGif(this, R.drawable.img_mix_dub, iv_save_image)
        dubAdapter = DubAdapter(videoInfo!!.srtArr, this)
        var warppAdapter = HeaderViewAdapter(dubAdapter)
        dubAdapter.setOnItemClickLitener(this)
        // Per-row flags for the adapter start false for every sentence.
        var flag = mutableListOf<Boolean>()
        (0 until videoInfo!!.srtArr.size).forEach {
            flag.add(it, false)
        }
        dubAdapter.setFlag(flag)
        // The finish button sits in a footer row added through HeaderViewAdapter, so it scrolls
        // with the list.
        val footView = LayoutInflater.from(this).inflate(R.layout.layout_dub_list_bottom_btn, rlv_dub_list, false)
        btnMixRecord = footView.findViewById(R.id.btn_finish_dub)
        btnMixRecord.setOnClickListener(this)
        warppAdapter.addFooterView(footView)
        rlv_dub_list.adapter = warppAdapter
        mPresenter = DubDetailPresenter(this)
        mPresenter!!.getDubDetail(15, 42)
        // The download starts the cut chain; no mixing can begin until that chain ends.
        downloadVideo()
    }

    /**
     * Reads the video bean and thumbnail URL from the extras; returns false when ENTER_DATA is
     * absent.
     */
    override fun verifyExtras(): Boolean {
        if (intent != null && intent.extras != null && intent.extras.containsKey("ENTER_DATA")) {
            with(intent.extras) {
                videoInfo = this!!.getSerializable("ENTER_DATA") as videoInfoBean
                mVideoImg = this.getString("videoImg")
            }
        }
        return videoInfo != null

    }

    /**
     * Ignores the returned detail. It starts the video at the first sentence's start in
     * milliseconds and selects row 0 as if it were tapped.
     */
    override fun updataDubDetail(data: DubVideoDetail) {
        jz_dubbing_video.seekToInAdvance = formatTurnSecond(videoInfo!!.srtArr[0].startTime,false)
        jz_dubbing_video.startVideo()
        onItemClick(rlv_dub_list.getChildAt(0), 0)
    }

    /**
     * A pause or completion ends a row playback: the row's speaker animation goes back to its
     * first frame, and mIsPlaying is cleared so rows can be tapped again.
     */
    override fun onStateChange(newState: Int, percent: Int) {
        when (newState) {
            Jzvd.CURRENT_STATE_PLAYING -> {
            }
            Jzvd.CURRENT_STATE_PAUSE -> {
                if (voicePlayAnim != null) {
                    voicePlayAnim!!.stop()
                    voicePlayAnim!!.selectDrawable(0)
                }
                mIsPlaying = false

            }
            Jzvd.CURRENT_STATE_AUTO_COMPLETE -> {
                voicePlayAnim!!.stop()
                voicePlayAnim!!.selectDrawable(0)
                mIsPlaying = false

            }
        }

    }

    /**
     * Does nothing while anything plays or records. Otherwise it highlights and scrolls to the row
     * and plays its sentence at full volume; mIsPlaying stays true until the player reports a
     * pause or completion. Once cutting has ended, each tap also calls startMix, which moves
     * pending mixes forward in the background.
     */
    override fun onItemClick(view: View?, position: Int) {
        if (!NetUtil.isNetworkAvailable(this@DubActivity)) {
            toast("网络不可用")
            return
        }
        when {
            mIsRecording || mIsPlaying || mIsVoicePlaying -> {
                return
            }
            else -> {
                mIsPlaying = true
                voicePlayAnim = view!!.findViewById<ImageView>(R.id.iv_voice_play_dub).drawable as AnimationDrawable
                voicePlayAnim!!.start()
                changeItemStatus(view, mOldview, mOldPosition, position)
                rlv_dub_list.smoothScrollToPosition(position)
                seekToAudio(position, 1f)
                mOldPosition = position
                mOldview = view
                if (!isCutting) {
                    startMix()
                }
            }
        }
    }

    /**
     * Refused unless the player is paused and nothing else is active. Any existing mix for the row
     * is deleted and its entry cleared, so startMix will mix the new take again. The sentence then
     * plays muted while VoiceScoreTool records and scores the sentence text.
     */
    @RequiresApi(Build.VERSION_CODES.O)
    override fun onRecordClick(view: View?, position: Int) {
        when {
            mIsRecording || mIsPlaying || mIsVoicePlaying || jz_dubbing_video.currentState != Jzvd.CURRENT_STATE_PAUSE -> {
                return
            }
            else -> {
                mIsRecording = true
                if (position == 0)
                    // Row 0 may be recorded before it was ever tapped, so its view is taken from
                    // the list for the marks that onEnd shows.
                    mOldview = rlv_dub_list.getChildAt(0)
                if (FileUtils.deleteFile(mVideoFile.path + File.separator + "mixVideo${position}.aac")) {
                    mixVideoLists.set(position, "")
                }
                rlv_dub_list.smoothScrollToPosition(position)
                mCurrentRecordPosition = position
                vpvRecord = view!!.findViewById(R.id.vpv_record)
                seekToAudio(position, 0f)
                VoiceScoreTool.getInstance().startRecord(VoiceScoreTool.RECORD_SENTENCE_SKEGN, videoInfo!!.srtArr[position].sentence, this@DubActivity, false)
            }
        }

    }

    /**
     * Plays the learner's recording for the row along with the muted sentence video. The speaker
     * icon is swapped for an animation that the VoicePlayerTool callbacks start and stop; those
     * callbacks also clear mIsVoicePlaying.
     */
    override fun onVoiceClick(view: View?, position: Int) {
        when {
            mIsRecording || mIsPlaying || mIsVoicePlaying -> {
                return
            }
            else -> {
                mIsVoicePlaying = true
                listenImg = view as ImageView
                listenImg!!.setImageResource(R.drawable.item_btn_dub_play_voice)
                audioPlayAnim = listenImg!!.drawable as AnimationDrawable
                if (!videoLists[position].equals("")) {
                    VoicePlayerTool.getInstance().playNetVoice(videoLists[position], this@DubActivity)
                }
                seekToAudio(position, 0f)
            }
        }

    }

    /**
     * Sets the stop point to the sentence end and moves to its start, both in milliseconds; for
     * "00:00:03,200" to "00:00:05,900" that is seek 3200, stop 5900. After auto-completion the
     * player must be restarted through seekToInAdvance, and only the seek path takes the volume (1
     * for row playback, 0 while recording or listening).
     */
    private fun seekToAudio(position: Int, volume: Float) {
        if (!NetUtil.isNetworkAvailable(this@DubActivity)) {
            toast("网络不可用")
            return
        }

        jz_dubbing_video.stopPosition = formatTurnSecond(videoInfo!!.srtArr[position].endTime,false)
        if (jz_dubbing_video.currentState == Jzvd.CURRENT_STATE_AUTO_COMPLETE) {
            jz_dubbing_video.seekToInAdvance = formatTurnSecond(videoInfo!!.srtArr[position].startTime,false)
            jz_dubbing_video.startVideo()
        } else {
            jz_dubbing_video.onSeekTO(formatTurnSecond(videoInfo!!.srtArr[position].startTime,false), volume)
        }
    }

    /**
     * Gives the previous row its normal colors and text size and hides its bottom bar. It then
     * styles the new row as selected and moves focus to its number.
     */
    private fun changeItemStatus(currentView: View?, oldView: View?, oldPostion: Int, newPostion: Int) {
        if (oldView != null) {
            oldView.setBackgroundColor(ContextCompat.getColor(this@DubActivity, R.color.SUBg00))
            oldView.findViewById<FrameLayout>(R.id.fl_dub_list_bottom).visibility = View.GONE
            oldView.findViewById<TextView>(R.id.tv_dub_order_num).setTextSize(resources.getDimension(R.dimen.SUText6))
            oldView.findViewById<TextView>(R.id.tv_dub_content_voice).setTextColor(ContextCompat.getColor(this@DubActivity, R.color.SUTxt11))
            oldView.findViewById<TextView>(R.id.tv_dub_content_translate).setTextColor(ContextCompat.getColor(this@DubActivity, R.color.SUTxt02))
        }
        currentView!!.setBackgroundColor(ContextCompat.getColor(this@DubActivity, R.color.SUBg03))
        currentView.findViewById<FrameLayout>(R.id.fl_dub_list_bottom).visibility = View.VISIBLE
        currentView.findViewById<TextView>(R.id.tv_dub_order_num).setTextSize(resources.getDimension(R.dimen.SUText8))
        currentView.findViewById<TextView>(R.id.tv_dub_order_num).isFocusableInTouchMode = true
        currentView.findViewById<TextView>(R.id.tv_dub_order_num).requestFocus()
        currentView.findViewById<TextView>(R.id.tv_dub_content_voice).setTextColor(ContextCompat.getColor(this@DubActivity, R.color.SUTxt07))
        currentView.findViewById<TextView>(R.id.tv_dub_content_translate).setTextColor(ContextCompat.getColor(this@DubActivity, R.color.SUTxt07))

    }

    /**
     * Registers this activity's callbacks on VoicePlayerTool and VoiceScoreTool. An end or error
     * in playback restores the speaker icon and unlocks listening.
     */
    fun resetCallBack() {
        VoicePlayerTool.getInstance().setOnPlayCallBack(object : VoicePlayerTool.OnPlayCallBack {
            override fun onStart(voiceDuration4NS: Int) {
                if (audioPlayAnim != null) {
                    audioPlayAnim!!.start()
                }
            }

            override fun onErr(hint: String) {
                if (audioPlayAnim != null) {
                    audioPlayAnim!!.stop()
                    listenImg!!.setImageResource(R.drawable.su_dub_btn_play_voice)
                }
                mIsVoicePlaying = false
            }

            override fun onEnd() {
                if (audioPlayAnim != null) {
                    audioPlayAnim!!.stop()
                    listenImg!!.setImageResource(R.drawable.su_dub_btn_play_voice)
                }
                mIsVoicePlaying = false
            }

        })

        VoiceScoreTool.getInstance().setOnCallBack(object : VoiceScoreTool.OnCallBack {

            /**
             *AI评测开始录音
             */
            override fun onStart(voiceDuration4NS: Long) {
                // The progress view runs for the highlighted sentence's length in milliseconds,
                // for example 5900 - 3200 = 2700. List scrolling stays locked while recording.
                val duration = formatTurnSecond(videoInfo!!.srtArr[mOldPosition].endTime,false) - formatTurnSecond(videoInfo!!.srtArr[mOldPosition].startTime,false)
                vpvRecord!!.start(duration)
                mLLayoutManager.setScrollEnabled(false)

            }

            /**
             *AI评测错误
             */
            override fun onRecordMarkError(hint: String) {
                // A scoring error unlocks recording and scrolling; no file or score is kept.
                mIsRecording = false
                mLLayoutManager.setScrollEnabled(true)
            }


            /**
             * AI评测完成 录音成功
             * score 分数
             * file 音频地址
             */
            override fun onEnd(score: String, file: String) {
                // Shows the listen button and the done mark on the highlighted row.
                if (mOldview != null) {
                    mOldview!!.findViewById<ImageView>(R.id.iv_voice_listen_dub).visibility = View.VISIBLE
                    mOldview!!.findViewById<ImageView>(R.id.iv_dub_finish_tag).visibility = View.VISIBLE
                }
                mLLayoutManager.setScrollEnabled(true)
                mIsRecording = false
                videoLists[mCurrentRecordPosition] = file
                // Enables the finish button only when every sentence has a recording; any single
                // "" entry turns it off again.
                btnMixRecord.setEnabled(true)
                videoLists.forEach {
                    if ("".equals(it)) {
                        btnMixRecord.setEnabled(false)
                    }
                }
                // Integer.parseInt throws if the score string is not a whole number.
                scoreList[mOldPosition] = Integer.parseInt(score)
                log("-------------score:$score-------------------$file")
            }

            /**
             * audioUrl 音频地址
             */
            override fun onEnd2(audioUrl: String) {

            }

        })
    }

    /**
     * When the download succeeds, the first cut takes the audio from 0 up to the first sentence
     * start, rounded to whole seconds, into slot 0. The success message for that cut drives the
     * rest of the chain in mHandler.
     */
    private fun downloadVideo() {
        val downloadUtil = DownloadUtil()
        downloadUtil.downloadFile(videoInfo!!.soundUrl, object : DownloadListener {
            override fun onStart() {
                Log.e("tag", "onStart: ")
            }

            override fun onProgress(currentLength: Int) {
                Log.e("tag", "onLoading: " + currentLength)
            }

            override fun onFinish(localPath: String) {
                mVideoPath = localPath
                cutVideo(0, formatTurnSecond(videoInfo!!.srtArr[0].startTime,true).toInt(), 0)
                Log.e("tag", "onFinish: $localPath")
            }

            override fun onFailure(erroInfo: String) {
                Log.e("tag", "onFailure: $erroInfo")
                toast("加载失败")
            }
        })
    }

    /**
     * Starts at most one mix per call: the first sentence that has a recording but no mix, and
     * only if no mix is running. When every mix exists and FFmpeg is idle, it joins them instead.
     * Example: recordings for 0 and 2 and no mixes → mixes 0; on success, mixes 2; sentence 1
     * still has no mix, so no concat.
     */
    private fun startMix() {
        var complete = true
        for (x in 0 until videoLists.size) {
            if (!videoLists[x].equals("") && mixVideoLists[x].equals("") && !isMixing) {
                mixVideo(x)
                return
            }
            if (mixVideoLists[x].equals("")) {
                complete = false
            }
        }
        if (complete && !mFFmpeg.isFFmpegCommandRunning())
            concatVideo()
    }

    /**
     * Joins the leading segment with every mixed sentence into a new timestamped file. The result
     * leads to the preview only if isFinished is set.
     */
    fun concatVideo() {
        taskState = 2
        mixTagFile = mMixVideoFile.path + File.separator + "concatVideo${System.currentTimeMillis()}.aac"
        var cmd = FFmpegUtil.concatAudio(srcVideoLists[0], mixVideoLists, mixTagFile)
        executeFFmpegCmd(cmd)
    }

    /**
     * The output path is stored before the command runs, so startMix skips this sentence; a
     * failure clears it again. Sentence i is mixed with srcVideoLists[i+1], the segment that
     * starts at its own start.
     */
    fun mixVideo(position: Int) {
        taskState = 1
        isMixing = true
        mixPosition = position
        var mixTagFile = mVideoFile.path + File.separator + "mixVideo${position}.aac"
        mixVideoLists[position] = mixTagFile
        var cmd = FFmpegUtil.mixAudio(srcVideoLists[position + 1], videoLists[position], mixTagFile)
        executeFFmpegCmd(cmd)
    }

    /**
     * @param start 开始秒数.
     * @param duration 截取时长.
     * @param cutTag 分割文件标记.
     */
    fun cutVideo(start: Int, duration: Int, cutTag: Int) {
        // Each slot writes to a fixed file name in the record directory, so a repeated cut
        // overwrites it. Start and duration are whole seconds from formatTurnSecond.
        val cutTagFile = mVideoFile.path + File.separator + "cutVideo${cutTag}.aac"
        srcVideoLists[cutTag] = cutTagFile
        val cmd = FFmpegUtil.cutAudio(mVideoPath, start, duration, cutTagFile)
        executeFFmpegCmd(cmd)
    }

    /**
     * @param start 开始秒数.
     * @param cutTag 分割文件标记.
     */
    fun cutVideoEnd(start: Int, cutTag: Int) {
        // Unlike cutVideo, this keeps everything from start to the end of the soundtrack; it is
        // used for the last sentence.
        val cutTagFile = mVideoFile.path + File.separator + "cutVideo${cutTag}.aac"
        srcVideoLists[cutTag] = cutTagFile
        val cmd = FFmpegUtil.cutAudioEnd(mVideoPath, start, cutTagFile)
        executeFFmpegCmd(cmd)
    }

    /**
     * The finish button shows the saving overlay, pauses playback and marks the session finished.
     * If cutting is still running, the end of the cut chain calls startMix instead. The overlay's
     * empty branch still absorbs clicks, since having a click listener makes a view clickable.
     */
    override fun onClick(v: View?) {
        when (v!!) {
            btnMixRecord -> {
                fl_save_bg.visibility = View.VISIBLE
                JzvdStd.goOnPlayOnPause()
                isFinished = true
                if (!isCutting) {
                    startMix()
                }
            }
            fl_save_bg -> {

            }
        }

    }

    /**
     * Created as an activity field with the default constructor, so it runs on the main looper;
     * FFmpeg callbacks reach the UI state only through it.
     */
    @SuppressLint("HandlerLeak")
    private val mHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                MSG_BEGIN -> {

                }
                MSG_FAILED -> {
                    // A failed cut ends the chain early and leaves later segments uncut. A failed
                    // mix clears its entry, so the next startMix retries it. Any failure cancels a
                    // pending finish and hides the overlay.
                    if (taskState == 0) {
                        isCutting = false
                    }
                    if (taskState == 1) {
                        isMixing = false
                        mixVideoLists[mixPosition] = ""
                    }
                    isFinished = false
                    fl_save_bg.visibility = View.GONE
                }
                MSG_FINISH -> {

                }
                MSG_SUCCESS -> {
                    when (taskState) {
                        // 分割
                        0 -> {
                            // Each success cuts the next segment: sentence i runs from its start
                            // to sentence i+1's start, and the last sentence runs to the end. With
                            // starts at 3 s and 7 s: slot 0 is 0–3 s, slot 1 is 3 s for 4 s, slot
                            // 2 is 7 s to the end; the success after that ends the chain.
                            if (cutPosition >= videoInfo!!.srtArr.size) {
                                isCutting = false
                                startMix()
                                return
                            }
                            val firstCut = formatTurnSecond(videoInfo!!.srtArr[cutPosition].startTime,true).toInt()
                            if (cutPosition == videoInfo!!.srtArr.size - 1) {
                                cutVideoEnd(firstCut, cutPosition + 1)
                            } else {
                                val duration = formatTurnSecond(videoInfo!!.srtArr[cutPosition + 1].startTime,true).toInt() - firstCut
                                cutVideo(firstCut, duration, cutPosition + 1)
                            }
                            cutPosition += 1

                        }
                        // 混音
                        1 -> {
                            // Clears the lock so startMix can pick the next unmixed recording or
                            // join them all.
                            isMixing = false
                            startMix()
                        }
                        // 连接
                        2 -> {
                            if (isFinished) {

                                var score = 0
                                scoreList.forEach {
                                    score += it
                                }
                                // Integer division, so scores of 80, 90 and 75 give 81.
                                val avaScore = score / scoreList.size
                                JzvdStd.clearSavedProgress(this@DubActivity, videoInfo!!.videoUrl)
                                findViewById<FrameLayout>(R.id.fl_save_bg).visibility = View.GONE
                                Bundle().let {
                                    it.putSerializable("ENTER_TEXT", videoInfo!!.videoUrl)
                                    it.putString("videoImg", mVideoImg)
                                    it.putInt("videoId", videoInfo!!.videoId)
                                    it.putString("mixFile", mixTagFile)
                                    it.putString("score","${avaScore}")
                                    toActivity(PreviewDubActivity::class.java, it)
                                }
                                // Closes the dubbing screen once the preview has been started.
                                finish()
                            }
                        }
                        // Set by onDestroy, so late results start no further work.
                        3 -> {

                        }
                    }
                }
            }
        }

    }

    /**
     * Only one FFmpeg command can run at a time. A second call while one is running throws, is
     * logged, and is reported as a failed command.
     */
    private fun executeFFmpegCmd(command: Array<String>) {
        // Each callback only logs and posts a message, so all state changes happen in mHandler.
        try {
            mFFmpeg.execute(command, object : ExecuteBinaryResponseHandler() {
                override fun onStart() {
                    super.onStart()
                    Log.e("tag", "------------开始")
                    mHandler.obtainMessage(MSG_BEGIN).sendToTarget()
                }

                override fun onProgress(message: String?) {
                    super.onProgress(message)
                    Log.e("tag", "------------进度" + message!!)
                }

                override fun onFailure(message: String?) {
                    super.onFailure(message)
                    Log.e("tag", "------------失败" + message!!)
                    // A failure shows a toast here. The handler resets the task state.
                    toast("合成失败")
                    mHandler.obtainMessage(MSG_FAILED).sendToTarget()
                }

                override fun onSuccess(message: String?) {
                    super.onSuccess(message)
                    Log.e("tag", "------------成功" + message!!)
                    mHandler.obtainMessage(MSG_SUCCESS).sendToTarget()
                }

                override fun onFinish() {
                    super.onFinish()
                    Log.e("tag", "------------完成")
                    mHandler.obtainMessage(MSG_FINISH).sendToTarget()
                }

            })

        } catch (e: FFmpegCommandAlreadyRunningException) {
            e.printStackTrace()
            mHandler.obtainMessage(MSG_FAILED).sendToTarget()
        }


    }

    /**
     * Parses a subtitle time of the form "hh:mm:ss,mmm". With isInt it returns whole seconds,
     * rounding up when the milliseconds are 480 or more; otherwise it returns milliseconds.
     * "00:01:05,500" gives 66 or 65500, and "00:00:03,200" gives 3 or 3200. A string without both
     * colons and the comma fails in substring or parseInt.
     */
    fun formatTurnSecond(time: String, isInt: Boolean): Long {
        val index1 = time.indexOf(":")
        val index2 = time.indexOf(":", index1 + 1)
        val index3 = time.indexOf(",")

        val hour = Integer.parseInt(time.substring(0, index1).trim())
        val minute = Integer.parseInt(time.substring(index1 + 1, index2).trim())
        val second = Integer.parseInt(time.substring(index2 + 1, index3).trim())
        val millisecond = Integer.parseInt(time.substring(index3 + 1).trim())

        if (isInt) {
            return if (millisecond >= 480) (hour * 3600 + minute * 60 + second + 1).toLong() else (hour * 3600 + minute * 60 + second).toLong()

        } else {
            return ((hour * 3600 + minute * 60 + second) * 1000 + millisecond).toLong()

        }
    }

    /**
     * The back key always opens the confirmation dialog instead of leaving at once.
     */
    override fun onBackPressed() {
        showBackDialog()
    }

    override fun onResume() {
        super.onResume()
        JzvdStd.goOnPlayOnResume()
    }

    /**
     * Pauses the player along with the activity; onResume resumes it.
     */
    override fun onPause() {
        super.onPause()
        JzvdStd.goOnPlayOnPause()
    }

    /**
     * Setting taskState to 3 makes late FFmpeg successes a no-op before the player and scoring
     * tool are released.
     */
    override fun onDestroy() {
        super.onDestroy()
        taskState = 3
        Jzvd.releaseAllVideos()
        VoiceScoreTool.getInstance().release()
    }

    override fun getScore(data: MyDubInfoBean) {

    }

    override fun updataFailed(msg: String) {

    }

    override fun onBackClick() {
        showBackDialog()
    }

    /**
     * The dialog is built once and reused. On confirm, Jzvd.backPress() is tried first; if it
     * returns true, the player took the back press and the activity stays open.
     */
    private fun showBackDialog() {
        if (mBackDialog == null) {
            mBackDialog = let {
                with(DubBackDialog(this)) {
                    setOnActionListener(object : DubBackDialog.OnActionListener {
                        override fun onConfirmClick() {
                            if (Jzvd.backPress()) {
                                return
                            }
                            finish()
                        }

                    })
                    this
                }

            }
        }
        mBackDialog?.let {
            it.show()
        }
    }

}
