/*
 * Runs a screen where a student records a voice for each subtitle sentence of a video, has each
 * take scored, and then builds one dubbed audio track with FFmpeg. The presenter delivers the
 * video details or a saved draft. These fill the sentence list and prepare the player on the open
 * sentence's clip. After the background audio downloads, a Handler-driven chain cuts it into N+1
 * pieces around the sentence start times, mixes each sentence piece with the user's recording,
 * concatenates the result and opens the preview screen. Each FFmpeg success posts a message whose
 * what is currFFmpegState, and that value picks the next step. Leaving after recording at least
 * one sentence can save progress as a draft.
 */
package student.user.v2.dub.user

import com.alibaba.android.arouter.facade.annotation.Route
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.util.SparseArray
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.net.toUri
import androidx.recyclerview.widget.LinearLayoutManager

import com.airbnb.lottie.LottieAnimationView
import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler
import com.github.hiteshsondhi88.libffmpeg.FFmpeg
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.ClippingMediaSource
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken

import ib.common.base.StatusBarUtil

import java.io.File

import kotlinx.android.synthetic.main.su_activity_user_dub.*

import lib.common.base.v2.BaseActivity
import lib.common.db.DubProgress
import lib.common.net.ApiException
import lib.common.utils.DensityUtil
import lib.common.utils.VoicePlayerTool
import lib.common.views.LoadingStatusView
import lib.student.base.BaseStudentApplication
import lib.student.beans.dub.DubSentenceInfo
import lib.student.beans.dub.DubVideoSentenceItem
import lib.student.beans.dub.VideoInfoBean
import lib.student.download.DownloadListener
import lib.student.download.DownloadManager
import lib.student.eventbus.EventBusUtils
import lib.student.extensions.toast
import lib.student.view.RecordingView
import lib.teacher.eventbus.EventConfig
import lib.voice.VoiceScoreTool
import lib.voice.lanvatia.result.SentenceResponse
import lib.voice.lanvatia.utils.LanvatiaHelper

import student.user.R
import student.user.utils.FFmpegUtil
import student.user.utils.FileUtils
import student.user.v2.dub.DubConstant
import student.user.v2.dub.dialog.DubBackConfirmDialog
import student.user.v2.dub.dialog.WaitDubFinishDialog
import student.user.v2.dub.preview.UserDubPreviewActivity

/**
 *    用户配音
 */
@Route(path = "/dub/user/dub")
class UserDubActivity : BaseActivity(), Contract.UserDubView, View.OnClickListener {

    /**
     * Type and video ids come from the intent, and showDubProgress replaces them when a draft is
     * resumed.
     */
    private var typeId: Int = 0
    private var videoId: Int = 0
    /**
     * Draft id. It is read only when isFromDraftBox is true, and it is passed to getDubProgress.
     */
    private var id: Long = 0
    /**
     * Saved draft. If it is set before loadVideoDetailSuccess runs, recordings and scores are
     * restored from it, and onBackPressed updates it instead of creating a new one.
     */
    private var dubProgress: DubProgress? = null
    private var isFromDraftBox = false
    private var uid: String? = null
    private var videoInfo: VideoInfoBean? = null
    private var presenter: UserDubPresenter? = null
    /**
     * Holds only the open sentence's clip: handleSentences prepares it with a ClippingMediaSource
     * over fullMediaSource, so position 0 is that sentence's start.
     */
    internal lateinit var player: SimpleExoPlayer
    internal lateinit var fullMediaSource: MediaSource
    /**
     * Its data is the sentence list. Mixing reads recording paths from it, and draft saving reads
     * sentence info from it.
     */
    internal val adapter = UserDubAdapter(null)

    /**
     * 当前播放自己配音录音view
     */
    internal var imgBtnPlayMe: ImageButton? = null
    /**
     * 当前播放原声view
     */
    internal var playOriginView: LottieAnimationView? = null
    /**
     * 记录配音录音view
     */
    internal var recordingView: RecordingView? = null
    /**
     * 当前句子得分后打开查看详情view
     */
    internal var imgOpenScoreLabel: ImageView? = null

    /**
     * Index of the expanded sentence row. handleSentences sets it to the resume position, or to 0.
     */
    internal var openPosition: Int = 0

    /**
     * With isScore, these flags lock list scrolling, and the row buttons ignore taps while a take
     * is recorded or played.
     */
    internal var isPlaying = false
    internal var isRecording = false
    /**
     * 是否得分
     */
    internal var isScore = false

