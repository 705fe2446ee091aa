/*
 * Plays a finished dub as a muted ExoPlayer video with the user's voice in a separate MediaPlayer,
 * and keeps the two in step through player callbacks. initData picks one of two modes. In preview
 * mode the sentence scores come from a JSON extra, and the local audio can be uploaded with Qiniu
 * and submitted through the presenter. In viewing mode an already submitted dub is loaded by id
 * and handed back through showUserDubInfo. showStats builds the audio player, prepares the video,
 * and fills the sentence counts, highlighted sentences and total score. Presenter callbacks then
 * report the save result, delete the saved draft, and open reward or share dialogs.
 */
package student.user.v2.dub.preview

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.View
import android.widget.ImageButton

import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.qiniu.android.storage.UpCompletionHandler

import ib.common.base.StatusBarUtil

import kotlinx.android.synthetic.main.su_activity_user_dub_preview_v2.*

import lib.common.base.v2.BaseActivity
import lib.common.db.DubProgress
import lib.common.net.ApiException
import lib.common.views.LoadingStatusView
import lib.student.base.BaseStudentApplication
import lib.student.beans.dub.DubSentenceInfo
import lib.student.dialog.ShareDialog
import lib.student.dialog.TaskFinishDialog
import lib.student.utils.LearnTaskUtil

import student.user.R
import student.user.audioedit.UserApp
import student.user.bean.MyDubInfoBean
import student.user.v2.dub.DubConstant
import student.user.v2.dub.user.UserDubActivity

import util.UrlManage

/**
 * 配音结果预览
 */
class UserDubPreviewActivity : BaseActivity(), Contract.View, View.OnClickListener {

    private var coverImg: String? = null
    private var videoUrl: String? = null
    private var audioUrl: String? = null
    /**
     * Audio source in preview mode; it is also the file that submitQiNiu uploads.
     */
    private var audioLocalPath: String? = null
    /**
     * Raw sentence JSON from the intent, passed unchanged to submitDub after the upload succeeds.
     */
    private var dubJson: String? = null

    private var videoId: Int = 0
    private var typeId: Int = 0
    /**
     * Total score computed by showStats in preview mode and sent with the submission; it stays
     * unused in viewing mode.
     */
    private var score: Int = 0

    /**
     * Id of the saved dub progress record; 0 means there is no record to delete after a save.
     */
    private var dubProgressId: Long = 0

    /**
     * 用户的配音Id
     */
    private var userDubId: Int = 0

    /**
     * Selects the mode: true views a submitted dub by userDubId, false previews a local recording.
     */
    private var isFromFinish: Boolean = false

    private var mediaPlayer: MediaPlayer? = null
    /**
     * Set only by the MediaPlayer prepared listener; before that, the video listener must not call
     * start().
     */
    private var audioPrepared: Boolean = false
    /**
     * Assigned in initData, which initListener and onDestroy rely on having run first.
     */
    private lateinit var player: SimpleExoPlayer
    private var presenter: DubPreviewPresenter? = null

