/*
 * Shows a preview video for a dubbing challenge and, once storage permission is held, opens the
 * dubbing screen for that video. initData reads the extras written by createIntent, shows a
 * loading state and asks DubChallengePresenter for the part. The presenter answers through
 * onDubSuccess, which fills the title, reveals the content and prepares the player, or through
 * onDubFailure, which shows the error. The player is built in initView, started and paused in
 * onResume and onPause, and released in onDestroy. The begin button checks the network and then
 * the permission, and entryDubActivity launches the next screen with the loaded video id and
 * closes this one.
 */
package student.ai.pk.activities

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible

import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util

import ib.common.base.StatusBarUtil

import lib.common.base.v2.BaseActivity
import lib.common.net.ApiException
import lib.common.utils.NetUtil
import lib.common.views.LoadingStatusView
import lib.student.arouter.ARouterLaunch
import lib.student.base.BaseStudentApplication

import student.ai.R
import student.ai.pk.bean.AiPartInfo
import student.ai.pk.contract.DubChallengeContractView
import student.ai.pk.contract.DubChallengePresenter

class DubChallengeActivity : BaseActivity(), DubChallengeContractView, View.OnClickListener {
    /**
     * The player is lateinit, so it must be built in initView before onDubSuccess, onResume,
     * onPause or onDestroy use it; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var player: SimpleExoPlayer
    /**
     * This is set only when a response carries videoInfo. entryDubActivity reads its videoId and
     * uses 0 while it is still null.
     */
    private var mData: AiPartInfo? = null
    /**
     * When true, finish reports RESULT_OK to the caller before closing.
     */
    private var hasFinish: Boolean = false
    private var homeworkId: Int = 0
    private var classId: String = ""
    private var bookId: Int = 0
    private var levelId: Int = 0
    private var lessonId: Int = 0
    private var presenter: DubChallengePresenter? = null

    override fun getLayoutId() = R.layout.activity_dub_challenge

    override fun initData() {
        intent.let {
            homeworkId = it.getIntExtra("homeworkId", 0)
            // getStringExtra returns a platform type; a null or missing classId falls back to an
            // empty string.
            classId = it.getStringExtra("classId").orEmpty()
            bookId = it.getIntExtra("bookId", 0)
            levelId = it.getIntExtra("levelId", 0)
            lessonId = it.getIntExtra("lessonId", 0)
        }
        val userId = BaseStudentApplication.appContext.user.getUserId()
        findViewById<LoadingStatusView>(R.id.loading_view).setStatusType(LoadingStatusView.NETWORK_LOADING)
        presenter = DubChallengePresenter(this)
        // The answer comes back through onDubSuccess or onDubFailure on this activity, which is
        // passed to the presenter as its view.
        presenter?.getAiPartSubject(userId, homeworkId, classId, bookId, levelId, lessonId, 5)
    }

    override fun initView() {
        player = SimpleExoPlayer.Builder(this).build()
        findViewById<PlayerView>(R.id.player_view).player = player
        // With playWhenReady set, the video starts on its own as soon as onDubSuccess prepares a
        // source.
        player.playWhenReady = true
        // The safe call skips hiding the player's full-screen control if the layout has no view
        // with that id.
        findViewById<ImageButton>(R.id.exo_full_screen)?.isVisible = false
    }

