/*
 * Shows one lesson's preview video and reports when the student has watched it to the end.
 * initData reads the book, level and lesson ids from the intent and asks PrepareDetailPresenter
 * for the detail. The presenter answers through showLessonDetail, which fills in the titles,
 * builds an ExoPlayer on the video URL and starts playback, or through loadLessonDetailFailed.
 * When playback ends, the activity rewinds the player and asks the presenter to report completion.
 * If the server accepts, finishPrepare sets hasFinish, and finish then returns RESULT_OK to the
 * caller. Full-screen mode moves the one PlayerView between two containers, and onPause/onResume
 * keep track of whether playback should restart.
 */
package student.ai.prepare.detail

import com.alibaba.android.arouter.facade.annotation.Route
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.ViewParent
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout

import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util

import ib.common.base.StatusBarUtil

import lib.common.base.v2.BaseActivity
import lib.common.net.ApiException
import lib.common.utils.NetworkHelper
import lib.common.views.LoadingStatusView
import lib.student.base.BaseStudentApplication
import lib.student.utils.LearnTaskUtil

import student.ai.R
import student.ai.prepare.index.AiPrepareIndexActivity

@Route(path = "/ai/prepare/detail")
class PrepareDetailActivity : BaseActivity(), PrepareDetailView, View.OnClickListener {

    /**
     * This is the current user's id, set in initData and sent with both presenter requests.
     * Because it is lateinit, reading it before initData throws.
     */
    private lateinit var sid: String
    private var bookId: Int = 0
    private var levelId: Int = 0
    private var lessonId: Int = 0
    /**
     * This is true while the PlayerView sits in full_screen_player_layout. Only switchFullScureen
     * changes it.
     */
    var isFullScreen: Boolean = false
    /**
     * When true, the all-lessons button is hidden.
     */
    private var isHideAllPrepareButton = false
    /**
     * When true, showLessonDetail turns off the player's on-screen controls.
     */
    private var isLearnCard: Boolean = false
    /**
     * This is set by finishPrepare once the server has accepted the completion report. It decides
     * the result that finish returns.
     */
    private var hasFinish = false
    /**
     * onPause sets this only when it stopped active playback, and onResume clears it after
     * restarting the player.
     */
    private var resumePlayOnResume = false

    override fun onCreate(savedInstanceState: Bundle?) {
        // These flags let the layout extend under the status bar, which is made transparent on the
        // next line. Both are applied before super.onCreate.
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        StatusBarUtil.setStatusBarColor(this, Color.TRANSPARENT)
        super.onCreate(savedInstanceState)
    }

    companion object {
        /**
         * The intent carries the three ids and always sets isHideAllPrepareButton to true. It
         * never sets isLearnCard, so that flag reads as false.
         */
        fun createIntent(context: Context, bookId: Int, levelId: Int, lessonId: Int): Intent {
            val intent = Intent(context, PrepareDetailActivity::class.java)
            intent.putExtra("bookId", bookId)
            intent.putExtra("levelId", levelId)
            intent.putExtra("lessonId", lessonId)
            intent.putExtra("isHideAllPrepareButton", true)
            return intent
        }
    }


    private var presenter: PrepareDetailPresenter? = null
    /**
     * The player stays null until showLessonDetail builds it. Every use is null-safe, so calls
     * made earlier do nothing to playback.
     */
    private var player: ExoPlayer? = null

    override fun getLayoutId(): Int {
        return R.layout.sa_activity_prepare_detail
    }

    /**
     * Missing extras default to 0 or false. The loading view is shown here, and the request's
     * outcome arrives later through showLessonDetail or loadLessonDetailFailed.
     */
    override fun initData() {
        val intent = intent
        bookId = intent.getIntExtra("bookId", 0)
        levelId = intent.getIntExtra("levelId", 0)
        lessonId = intent.getIntExtra("lessonId", 0)
         isHideAllPrepareButton = intent.getBooleanExtra("isHideAllPrepareButton", false)

        isLearnCard = intent.getBooleanExtra("isLearnCard", false)

        sid = BaseStudentApplication.getAppContext().user.userId
        findViewById<LoadingStatusView>(R.id.loading_view).setStatusType(LoadingStatusView.NETWORK_LOADING)
        presenter = PrepareDetailPresenter(this)
        presenter?.getPrepareDetail(sid, bookId, levelId, lessonId)
    }