    /**
     * Filled by cacheQiNiuToken; submitQiNiu passes whatever value is stored at the time of the
     * call.
     */
    private var qiNiuToken: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        //状态栏设为黑色
        StatusBarUtil.setStatusBarColor(this, Color.BLACK)
        // The status bar colour and layout-stable flag are applied before super.onCreate runs.
        val decorView = window.decorView
        val option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        decorView.systemUiVisibility = option
        super.onCreate(savedInstanceState)
    }

    override fun getLayoutId(): Int {
        return R.layout.su_activity_user_dub_preview_v2
    }

    override fun initData() {
        player = SimpleExoPlayer.Builder(this).build()
        player_view.player = player
        // The video is muted so that only the MediaPlayer's dubbed audio is heard.
        player.volume = 0f
        player.playWhenReady = true

        presenter = DubPreviewPresenter(this, this)
        videoId = intent.getIntExtra("videoId", 0)
        typeId = intent.getIntExtra("typeId", 0)
        isFromFinish = intent.getBooleanExtra("isFromFinish", false)
        // Viewing mode shows a loading state and waits for showUserDubInfo before showStats runs.
        if (isFromFinish) {
            userDubId = intent.getIntExtra("userDubId", 0)
            loading_view.setStatusType(LoadingStatusView.NETWORK_LOADING)
            presenter?.getUserDubInfo(userDubId)
        } else {
            videoUrl = intent.getStringExtra("videoUrl")
            audioLocalPath = intent.getStringExtra("audioLocalPath")
            coverImg = intent.getStringExtra("coverImg")
            dubProgressId = intent.getLongExtra("dubProgressId", 0)
            dubJson = intent.getStringExtra("sentenceInfo")
            // If the JSON is malformed, the exception is swallowed and the list stays null;
            // showStats then treats the dub as unscored and uses 80.
            var sentenceInfoList: List<DubSentenceInfo>? = null
            try {
                val type = object : TypeToken<List<DubSentenceInfo>>() {

                }.type
                sentenceInfoList = Gson().fromJson<List<DubSentenceInfo>>(dubJson, type)
            } catch (e: JsonSyntaxException) {

            }
            showStats(sentenceInfoList)
            // The upload token is requested only in preview mode, the only mode that shows the
            // save buttons.
            presenter?.getQiNiuToken()
        }
    }

    override fun initView() {
        // Hides the player's full-screen button.
        findViewById<ImageButton>(R.id.exo_full_screen).visibility = View.GONE
    }

    override fun initListener() {
        super.initListener()
        // The video player drives the audio: its end, play/pause changes and seeks are mirrored
        // onto the MediaPlayer.
        player.addListener(object : Player.EventListener {
            override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                if (mediaPlayer != null) {
                    // When the video ends, the audio is paused and rewound so that a replay starts
                    // both tracks from 0.
                    if (playbackState == Player.STATE_ENDED) {
                        try {
                            mediaPlayer!!.pause()
                            mediaPlayer!!.seekTo(0)
                        } catch (e: IllegalStateException) {
                            /*
                             * IllegalStateException不处理
                             */
                        }

                    }
                }
            }

            override fun onIsPlayingChanged(isPlaying: Boolean) {
                try {
                    if (mediaPlayer != null) {
                        if (isPlaying) {
                            // If the audio is not prepared yet, the prepared listener starts it
                            // later at the video's position.
                            if (audioPrepared && !mediaPlayer!!.isPlaying) {
                                mediaPlayer!!.start()
                            }
                        } else {
                            if (mediaPlayer!!.isPlaying) {
                                mediaPlayer!!.pause()
                            }
                        }
                    }
                } catch (e: IllegalStateException) {
                    /*
                     * IllegalStateException不处理
                     */
                }

            }

            override fun onSeekProcessed() {
                // The video position in milliseconds is narrowed to Int for MediaPlayer.seekTo.
                val currentPosition = player.currentPosition
                try {
                    mediaPlayer?.seekTo(currentPosition.toInt())
                } catch (e: IllegalStateException) {
                    /*
                     * IllegalStateException不处理
                     */
                }

            }
        })
        img_back.setOnClickListener(this)
        btn_save_dub.setOnClickListener(this)
        btn_save_and_share.setOnClickListener(this)
        img_btn_score_tips.setOnClickListener(this)
        btn_share.setOnClickListener(this)
        btn_dub_again.setOnClickListener(this)
        loading_view.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        val id = v?.id
        when {
            id == R.id.img_back -> {
                finish()
            }
            id == R.id.img_btn_score_tips -> {
                //显示分数提示弹窗
                UserDubScoreTipsDialog.show(supportFragmentManager)
            }
            id == R.id.btn_save_dub -> {
                //保存作品
                showLoading()
                submitQiNiu(false)
            }
            id == R.id.btn_save_and_share -> {
                //保存作品同时分享
                showLoading()
                submitQiNiu(true)
            }
            id == R.id.btn_share -> {
                showShareDialog(userDubId)
            }
            id == R.id.btn_dub_again -> {
                //再配一次
                startActivity(UserDubActivity.createIntent(this, if (typeId == 0) -1 else typeId, videoId, false))
                finish()
            }
            id == R.id.loading_view -> {
                // Tapping the loading view retries loading the submitted dub by userDubId.
                presenter?.getUserDubInfo(userDubId)
            }
        }
    }

    /**
     * The fields must be set before showStats, which reads videoUrl and audioUrl. The score shown
     * here comes from the server, because showStats skips scoring in viewing mode.
     */
    override fun showUserDubInfo(info: MyDubInfoBean) {
        videoId = info.videoId
        typeId = info.typeId
        videoUrl = info.videoUrl
        audioUrl = info.userAudio
        coverImg = info.coverImg
        showStats(info.dubJson)
        txt_all_score.text = "${info.score}分"
        // A submitted dub can only be shared or dubbed again, so the save buttons are hidden.
        btn_save_dub.visibility = View.GONE
        btn_save_and_share.visibility = View.GONE
        btn_share.visibility = View.VISIBLE
        btn_dub_again.visibility = View.VISIBLE
        loading_view.setStatusType(LoadingStatusView.HIDE_LAYOUT)
    }

    override fun loadUserDubInfoFailed(ex: ApiException) {
        loading_view.setApiExceptionStatus(ex)
    }

    override fun cacheQiNiuToken(token: String) {
        qiNiuToken = token
    }

    override fun submitUserDubSuccess(needShare: Boolean, userDubId: Int, quxueCoin: Int, allCoin: Int) {
        showToast("保存成功，请在(我的配音）中查看")
        dismissLoading()
        // After a successful save, the draft progress record is deleted, matched by id alone.
        if (dubProgressId != 0L) {
            // A blank DubProgress is built and only its id is set before it is passed for
            // deletion.
            presenter?.deleteDubProgress(DubProgress(null, 0, 0, null, null, 0, null).let {
                it.id = dubProgressId
                it
            })
        }
        // The id returned by the server replaces the field, so later shares point at the new dub.
        this.userDubId = userDubId
        // When coins were earned, the reward dialog comes first: its next action opens sharing and
        // its dismissal closes the page. Without coins, needShare decides between sharing and
        // closing.
        if (quxueCoin > 0) {
            TaskFinishDialog.show(supportFragmentManager, TaskFinishDialog.TASK_DUB, allCoin, quxueCoin, object : TaskFinishDialog.Callback {
                override fun onNextAction() {
                    showShareDialog(userDubId)
                }

                override fun onDismiss() {
                    finish()
                }
            })
        } else {
            if (needShare) {
                showShareDialog(userDubId)
            } else {
                finish()
            }
        }
    }

    override fun submitUserDubFailed(ex: ApiException) {
        dismissLoading()
        // Falls back to a fixed message when the exception has no message.
        showToast(ex.message ?: "上传作品失败")
    }

    private fun showShareDialog(userDubId: Int) {
        // A fixed image is used when the dub has no cover.
        val shareImg = if (TextUtils.isEmpty(coverImg)) {
            "https://static.example/resource/image/logo/student/share_background.png"
        } else {
            coverImg
        }
        // The share text uses the current user's name, or "我" when the name is null.
        ShareDialog.show(supportFragmentManager, UrlManage.getDubShareUrl(userDubId), "我在知行乐园完成了一段配音", shareImg, "小伙伴们，快来围观${BaseStudentApplication.getAppContext().user_2.user_name ?: "我"}的配音作品吧", false, if (isFromFinish) {
            //来自完成时界面
            null
        } else {
            //来自预览时界面，点击分享之后关闭页面
            object : DialogInterface.OnDismissListener {
                /**
                 * Only in preview mode does closing the share dialog also close this activity.
                 */
                override fun onDismiss(dialogInterface: DialogInterface?) {
                    finish()
                }

            }
        })
    }

    override fun onPause() {
        super.onPause()
        // Stopping the video fires onIsPlayingChanged(false), which also pauses the audio.
        player.playWhenReady = false
    }

    private fun showStats(sentenceInfoList: List<DubSentenceInfo>?) {
        // A new MediaPlayer is created and audioPrepared is reset on every call; onDestroy
        // releases only the latest one.
        mediaPlayer = MediaPlayer()
        audioPrepared = false
        // If the video is already playing when the audio becomes ready, the audio jumps to the
        // video's position before starting.
        mediaPlayer?.setOnPreparedListener { mp ->
            audioPrepared = true
            if (player.isPlaying) {
                mp.seekTo(player.currentPosition.toInt())
                mp.start()
            }
        }
        // The local file is used in preview mode and the server URL in viewing mode.
        mediaPlayer?.setDataSource(if (isFromFinish) audioUrl else audioLocalPath)
        mediaPlayer?.prepareAsync()

        // The video is prepared only when a URL is known; otherwise the audio plays alone.
        if (videoUrl != null) {
            val dataSourceFactory = DefaultDataSourceFactory(this, Util.getUserAgent(this, packageName))
            val mediaSource = ProgressiveMediaSource.Factory(dataSourceFactory)
                    .createMediaSource(Uri.parse(videoUrl))
            player.prepare(mediaSource)
            player.playWhenReady = true
        }

        // An empty but non-null list hides all the statistics widgets. A null list leaves them
        // visible with counts of 0.
        if (sentenceInfoList != null && sentenceInfoList.isEmpty()) {
            img_very_good.visibility = View.GONE
            img_good.visibility = View.GONE
            img_normal.visibility = View.GONE
            txt_count_very_good.visibility = View.GONE
            txt_count_good.visibility = View.GONE
            txt_count_normal.visibility = View.GONE
            txt_result_tips.visibility = View.GONE
            recycler_view_sentence.visibility = View.GONE
        }

        var veryGoodCount = 0
        var goodCount = 0
        var normalCount = 0
        var allScore = 0
        val list = ArrayList<SpannableString>()
        sentenceInfoList?.forEach {
            val score = it.score
            when {
                // A score that falls in none of the three DubConstant ranges is not counted, but
                // it still adds to allScore.
                DubConstant.SCORE_VERY_GOOD.contains(score) -> veryGoodCount += 1
                DubConstant.SCORE_GOOD.contains(score) -> goodCount += 1
                DubConstant.SCORE_NORMAL.contains(score) -> normalCount += 1
            }
            allScore += it.score
            // scoreInfo holds comma-separated "start end" pairs. A number that fails to parse
            // becomes 0, and a pair with fewer than two parts is skipped. Only sentences with
            // non-empty scoreInfo are added to the list.
            if (!TextUtils.isEmpty(it.scoreInfo)) {
                val span = SpannableString(it.sentence)
                val split = it.scoreInfo!!.split(",")
                for (scoreInfo in split) {
                    val innerSplit = scoreInfo.split(" ")
                    if (innerSplit.size > 1) {
                        var start = 0
                        try {
                            start = innerSplit[0].toInt()
                        } catch (e: NumberFormatException) {
                            //NumberFormatException 不处理
                        }

                        var end = 0
                        try {
                            end = innerSplit[1].toInt()
                        } catch (e: NumberFormatException) {
                            //NumberFormatException 不处理
                        }

                        // The end index is moved 2 characters further and capped at the sentence
                        // length. For a 10-character sentence, "3 5" colours 3 to 7, and "3 9"
                        // gives 11, which is capped to 10.
                        val length = it.sentence?.length ?: 0
                        if (end + 2 > length) {
                            end = length
                        } else {
                            end += 2
                        }
                        // Each pair colours its range with a fixed foreground colour.
                        span.setSpan(ForegroundColorSpan(Color.parseColor("#E72C27")), start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
                    }
                }
                list.add(span)
            }
        }
        // The sentence list is hidden when no sentence produced a highlighted span.
        if (list.isEmpty()) {
            txt_result_tips.visibility = View.GONE
            recycler_view_sentence.visibility = View.GONE
        } else {
            val sentenceAdapter = SentenceAdapter(list)
            recycler_view_sentence.adapter = sentenceAdapter
        }
        recycler_view_sentence.isFocusable = false
        txt_count_very_good.text = "$veryGoodCount 句"
        txt_count_good.text = "$goodCount 句"
        txt_count_normal.text = "$normalCount 句"
        // In viewing mode the server score shown by showUserDubInfo is kept.
        if (!isFromFinish) {
            if (sentenceInfoList == null || sentenceInfoList.isEmpty()) {
                //未评分
                txt_all_score.text = "${80} 分"
                score = 80
            } else {
                // Integer average: scores 85, 90 and 78 give 253 / 3 = 84.
                val score = allScore / sentenceInfoList.size
                txt_all_score.text = "$score 分"
                this.score = score
            }
        }
    }

    private fun submitQiNiu(needShare: Boolean) {
        // LearnTaskUtil.uploadFlowCardNode is called before each upload attempt.
        LearnTaskUtil.uploadFlowCardNode()
        // Each upload gets a key built from the current time in milliseconds.
        val key = "audio/" + System.currentTimeMillis() + ".mp3"
        UserApp.instance!!.uploadManager!!.put(audioLocalPath, key, qiNiuToken, UpCompletionHandler { key, info, res -> //res包含hash、key等信息，具体字段取决于上传策略的设置
            if (info != null && info.isOK) {
                presenter?.submitDub(key, videoId, score, dubJson, needShare)
            } else {
                dismissLoading()
                showToast("提交失败：$info")
                Log.e("qiniu", "Upload Fail:$info res is ${res?.toString()}")
            }
        }, null)
    }

    override fun onDestroy() {
        // Both players are released and the presenter is unsubscribed before the base class is
        // destroyed.
        player.release()
        mediaPlayer?.release()
        presenter?.unSubscribe()
        super.onDestroy()
    }

    companion object {
        /**
         * 预览本地录制的配音
         */
        fun createIntent(context: Context, videoUrl: String?, audioLocalPath: String?, sentenceInfo: String?, videoId: Int, typeId: Int, coverImg: String?, dubProgressId: Long): Intent {
            val intent = Intent(context, UserDubPreviewActivity::class.java)
            intent.putExtra("videoUrl", videoUrl)
            intent.putExtra("audioLocalPath", audioLocalPath)
            intent.putExtra("sentenceInfo", sentenceInfo)
            intent.putExtra("typeId", typeId)
            intent.putExtra("videoId", videoId)
            intent.putExtra("coverImg", coverImg)
            intent.putExtra("dubProgressId", dubProgressId)
            return intent
        }

        /**
         * 查看已提交的配音
         */
        fun createIntent(context: Context, userDubId: Int): Intent {
            val intent = Intent(context, UserDubPreviewActivity::class.java)
            intent.putExtra("userDubId", userDubId)
            intent.putExtra("isFromFinish", true)
            return intent
        }
    }
}