    /**
     * The what posted when the running FFmpeg command succeeds. CUT keeps cutting, MIX mixes the
     * next sentence, and CONCAT opens the preview.
     */
    private var currFFmpegState = FFMPEG_STATE_CUT
    private lateinit var mFFmpeg: FFmpeg

    /**
     * Background pieces in cut order. Index 0 is the lead-in before the first sentence. Index i+1
     * runs from sentence i's start to the next sentence's start, and the last piece runs to the
     * end. The list size doubles as the index of the next cut.
     */
    private val cutAudioPathList = mutableListOf<String>()
    /**
     * Mixed outputs. Entry i pairs background piece i+1 with sentence i's recording, so the list
     * size is the next sentence to mix.
     */
    private val mixAudioPathList = mutableListOf<String>()
    /**
     * 是否在切割完成后自动合成
     */
    private var isNeedMixAfterCut = false
    /**
     * 原动画音频地址
     */
    internal var backgroundAudioPath: String? = null

    /**
     * Wait dialog opened by the preview button. startMix writes status text into it, and it stays
     * null until preview is pressed.
     */
    private var showProgressDialog: WaitDubFinishDialog? = null
    /**
     * 配音最终视频地址
     */
    private var dubFinalVideoPath: String? = null

    /**
     * Runs the FFmpeg chain one command at a time: each case starts the next command, and that
     * command's success posts back here. onDestroy sets it to null, so late callbacks post
     * nothing.
     */
    private var handler: Handler? = object : Handler() {
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            when (msg?.what) {
                FFMPEG_STATE_CUT -> {
                    // Example: with sentences starting at 2s, 5s and 9s (N=3), successive calls
                    // cut 0–2s as piece 0, 2–5s as piece 1 and 5–9s as piece 2, then 9s to the end
                    // as piece 3. The next call sees size 4 > 3 and stops cutting.
                    val cutEndSize = cutAudioPathList.size
                    val srtArr = videoInfo?.srtArr ?: arrayListOf()
                    when {
                        cutEndSize > srtArr.size -> {
                            // If preview was pressed while cutting was still running, mixing
                            // starts here once every piece exists.
                            if (isNeedMixAfterCut) {
                                isNeedMixAfterCut = false
                                Log.d("UserDubActivity.class", "开始混合音频--(切割完成自动合成)")
                                startMix()
                            }
                            return
                        }
                        cutEndSize == srtArr.size -> cutVideoEnd(DubHelper.computeSecond(srtArr.last().startPositionUs), cutEndSize)
                        else -> {
                            // Piece k spans from sentence k-1's start to sentence k's start, and
                            // piece 0 runs from 0 to the first start. Times are whole seconds from
                            // DubHelper.computeSecond, applied to positions that handleSentences
                            // fills.
                            val position = if (cutEndSize == 0) 0 else DubHelper.computeSecond(srtArr[cutEndSize - 1].startPositionUs)
                            val duration = if (cutEndSize == 0)
                                DubHelper.computeSecond(srtArr[0].startPositionUs) - position
                            else
                                DubHelper.computeSecond(srtArr[cutEndSize].startPositionUs) - position
                            // A zero duration, such as a first sentence at 0s or two starts in the
                            // same second, is raised to 1 so the cut still gets a positive length.
                            cutVideo(position, if (duration == 0) 1 else duration, cutEndSize)
                        }
                    }
                }
                // Each mix success re-enters startMix, which mixes the next sentence or moves on
                // to concatenation.
                FFMPEG_STATE_MIX -> { //混合音频
                    Log.d("UserDubActivity.class", "继续MIX音频")
                    startMix()
                }
                FFMPEG_STATE_CONCAT -> { //合成音频
                    WaitDubFinishDialog.dismiss(supportFragmentManager)
                    // Only sentences with scoring info go to the preview, and their local paths
                    // are passed as null.
                    val sentenceInfoList = mutableListOf<DubSentenceInfo>()
                    for (item in adapter.data) {
                        if (item.sentenceInfo != null) {
                            sentenceInfoList.add(DubSentenceInfo(item.sentenceInfo!!.number,
                                    item.sentenceInfo!!.score,
                                    item.sentenceInfo!!.scoreInfo,
                                    item.sentenceInfo!!.sentence,
                                    null))
                        }
                    }
                    // The preview gets the original video URL, the concatenated track, the
                    // sentence info as JSON and the draft id, or 0 when there is no draft.
                    startActivity(
                            UserDubPreviewActivity.createIntent(this@UserDubActivity,
                                    videoInfo?.videoUrl,
                                    dubFinalVideoPath,
                                    Gson().toJson(sentenceInfoList),
                                    videoId,
                                    typeId,
                                    videoInfo?.coverImg,
                                    dubProgress?.id ?: 0L
                            )
                    )
                    finish()
                }
            }
        }
    }

    /**
     * 用来记录原声一次需要下载背景音频的次数，如果下载失败超过3次，就不再下载了
     */
    private var isDownloadCount: Int = 0
    private var downloadManager: DownloadManager? = null

    private lateinit var cutVideoDir: File
    private lateinit var mixVideoDir: File
    private lateinit var finalVideoDir: File

    /**
     * Status bar colour and layout flags are applied before super.onCreate runs.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        StatusBarUtil.setStatusBarColor(this, Color.BLACK)
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        super.onCreate(savedInstanceState)
    }

    override fun getLayoutId(): Int {
        return R.layout.su_activity_user_dub
    }

    /**
     * Reads the intent, starts loading either the draft or the video details, and empties the
     * three working folders so the cut/mix chain starts from empty folders.
     */
    override fun initData() {
        mFFmpeg = FFmpeg.getInstance(this)
        uid = BaseStudentApplication.appContext.user.uid
        typeId = intent.getIntExtra("typeId", 0)
        videoId = intent.getIntExtra("videoId", 0)
        id = intent.getLongExtra("id", 0)
        isFromDraftBox = intent.getBooleanExtra("isFromDraftBox", false)

        presenter = UserDubPresenter(this, this)
        // Stays in the loading state until loadVideoDetailSuccess hides it or
        // loadVideoDetailFailed shows the error.
        loading_view.setStatusType(LoadingStatusView.NETWORK_LOADING)
        loadData()

        VoiceScoreTool.getInstance().init(applicationContext)

        cutVideoDir = getExternalFilesDir("cut_audio") ?: filesDir
        mixVideoDir = getExternalFilesDir("mix_audio") ?: filesDir
        finalVideoDir = getExternalFilesDir("dub_audio") ?: filesDir
        FileUtils.deleteDirectory(cutVideoDir.absolutePath)
        FileUtils.deleteDirectory(mixVideoDir.absolutePath)
        FileUtils.deleteDirectory(finalVideoDir.absolutePath)
    }

    override fun initView() {
        // playWhenReady is true, so each prepared clip starts playing at once.
        player = SimpleExoPlayer.Builder(this).build()
        val playerView = player_view
        playerView.player = player
        player.playWhenReady = true

        // 100dp, converted to pixels, is handed to the row decoration.
        val rvBtmMargin = DensityUtil.dp2px(this, 100f)
        recycler_view.addItemDecoration(InitViewItemDecoration(rvBtmMargin))
        recycler_view.layoutManager = object : LinearLayoutManager(this) {
            override fun canScrollVertically(): Boolean {
                /**
                 * 在录音和播放时，禁止滑动
                 */
                return !(isPlaying || isRecording || isScore) && super.canScrollVertically()
            }
        }
    }

    /**
     * Loads the draft by id or the video by type and video id. Tapping the loading view calls this
     * again after a failure.
     */
    private fun loadData() {
        if (isFromDraftBox) {
            presenter?.getDubProgress(id, uid)
        } else {
            presenter?.getDubVideoDetail(uid, typeId, videoId)
        }
    }

    override fun initListener() {
        super.initListener()
        img_back.setOnClickListener(this)
        btn_preview_dub.setOnClickListener(this)
        loading_view.setOnClickListener(this)

        player.addListener(object : Player.EventListener {
            override fun onIsPlayingChanged(isPlaying: Boolean) {
                // Recording is disabled while the original plays. When playback stops, the origin
                // animation is cancelled and parked at progress 0.7.
                recordingView?.isEnabled = !isPlaying
                if (isPlaying)
                    playOriginView?.playAnimation()
                else {
                    playOriginView?.cancelAnimation()
                    playOriginView?.progress = 0.7f
                }
            }
        })

        initRecyclerViewItemListener()

        initVoiceScoreListener()

        VoicePlayerTool.getInstance()
                .setOnPlayCallBack(InitListenerCallBack(this))
    }

    /**
     * Wires the row buttons: record a take, play the original clip, and play or stop the user's
     * own recording. All three are refused while the original plays, and recording and playback
     * exclude each other.
     */
    private fun initRecyclerViewItemListener() {
        adapter.addChildClickViewIds(
                R.id.recording_view,
                R.id.lottie_view_play_origin,
                R.id.img_btn_play_me
        )
        adapter.setOnItemClickListener(InitRecyclerViewItemListener(this))
        adapter.setOnItemChildClickListener { adapter, view, position ->
            if (adapter !is UserDubAdapter) return@setOnItemChildClickListener
            if (player.isPlaying)
                return@setOnItemChildClickListener
            val item = adapter.getItem(position)
            when (view.id) {
                R.id.recording_view -> {
                    if (isRecording || isPlaying) return@setOnItemChildClickListener
                    // Returns early without a microphone permission; isNeedRequestRecordPerm has
                    // already shown the hint or asked for the permission.
                    if (isNeedRequestRecordPerm()) return@setOnItemChildClickListener
                    recordingView = view as RecordingView
                    // Recording length is the sentence span in milliseconds: positions 2,000,000
                    // to 5,500,000 µs give 3500.
                    startRecord((item.endPositionUs - item.startPositionUs) / 1000,
                            item.sentence)
                    isRecording = true
                    imgOpenScoreLabel = adapter.getViewByPosition(position, R.id.img_user_score_label_open) as ImageView?
                }
                R.id.lottie_view_play_origin -> {
                    if (isRecording || isPlaying)
                        return@setOnItemChildClickListener
                    playOriginView = view as LottieAnimationView
                    playOriginView?.playAnimation()
                    // The player holds only the open sentence's clip, so seeking to 0 replays that
                    // sentence from its start.
                    player.seekTo(0)
                    player.playWhenReady = true
                }
                R.id.img_btn_play_me -> {
                    if (isRecording || isPlaying)
                        return@setOnItemChildClickListener
                    imgBtnPlayMe = view as ImageButton
                    // Works as a toggle. It stops the voice player if it is playing; otherwise it
                    // plays this row's recording, if one exists, and marks the button active.
                    if (VoicePlayerTool.getInstance().getIsPlaying()) {
                        VoicePlayerTool.getInstance().stop()
                    } else {
                        if (item.localPath != null) {
                            VoicePlayerTool.getInstance().playNetVoice(item.localPath, this)
                            imgBtnPlayMe?.isActivated = true
                        }
                    }
                }
            }
        }
    }

    private fun initVoiceScoreListener() {
        VoiceScoreTool.getInstance()
                .setOnCallBack(InitVoiceScoreCallBack(this))
    }

    /**
     * The background download starts even when the video URL is missing. The sentence list and the
     * player are set up only when a URL exists.
     */
    override fun loadVideoDetailSuccess(detail: VideoInfoBean?) {
        videoInfo = detail
        downloadBackgroundAudio()
        if (detail?.videoUrl == null) {
            return
        }
        val dataSourceFactory = DefaultDataSourceFactory(this, Util.getUserAgent(this, packageName))
        fullMediaSource = ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(detail.videoUrl!!.toUri())
        val sentenceList = detail.srtArr

        // The resume index is the first sentence without saved info. It is -1 when nothing was
        // restored or every sentence has info, and handleSentences treats -1 as 0.
        val scrollPosition = if (dubProgress != null)
            restoreProgress(dubProgress!!, sentenceList)
        else 0

        handleSentences(sentenceList, scrollPosition)

        adapter.setNewInstance(sentenceList.toMutableList())
        recycler_view.adapter = adapter

        if (scrollPosition < sentenceList.size) {
            val startPosition = scrollPosition
            // Runs 400 ms later, after the rows are laid out, before scrolling and before looking
            // up views by adapter position. Row 0's recording and play-origin views become
            // current, and that recording view starts disabled.
            recycler_view.postDelayed(object : Runnable {
                override fun run() {
                    if (startPosition > 0) {
                        val layoutManager = recycler_view.layoutManager
                        if (layoutManager is LinearLayoutManager) {
                            layoutManager.scrollToPositionWithOffset(startPosition, 0)
                        }
                    }
                    recordingView = adapter.getViewByPosition(0, R.id.recording_view) as RecordingView?
                    recordingView?.isEnabled = false
                    playOriginView = adapter.getViewByPosition(0, R.id.lottie_view_play_origin) as LottieAnimationView?
                }
            }, 400)
        }

        loading_view.setStatusType(LoadingStatusView.HIDE_LAYOUT)
        app_bar_layout.visibility = View.VISIBLE
        layout_content.visibility = View.VISIBLE
    }

    override fun loadVideoDetailFailed(ex: ApiException) {
        loading_view.setApiExceptionStatus(ex)
    }

    /**
     * Stores the draft and its ids. loadVideoDetailSuccess reads dubProgress, so a draft is
     * restored only if it is stored before that runs.
     */
    override fun showDubProgress(dubProgress: DubProgress?, videoId: Int, typeId: Int) {
        this.videoId = videoId
        this.typeId = typeId
        this.dubProgress = dubProgress
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.img_back -> onBackPressed()
            // startMix either starts mixing now or, while cutting runs or before any piece exists,
            // sets isNeedMixAfterCut so the cut handler starts it later. An exception from the
            // event bus send is swallowed and cannot stop this flow.
            R.id.btn_preview_dub -> {
                showProgressDialog = WaitDubFinishDialog.show(supportFragmentManager)
                startMix()
                try {
                    EventBusUtils.getInstance().sendMessage(EventConfig.TAG_COMPLETE_DUB, null)
                } catch (e: Exception) {
                    //ignore
                }
            }
            R.id.loading_view -> loadData()
        }
    }

    /**
     * 恢复配音进度
     * @return 继续配音句子的位置索引
     */
    private fun restoreProgress(dubProgress: DubProgress, sentenceList: List<DubVideoSentenceItem>): Int {
        // Stays -1 unless some sentence lacks saved info.
        var startPosition = -1
        var sentenceInfoList: List<DubSentenceInfo>? = null
        try {
            val typeToken = object : TypeToken<List<DubSentenceInfo>>() {

            }.type
            // Malformed JSON leaves the list null, so nothing is restored and -1 is returned.
            sentenceInfoList = Gson().fromJson(dubProgress.sentenceInfo, typeToken)
        } catch (e: JsonSyntaxException) {
            //ignore
        }
        if (sentenceInfoList != null) {
            // Saved entries are matched to sentences by number, not by list index; when two
            // entries share a number, the later one wins.
            val array = SparseArray<DubSentenceInfo>()
            for (sentenceInfo in sentenceInfoList) {
                array.put(sentenceInfo.number, sentenceInfo)
            }
            // Example: sentences numbered 1, 2 and 3 with saved entries for 1 and 2 restore the
            // first two rows and return index 2.
            sentenceList.forEachIndexed { index, item ->
                val sentenceInfo = array.get(item.number)
                if (sentenceInfo != null) {
                    item.score = "${sentenceInfo.score}"
                    item.localPath = sentenceInfo.localPath
                    item.sentenceInfo = sentenceInfo
                    if (!TextUtils.isEmpty(sentenceInfo.scoreInfo)) {
                        val spannableString = SpannableString(item.sentence)
                        // scoreInfo holds comma-separated "begin end" index pairs, as written by
                        // doSomethingAfterScore. Pairs without two parts are skipped, and
                        // unparsable numbers become 0.
                        val scoreArray = sentenceInfo.scoreInfo!!.split(",")
                        for (i in scoreArray.indices) {
                            val scoreInfo = scoreArray[i].split(" ")
                            if (scoreInfo.size > 1) {
                                val start = try {
                                    scoreInfo[0].toInt()
                                } catch (e: NumberFormatException) {
                                    0
                                }
                                val end = try {
                                    scoreInfo[1].toInt()
                                } catch (e: NumberFormatException) {
                                    0
                                }
                                // The span ends at end + 2, capped at the sentence length: end 4
                                // gives 6, and end 8 in a 9-character sentence gives 9.
                                spannableString.setSpan(ForegroundColorSpan(Color.parseColor("#E72C27")),
                                        start, Math.min(item.sentence?.length ?: 0, end + 2), Spannable.SPAN_INCLUSIVE_INCLUSIVE)
                            }
                        }
                        item.sentenceSpan = spannableString
                    }
                } else if (startPosition == -1) {
                    // Only the first unrecorded index is kept.
                    startPosition = index
                }
            }
        }
        return startPosition
    }

    /**
     * Turns a scoring result into row state. Words whose detail score is below
     * DubConstant.CORRECT_LIMIT_SCORE are highlighted, and their indices are saved as "begin end"
     * pairs so restoreProgress can rebuild the highlight from a draft. The row also gets its
     * score, recording path and a DubSentenceInfo, which mixing, preview and draft saving read.
     */
    internal fun doSomethingAfterScore(item: DubVideoSentenceItem?, sentenceResult: SentenceResponse, score: Int, localPath: String) {
        item ?: return
        val detailsList = sentenceResult.result.details
        val stringBuilder = SpannableString(item.sentence)
        val scoreBuilder = StringBuilder()
        if (detailsList != null && detailsList.isNotEmpty()) {
            val size = detailsList.size
            for (i in 0 until size) {
                val details = detailsList[i]
                val formatText = if ((details.endindex + 1) > stringBuilder.length) stringBuilder.length else details.endindex + 1
                if (details.score < DubConstant.CORRECT_LIMIT_SCORE && details.beginindex < stringBuilder.length) {
                    stringBuilder.setSpan(ForegroundColorSpan(Color.parseColor("#E72C27")),
                            details.beginindex, formatText, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
                    scoreBuilder.append(details.beginindex).append(" ").append(details.endindex)
                    if (i != size - 1)
                        scoreBuilder.append(",")
                }
            }
        }
        item.score = score.toString()
        item.localPath = localPath
        item.sentenceSpan = stringBuilder
        item.sentenceInfo = DubSentenceInfo(item.number, score, scoreBuilder.toString(), item.sentence, localPath)
    }

    /**
     * Must run before the cut chain reads positions. It fills startPositionUs and endPositionUs
     * for every sentence, opens the resume row and prepares the player on that row's clip. Nothing
     * is prepared when the list is not longer than the position.
     */
    private fun handleSentences(sentenceList: List<DubVideoSentenceItem>, startPosition: Int) {
        sentenceList.forEach {
            it.startPositionUs = DubHelper.computePositionUs(it.startTime)
            it.endPositionUs = DubHelper.computePositionUs(it.endTime)
        }
        val newPosition = if (startPosition == -1) 0 else startPosition

        openPosition = newPosition
        if (sentenceList.size > newPosition) {
            val item = sentenceList[newPosition]
            item.isOpen = true
            player.prepare(ClippingMediaSource(fullMediaSource, item.startPositionUs, item.endPositionUs))
        }
    }

    /**
     * Starts a sentence-scoring recording of the given length after checking the permission again.
     * Results go to the callback installed by initVoiceScoreListener.
     */
    private fun startRecord(time: Long, sentence: String?) {
        if (isNeedRequestRecordPerm())
            return
        VoiceScoreTool.getInstance().startRecord(
                VoiceScoreTool.RECORD_SENTENCE_SKEGN,
                LanvatiaHelper.getLanvatiaScoreContent(sentence),
                this,
                false,
                time
        )
    }

    /**
     * 动态改变界面按钮状态
     */
    internal fun dynamicButtonState() {
        // Preview is enabled only when every sentence has a recording path, because startMix pairs
        // each sentence with its recording. An empty list also enables it.
        val sentenceList = adapter.data
        val isCanPreview = sentenceList.none {
            TextUtils.isEmpty(it.localPath)
        }
        btn_preview_dub.isEnabled = isCanPreview
    }

    fun isDownloadCount(): Int {
        return isDownloadCount
    }

    fun setDownloadCount(isDownloadCount: Int) {
        this.isDownloadCount = isDownloadCount
    }

    /**
     * 下载背景音乐
     */
    private fun downloadBackgroundAudio() {
        // Without a soundUrl nothing is downloaded, so the cut chain never starts.
        videoInfo?.soundUrl?.let { soundUrl ->

            var fileName = "background_" + videoId + ".mp3"
            // When the URL has a slash, the name keeps the leading slash, so ".../x/bg.mp3" gives
            // "/bg.mp3"; that is why it is appended to the folder path without a separator. Any
            // earlier copy is deleted first.
            val index = soundUrl.lastIndexOf('/')
            if (index != -1) {
                fileName = soundUrl.substring(index)
                FileUtils.deleteFile(finalVideoDir.path + fileName)
            }
            downloadManager = DownloadManager.getInstance()
            downloadManager?.downloadFile(
                    fileName,
                    soundUrl, finalVideoDir.absolutePath,
                    object : DownloadListener {
                        override fun onProgress(currentLength: Int) {
                            //设置当前下载的进度,currentLength
                            Log.e("UserDubActivity.class", "currentLength=" + currentLength)
                        }

                        override fun onFinish(file: File) {
                            Log.e("UserDubActivity.class", "下载背景音乐成功")
                            // Stores the path and posts CUT, which starts the cut chain at piece
                            // 0.
                            backgroundAudioPath = finalVideoDir.absolutePath + fileName
                            handler?.obtainMessage(FFMPEG_STATE_CUT)?.apply {
                                sendToTarget()
                            }
                        }

                        override fun onFailure(errorInfo: String?) {
                            // Each failure retries the whole download. The fourth failure (count
                            // 4) stops retrying and clears the path.
                            isDownloadCount += 1
                            if (isDownloadCount <= 3) {
                                downloadBackgroundAudio()
                                Log.e("UserDubActivity.class", "errorInfo=" + errorInfo)
                            } else
                                backgroundAudioPath = null
                        }
                    })
        }
    }

    /**
     * 开始合成最终音频
     */
    private fun startMix() {
        val adapterData = adapter.data
        // Deferred while any FFmpeg command runs or before the first cut exists. The flag makes
        // the cut handler call this again once every piece is cut.
        if (mFFmpeg.isFFmpegCommandRunning || cutAudioPathList.size == 0) {
            isNeedMixAfterCut = true
            return
        }
        val mixEndSize = mixAudioPathList.size
        when (mixEndSize) {
            // The text shows N (pieces minus the lead-in) and the index now being mixed.
            0 -> showProgressDialog?.setProgress("开始合成配音")
            else -> showProgressDialog?.setProgress("共${cutAudioPathList.size - 1}条开始第${mixEndSize}条合成")
        }
        // When every sentence is mixed, for example 3 of 3, the final concatenation runs instead.
        if (mixEndSize >= adapterData.size) {
            concatVideo()
            return
        }
        // Sentence i is mixed with background piece i+1, which starts at that sentence's start.
        // Setting the state to MIX makes this command's success call startMix again.
        mixVideo(mixEndSize, cutAudioPathList[mixEndSize + 1], adapterData[mixEndSize].localPath)
        currFFmpegState = FFMPEG_STATE_MIX
    }

    /**
     * 合成最终音频
     */
    private fun concatVideo() {
        // Joins lead-in piece 0 with all mixed pieces into a timestamped .aac file. Its success
        // posts CONCAT, which opens the preview.
        currFFmpegState = FFMPEG_STATE_CONCAT
        Log.d("UserDubActivity.class", "开始合成音频")
        dubFinalVideoPath = finalVideoDir.absolutePath + File.separator + "concatVideo" +
                System.currentTimeMillis() +
                ".aac"
        val concatCmd = FFmpegUtil.concatAudio(cutAudioPathList[0], mixAudioPathList, dubFinalVideoPath)
        executeFFmpegCmd(concatCmd)
    }

    /**
     * 混合声音
     */
    private fun mixVideo(position: Int, cutVideo: String?, userVideo: String?) {
        val outputFile = mixVideoDir.absolutePath + File.separator + "mixVideo" +
                position +
                ".aac"
        // The path is recorded before the command runs, so the list size counts the mixes started.
        mixAudioPathList.add(outputFile)
        val mixCmd = FFmpegUtil.mixAudio(cutVideo, userVideo, outputFile)
        executeFFmpegCmd(mixCmd)
    }

    /**
     * 视频切割
     * @param startTime 切割的开始时长
     * @param duration 切割的时长
     * @param position 切割位置
     */
    private fun cutVideo(startTime: Int, duration: Int, position: Int) {
        println("开始切割----" + position + "  arguments is startTime is " + startTime + " duration is " + duration)
        val outputFile = cutVideoDir.absolutePath + File.separator + "cutVideo" +
                position +
                ".aac"
        // Recorded before the command runs, so the next handler call sees the list size as the
        // next piece index.
        cutAudioPathList.add(outputFile)
        val cutCmd = FFmpegUtil.cutAudio(backgroundAudioPath, startTime, duration, outputFile)
        executeFFmpegCmd(cutCmd)
    }

    /**
     * 切割后半段视频
     */
    private fun cutVideoEnd(sTime: Int, position: Int) {
        // Cuts the last piece, from sTime to the end of the background audio.
        val outputFile = cutVideoDir.absolutePath + File.separator + "cutVideo" +
                position +
                ".aac"
        cutAudioPathList.add(outputFile)
        val cutCmd = FFmpegUtil.cutAudioEnd(backgroundAudioPath, sTime, outputFile)
        executeFFmpegCmd(cutCmd)
    }

    /**
     * Runs one command. Success posts currFFmpegState to continue the chain. Failure shows a toast
     * (unless the screen is destroyed) and closes the wait dialog, which ends the chain. If a
     * command is already running, the exception is only printed and no message is posted.
     */
    private fun executeFFmpegCmd(command: Array<String>) {
        try {
            mFFmpeg.execute(command, object : ExecuteBinaryResponseHandler() {
                override fun onStart() {
                    super.onStart()
                    Log.d("UserDubActivity.class", "------------开始")
                }

                override fun onProgress(message: String?) {
                    super.onProgress(message)
                    Log.d("UserDubActivity.class", "------------进度${message!!}")
                }

                override fun onFailure(message: String?) {
                    super.onFailure(message)
                    Log.d("UserDubActivity.class", "------------失败${message!!}")
                    if (!isDestroyed)
                        toast("合成失败")
                    WaitDubFinishDialog.dismiss(supportFragmentManager)
                }

                override fun onSuccess(message: String?) {
                    super.onSuccess(message)
                    Log.d("UserDubActivity.class", "------------成功${message!!}")
                    handler?.obtainMessage(currFFmpegState)?.apply {
                        sendToTarget()
                    }
                }
            })
        } catch (e: FFmpegCommandAlreadyRunningException) {
            e.printStackTrace()
        }
    }

    /**
     * Detaches the download listener and clears the handler before killing FFmpeg, so late
     * download or FFmpeg callbacks find no handler to post to.
     */
    override fun onDestroy() {
        downloadManager?.removeDownloadListener()
        player.release()

        handler?.removeCallbacksAndMessages(null)
        handler = null

        if (mFFmpeg.isFFmpegCommandRunning)
            mFFmpeg.killRunningProcesses()
        VoiceScoreTool.getInstance().release()
        VoicePlayerTool.getInstance().release()
        super.onDestroy()
    }

    /**
     * Collects sentence info for every row with a recording. If there is any, a confirm dialog
     * saves it as a draft; otherwise the screen closes normally.
     */
    override fun onBackPressed() {
        val sentenceInfoList = mutableListOf<DubSentenceInfo?>()
        for (item in adapter.data) {
            if (!TextUtils.isEmpty(item.localPath))
                sentenceInfoList.add(item.sentenceInfo)
        }
        val dataCount = adapter.data.size
        if (sentenceInfoList.isNotEmpty())
            DubBackConfirmDialog.show(supportFragmentManager, object : DubBackConfirmDialog.OnConfirmListener {
                override fun onConfirm() {
                    // Progress is the recorded share in percent, truncated: 3 of 8 sentences gives
                    // 37.
                    val progress = (sentenceInfoList.size.toFloat() / dataCount * 100).toInt()
                    if (dubProgress == null) {
                        dubProgress = DubProgress(uid,
                                videoId,
                                typeId,
                                videoInfo?.title,
                                videoInfo?.coverImg,
                                progress,
                                Gson().toJson(sentenceInfoList)
                        )
                    } else {
                        dubProgress?.progress = progress
                        dubProgress?.sentenceInfo = Gson().toJson(sentenceInfoList)
                    }
                    if (dubProgress != null)
                        presenter?.saveDubProgress(dubProgress!!)
                    finish()
                }
            })
        else
            super.onBackPressed()
    }

    /**
     * Returns true whenever the microphone permission is missing, so callers stop. It shows a
     * settings hint if a rationale is due, and otherwise asks for the permission.
     */
    private fun isNeedRequestRecordPerm(): Boolean {
        val perm = android.Manifest.permission.RECORD_AUDIO
        val checkPermission = ContextCompat.checkSelfPermission(this, perm)
        if (checkPermission != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, perm)) {
                showToast("请前往设置 - 应用管理 - 趣学世界教师端 - 权限管理 开启录音权限")
            } else
                ActivityCompat.requestPermissions(this, arrayOf(perm), RC_PERM_VOICE)
            return true
        }
        return false
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only RC_PERM_STORAGE results restart the download. A granted microphone permission takes
        // effect on the next record tap.
        if (requestCode == RC_PERM_STORAGE)
            downloadBackgroundAudio()
    }

    companion object {

        private const val RC_PERM_STORAGE = 0x100
        private const val RC_PERM_VOICE = 0x101

        /**
         * Values of currFFmpegState and of the handler's message what.
         */
        private const val FFMPEG_STATE_CUT = 1
        private const val FFMPEG_STATE_MIX = 2
        private const val FFMPEG_STATE_CONCAT = 3

        /**
         * Intent for dubbing a video by type and video id.
         */
        fun createIntent(context: Context, typeId: Int, videoId: Int, isFromDraftBox: Boolean = false): Intent {
            val intent = Intent(context, UserDubActivity::class.java)
            intent.putExtra("typeId", typeId)
            intent.putExtra("videoId", videoId)
            intent.putExtra("isFromDraftBox", isFromDraftBox)
            return intent
        }

        /**
         * Intent for resuming a draft by id, with isFromDraftBox set to true.
         */
        fun createIntent(context: Context, id: Long): Intent {
            val intent = Intent(context, UserDubActivity::class.java)
            intent.putExtra("id", id)
            intent.putExtra("isFromDraftBox", true)
            return intent
        }
    }
}
