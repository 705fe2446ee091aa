/*
 * Wraps one SimpleExoPlayer, built on the application context, behind IPlayer: play builds a
 * progressive source from a path and starts it, and every other call changes or reads that same
 * player. The player repeats all by default and starts as soon as it is ready; release frees it,
 * and nothing here builds a new one.
 */
package lib.common.exoplayer

import android.net.Uri
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util
import lib.common.base.BaseApplication

class ExoPlayerHelper : IPlayer {
    private var player: SimpleExoPlayer

    //初始化
    init {
        player = SimpleExoPlayer.Builder(BaseApplication.baseAppContext).build()
        player.repeatMode = Player.REPEAT_MODE_ALL
        player.playWhenReady = true
    }

    override fun play(path: String) {
        val factory = DefaultDataSourceFactory(
            BaseApplication.baseAppContext,
            Util.getUserAgent(
                BaseApplication.baseAppContext,
                BaseApplication.baseAppContext.packageName
            )
        )
        val sourceFactory = ProgressiveMediaSource.Factory(factory)
        val uri = Uri.parse(path)
        val source = sourceFactory.createMediaSource(uri)
        player.prepare(source)
        // prepare keeps the current playWhenReady, so a paused player is switched back on to start
        // the new source.
        if (!player.playWhenReady) {
            player.playWhenReady = true
        }
    }

    override fun seekTo(progress: Long) {
        // progress is a percentage: with a 200000 ms duration, 25 gives 200000 × 0.25 = 50000 ms.
        // The Float division keeps the fraction; Long division would send every value below 100 to
        // 0.
        player.seekTo((player.contentDuration * (progress / 100f)).toLong())
    }

    override fun addListener(listener: Player.EventListener) {
        player.addListener(listener)
    }

    val simpleExoPlayer: SimpleExoPlayer
        get() = player

    override fun resume() {
        player.playWhenReady = true
    }

    override fun pause() {
        player.playWhenReady = false
    }

    override fun getProgress(): Long {
        return player.currentPosition
    }

    override fun getTotalProgress(): Long {
        return player.contentDuration
    }

    override fun playMode(repeatMode: Int) {
        player.repeatMode = repeatMode
    }

    override fun playSpeed(speed: Float) {
        val parameters = PlaybackParameters(speed)
        player.playbackParameters = parameters
    }

    override fun release() {
        player.release()
    }

    override fun isPlaying(): Boolean {
        return player.isPlaying
    }
}
