package student.lesson

import android.Manifest
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import java.io.IOException
import java.time.Duration
import lib.common.utils.VoicePlayerTool
import lib.voice.VoiceScoreTool
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAudioRecord
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import student.lesson.v2.learn.detail.LearnDetailActivity
import student.lesson.v2.learn.practice.fragment.Part1Fragment
import student.main.AppTest

/** Steps of the word practices (a word read aloud, recorded and scored by the voice engine stand-in). */

/** The words' sounds fail to load (the stand-in holds no such files), the microphone gives silence. */
fun AppTest.soundAndMicrophone(vararg words: String) {
    // Every source gets a 200 ms duration and prepares at once; a source with no media info can't
    // be prepared in Robolectric.
    ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(200, 0) }
    for (word in words) {
        // The exceptions are tied to each word's address, so only those sources fail to load.
        ShadowMediaPlayer.addException(DataSource.toDataSource(AppTest.server.baseUrl() + "files/words/$word.mp3"), IOException("no sound"))
    }
    silentMicrophone()
}

/** The microphone gives silence, and the app may record. */
fun AppTest.silentMicrophone() {
    ShadowAudioRecord.setSource(object : ShadowAudioRecord.AudioRecordSource {
        // Writes nothing into the buffer yet reports every requested short as read, so the
        // recorder gets whatever the buffer held, zeros for a new array.
        override fun readInShortArray(audioData: ShortArray, offsetInShorts: Int, sizeInShorts: Int, isBlocking: Boolean) = sizeInShorts
    })
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO)
}

/** Runs the main looper's clock on until [done] holds (players, recorder and dialogs run on it). */
fun AppTest.tickUntil(what: String, done: () -> Boolean) =
    idleUntil(what) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); done() }

/** Taps the record button twice, a second apart (it takes one tap a second, wall clock): record, stop. */
fun AppTest.recordAndStop(record: View) {
    // Waits for the word's sound to stop before the first tap.
    tickUntil("the word's sound") { !VoicePlayerTool.getInstance().getIsPlaying() }
    for (recording in listOf(false, true)) {
        // Both clocks move a second: the button's one-tap-a-second rule reads wall time, while
        // posts wait on the looper's clock.
        Thread.sleep(1000)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000))
        record.performClick()
        // Only after the first tap, so the stop tap finds the recorder running.
        if (!recording) tickUntil("recording") { VoiceScoreTool.getInstance().isRecording }
    }
}

/** Reads every word of the module's word practice in [practice]; after the last the module is handed in: its end screen. */
fun AppTest.handInWords(practice: LearnDetailActivity): Fragment {
    var part: Part1Fragment? = null
    idleUntil("the word practice") {
        part = practice.supportFragmentManager.findFragmentById(R.id.practice_container) as? Part1Fragment
        part?.view != null
    }
    val view = part!!.requireView()
    while (true) {
        recordAndStop(view.findViewById(R.id.ivVoiceRecord))
        // Waits for a score with its unit and for the recorder to stop, so the swipe doesn't land
        // mid-recording.
        tickUntil("the score") { view.findViewById<TextView>(R.id.tvVoiceScore).text.endsWith("分") && !part!!.mIsRecording }
        tickUntil("the score dialog to close") { part!!.parentFragmentManager.findFragmentByTag("score_dialog") == null }
        // A 200 px move left (x 300 to 100) within 50 ms, with no up event.
        val down = SystemClock.uptimeMillis() // swipe left: the next word, or the hand-in after the last
        view.findViewById<View>(R.id.ll_container).dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 300f, 100f, 0))
        view.findViewById<View>(R.id.ll_container).dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_MOVE, 100f, 100f, 0))
        // The word before the swipe, to tell when the next one shows.
        val word = view.findViewById<TextView>(R.id.tvWord).text
        var end: Fragment? = null
        tickUntil("the next word or the module's end") {
            end = practice.supportFragmentManager.findFragmentByTag("learn_end")
            end != null || view.findViewById<TextView>(R.id.tvWord).text != word
        }
        // The end screen, not a change of word, ends the loop; the last word's swipe is what hands
        // the module in.
        if (end != null) return end!!
    }
}