    override fun initView() {
        val txt_title = findViewById<TextView>(R.id.txt_title)
        txt_title.text = "课前预习"
        val img_btn_all_lesson = findViewById<ImageButton>(R.id.img_btn_all_lesson)
        // For example, a launch through createIntent passes true, so the button is GONE.
        img_btn_all_lesson.visibility = if (isHideAllPrepareButton) View.GONE else View.VISIBLE
        // A transparent shutter keeps an opaque layer from covering the area before the first
        // frame is drawn.
        findViewById<PlayerView>(R.id.player_view).setShutterBackgroundColor(Color.TRANSPARENT)
    }

    override fun initListener() {
        super.initListener()
        findViewById<ImageButton>(R.id.img_back).setOnClickListener(this)
        findViewById<ImageButton>(R.id.img_btn_all_lesson).setOnClickListener(this)
        findViewById<ImageButton>(R.id.img_btn_play).setOnClickListener(this)
        findViewById<ImageButton>(R.id.exo_full_screen).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.img_back -> finish()
            R.id.img_btn_all_lesson -> startActivity(AiPrepareIndexActivity.createIntent(this@PrepareDetailActivity))
            R.id.img_btn_play -> startPlay()
            R.id.exo_full_screen -> switchFullScureen()
        }
    }

    /**
     * The detail is the first practiceList entry, or null when the list was empty. In the null
     * case the labels are cleared and the video URI is empty.
     */
    override fun showLessonDetail(detail: PrepareLessonDetail?) {
        this.findViewById<LoadingStatusView>(R.id.loading_view).setStatusType(LoadingStatusView.HIDE_LAYOUT)
        this.findViewById<ConstraintLayout>(R.id.layout_content).visibility = View.VISIBLE
        if (isLearnCard) findViewById<PlayerView>(R.id.player_view).useController = false
        findViewById<TextView>(R.id.txt_lesson_num).text = detail?.lessonTitle
        findViewById<TextView>(R.id.txt_lesson_name).text = detail?.lessonName
        // A new player is built on each call and bound to the PlayerView.
        player = SimpleExoPlayer.Builder(this@PrepareDetailActivity).build()
        findViewById<PlayerView>(R.id.player_view).player = player
        val dataSourceFactory = DefaultDataSourceFactory(this@PrepareDetailActivity, Util.getUserAgent(this@PrepareDetailActivity, packageName))
        // A null detail or null video URL gives an empty Uri, which fails to load.
        val mediaSource = ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(Uri.parse(detail?.video.orEmpty()))
        player?.prepare(mediaSource)
        player?.addListener(object : Player.EventListener {
            // The ended branch rewinds to the default position and stops the player. It then
            // reports completion and leaves full screen, so the portrait layout is visible again.
            override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                if (playbackState == Player.STATE_ENDED) {
                    player?.seekToDefaultPosition()
                    player?.playWhenReady = false
                    presenter?.finishPrepare(sid, bookId, levelId, lessonId)
                    if (isFullScreen) switchFullScureen()
                }
                // The playWhenReady here is the parameter from this event. Setting the player's
                // playWhenReady to false just above does not change it, so a video that ended
                // while playing still uploads the node.
                if (playWhenReady && playbackState == Player.STATE_ENDED) {
                    LearnTaskUtil.uploadFlowCardNode()
                }
            }
        })

        // Playback starts automatically once the detail is shown, subject to startPlay's network
        // check.
        startPlay()
    }

    override fun onResume() {
        super.onResume()
        findViewById<PlayerView>(R.id.player_view).onPause()
        // Playback restarts only if onPause stopped it, so a video the user paused stays paused.
        if (resumePlayOnResume) {
            resumePlayOnResume = false
            player?.playWhenReady = true
        }
    }


    /**
     * On Wi-Fi, the video plays at once and the overlay play button is hidden. On other
     * connections, a dialog asks whether to keep playing over mobile data. Cancel keeps the player
     * stopped and leaves the button visible, and Continue plays and hides the button.
     */
    private fun startPlay() {
        if (NetworkHelper.isWifiConnection(this@PrepareDetailActivity)) {
            player?.playWhenReady = true
            findViewById<ImageButton>(R.id.img_btn_play).visibility = View.GONE
        } else {
            AlertDialog.Builder(this).setMessage("当前处于流量状态，是否继续播放")
                    .setNegativeButton("取消", object : DialogInterface.OnClickListener {
                        override fun onClick(dialog: DialogInterface?, which: Int) {
                            dialog?.dismiss()
                            player?.playWhenReady = false
                        }
                    }).setPositiveButton("继续", object : DialogInterface.OnClickListener {
                        override fun onClick(dialog: DialogInterface?, which: Int) {
                            player?.playWhenReady = true
                            findViewById<ImageButton>(R.id.img_btn_play).visibility = View.GONE
                        }
                    }).show()
        }
    }

    /**
     * A view can have only one parent, so the PlayerView is detached from its current container
     * before being added to the other one. Entering full screen switches to landscape, hides the
     * content and shows the full-screen frame. Leaving does the reverse and puts the view back
     * into card_view_play.
     */
    private fun switchFullScureen() {
        if (!isFullScreen) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            val playerParent: ViewParent? = findViewById<PlayerView>(R.id.player_view).parent
            if (playerParent is ViewGroup) {
                // Without this removal, addView would throw IllegalStateException because the
                // child already has a parent.
                playerParent.removeView(findViewById<PlayerView>(R.id.player_view))
            }
            findViewById<ConstraintLayout>(R.id.layout_content).visibility = View.GONE
            findViewById<FrameLayout>(R.id.full_screen_player_layout).addView(findViewById<PlayerView>(R.id.player_view))
            findViewById<FrameLayout>(R.id.full_screen_player_layout).visibility = View.VISIBLE
            isFullScreen = true
        } else {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            val playerParent: ViewParent? = findViewById<PlayerView>(R.id.player_view).parent
            if (playerParent is ViewGroup) {
                playerParent.removeView(findViewById<PlayerView>(R.id.player_view))
            }
            findViewById<FrameLayout>(R.id.full_screen_player_layout).visibility = View.GONE
            findViewById<CardView>(R.id.card_view_play).addView(findViewById<PlayerView>(R.id.player_view))
            findViewById<ConstraintLayout>(R.id.layout_content).visibility = View.VISIBLE
            isFullScreen = false
        }
    }

    override fun finish() {
        // RESULT_OK is set only after the server accepted the completion report. Otherwise the
        // activity's default result is left in place.
        if (hasFinish) setResult(Activity.RESULT_OK)
        super.finish()
    }

    override fun finishPrepare() {
        // The presenter calls this after finishLessonPrepare succeeds.
        hasFinish = true
    }

    override fun onPause() {
        super.onPause()
        findViewById<PlayerView>(R.id.player_view).onPause()
        // Playback is paused only if play was requested, so a paused player stays paused.
        player?.takeIf { it.playWhenReady }?.apply {
            this.playWhenReady = false
            resumePlayOnResume = true
        }
    }


    override fun onDestroy() {
        // Releasing the player frees its decoder and network resources. unSubscribe cancels
        // pending requests so that no callback reaches the destroyed activity.
        player?.release()
        presenter?.unSubscribe()
        super.onDestroy()
    }

    override fun loadLessonDetailFailed(ex: ApiException) {
        // The loading view shows the error state, and layout_content stays hidden.
        findViewById<LoadingStatusView>(R.id.loading_view).setApiExceptionStatus(ex)
    }

}