    override fun initListener() {
        super.initListener()
        findViewById<ImageButton>(R.id.img_back).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_begin_dub).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.img_back -> finish()
            R.id.tv_begin_dub -> {
                // Without a network only a toast is shown, and no permission is asked for.
                if (NetUtil.isNetworkAvailable(this)) {
                    // If the permission is missing it is requested, and the flow resumes in
                    // onRequestPermissionsResult. If it is already held, the dubbing screen opens
                    // at once.
                    if (ContextCompat.checkSelfPermission(
                            this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                        ) != PackageManager.PERMISSION_GRANTED
                    ) {
                        ActivityCompat.requestPermissions(
                            this,
                            arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                            WRITE_EXTERNAL_STORAGE_REQUEST_CODE
                        )
                    } else {
                        entryDubActivity()
                    }
                } else {
                    showToast("请检查手机是否正常联网，确认网络连接成功后重新打开软件")
                }
            }
        }
    }

    override fun onDubSuccess(data: AiPartInfo?) {
        // A null response leaves the loading view as it is.
        if (data == null) {
            return
        }
        // A part without videoInfo shows NO_DATA and leaves mData unset, so pressing begin
        // afterwards would pass videoId 0.
        if (data.videoInfo == null) {
            findViewById<LoadingStatusView>(R.id.loading_view).setStatusType(LoadingStatusView.NO_DATA)
            return
        }

        mData = data
        val tvTitle = findViewById<TextView>(R.id.tv_dub_title)
        tvTitle.text = data.videoInfo?.title

        findViewById<LoadingStatusView>(R.id.loading_view).setStatusType(LoadingStatusView.HIDE_LAYOUT)
        findViewById<ConstraintLayout>(R.id.layout_content).visibility = View.VISIBLE

        // Each successful response builds a new progressive source, using a user agent derived
        // from the package name.
        val dataSourceFactory =
            DefaultDataSourceFactory(this, Util.getUserAgent(this, this.packageName))
        val mediaSourceFactory = ProgressiveMediaSource.Factory(dataSourceFactory)
        // A null videoUrl gives an empty Uri, which fails to load.
        val mediaSource =
            mediaSourceFactory.createMediaSource(Uri.parse(data.videoInfo?.videoUrl.orEmpty()))
        // prepare replaces any media source the player had before.
        player.prepare(mediaSource)
    }

    override fun onDubFailure(exception: ApiException) {
        findViewById<LoadingStatusView>(R.id.loading_view).setApiExceptionStatus(exception)
    }

    override fun finish() {
        if (hasFinish) {
            setResult(Activity.RESULT_OK)
        }
        super.finish()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == WRITE_EXTERNAL_STORAGE_REQUEST_CODE) {
            // An empty result array comes from an interrupted request. It and a denial both return
            // silently and leave this screen open.
            if (grantResults.isEmpty() || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                return
            }
            entryDubActivity()
        }
    }

    private fun entryDubActivity() {
        // The videoId falls back to 0 when no part has loaded. finish then closes this screen, so
        // Back from the dubbing screen does not return here.
        ARouterLaunch.toUserDubActivity(mData?.videoInfo?.videoId ?: 0, -1)
        finish()
    }

    override fun onResume() {
        super.onResume()
        player.playWhenReady = true
    }

    override fun onPause() {
        super.onPause()
        player.playWhenReady = false
    }

    override fun onDestroy() {
        // The presenter is unsubscribed and the player released here. The released player must not
        // be used again.
        presenter?.unSubscribe()
        player.release()
        super.onDestroy()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // These flags are set before super.onCreate so the layout draws behind the transparent
        // status bar.
        window.decorView.systemUiVisibility =
            (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE)
        StatusBarUtil.setStatusBarColor(this, Color.TRANSPARENT)
        super.onCreate(savedInstanceState)
    }

    companion object {
        private const val WRITE_EXTERNAL_STORAGE_REQUEST_CODE = 104

        /**
         * The extra keys must match those read in initData. A null classId is turned into an empty
         * string there.
         */
        fun createIntent(
            activity: Activity,
            homeworkId: Int,
            classId: String?,
            bookId: Int,
            levelId: Int,
            lessonId: Int
        ): Intent {
            val intent = Intent(activity, DubChallengeActivity::class.java)
            intent.putExtra("homeworkId", homeworkId)
            intent.putExtra("classId", classId)
            intent.putExtra("bookId", bookId)
            intent.putExtra("levelId", levelId)
            intent.putExtra("lessonId", lessonId)
            return intent
        }
    }
}
