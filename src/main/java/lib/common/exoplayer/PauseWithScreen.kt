package lib.common.exoplayer

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.google.android.exoplayer2.Player

/**
 * Added to a screen's lifecycle: pauses the screen's video when the screen pauses, and plays it on
 * when the screen resumes if it was playing then. [player] is read at each event, as the screen
 * builds and releases its player itself.
 */
class PauseWithScreen(private val player: () -> Player?) : DefaultLifecycleObserver {
    private var resumePlayback = false

    override fun onResume(owner: LifecycleOwner) {
        if (resumePlayback) player()?.playWhenReady = true
        // Cleared so that a resume without a preceding pause never restarts playback.
        resumePlayback = false
    }

    override fun onPause(owner: LifecycleOwner) {
        player()?.let {
            // Remembers whether it was playing, so a video the user paused stays paused after
            // resume.
            resumePlayback = it.playWhenReady
            it.playWhenReady = false
        }
    }
}
