/*
 * Plays one video, given by URL, in an ExoPlayer view and reports completion to the lesson flow.
 * `initData` builds the player, starts playback and listens for the end of the video, at which
 * point the elapsed time since the base class's `startTime` is reported with a score of 0.
 * `initView` adjusts the player's controls and ties the back button's visibility to the
 * controller's. A lifecycle observer added in `onCreate` reads the player through a lambda, so it
 * sees the player created later. The player is released in `onDestroyView`.
 */
package student.lesson.v2.enlighten.learn.fragment

import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageButton

import androidx.core.view.isVisible

import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util

import lib.common.exoplayer.PauseWithScreen
import student.lesson.R
import student.lesson.v2.enlighten.learn.AbstractEnlightenLearnFragment
import student.lesson.v2.learn.PracticeResult

class EnlightenVideoPlayFragment : AbstractEnlightenLearnFragment() {
    private var player: ExoPlayer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The video pauses with the screen and plays on when it resumes, if it was playing.
        lifecycle.addObserver(PauseWithScreen { player })
    }

    override fun getLayoutId(): Int = R.layout.sl_activity_enlighten_video_play

    override fun initData() {
        super.initData()
        // `initData` returns without creating a player when arguments or context are missing, and
        // a missing URL becomes "".
        val args = arguments ?: return
        val ctx = mContext ?: return
        val videoUrl = args.getString("videoUrl") ?: ""

        // Create an ExoPlayer.
        val dataSourceFactory =
            DefaultDataSourceFactory(ctx, Util.getUserAgent(ctx, ctx.packageName))
        val mediaSource = ProgressiveMediaSource.Factory(dataSourceFactory)
            .createMediaSource(Uri.parse(videoUrl))
        player = SimpleExoPlayer.Builder(ctx)
            .build()
            .also { exoPlayer ->
                // Prepare the player with the source.
                exoPlayer.prepare(mediaSource)
                // Playback starts on its own as soon as the player has buffered enough.
                exoPlayer.playWhenReady = true
                // `requireView()` requires the fragment's view to exist by the time `initData`
                // runs.
                requireView().findViewById<PlayerView>(R.id.player_view).player = exoPlayer

                exoPlayer.addListener(object : Player.EventListener {
                    override fun onPlayerStateChanged(
                        playWhenReady: Boolean,
                        playbackState: Int
                    ) {
                        if (playbackState == Player.STATE_ENDED) {
                            // Whole seconds, truncated by integer division: ending 95,400 ms after
                            // `startTime` reports 95.
                            val timeSpan = (System.currentTimeMillis() - startTime) / 1000
                            completeListener?.onComplete(
                                PracticeResult(timeSpan, null, null, null, null, null),
                                0
                            )
                        }
                    }
                })
            }
    }

    override fun initView() {
        requireView().findViewById<ImageButton>(R.id.img_btn_back).setOnClickListener {
            activity?.finish()
        }
        view?.apply {
            // The full-screen and option controls are hidden, while the controller stays visible.
            findViewById<View>(R.id.exo_full_screen).visibility = View.GONE
            findViewById<View>(R.id.exo_play_option).visibility = View.GONE
            findViewById<View>(R.id.exo_controller).visibility = View.VISIBLE
            // The play button is given the pause icon and hidden, and the pause button shows the
            // play icon.
            findViewById<ImageButton>(R.id.exo_play)?.setImageResource(R.mipmap.ls_ic_exo_player_pause)
            findViewById<ImageButton>(R.id.exo_play)?.isVisible = false
            findViewById<ImageButton>(R.id.exo_pause)?.setImageResource(R.mipmap.ls_ic_exo_player_play)
        }
        // The back button appears and disappears together with the player's controls.
        requireView().findViewById<PlayerView>(R.id.player_view).setControllerVisibilityListener { visibility ->
            requireView().findViewById<ImageButton>(R.id.img_btn_back).visibility = visibility
        }
    }

    override fun onDestroyView() {
        // The player is released before the base class tears down the view.
        player?.release()
        super.onDestroyView()
    }

    companion object {
        fun newInstance(videoUrl: String) = EnlightenVideoPlayFragment().apply {
            arguments = Bundle().apply {
                // This key must match the one `initData` reads the URL from.
                putString("videoUrl", videoUrl)
            }
        }
    }
}
