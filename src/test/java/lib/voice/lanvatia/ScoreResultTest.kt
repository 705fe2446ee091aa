/*
 * Records one four-word phrase through VoiceScoreTool for each record type the screens use. It
 * then parses the JSON that LanvatiaTool kept from the engine with the result class each screen
 * uses, and checks LanvatiaHelper's word marking. record makes the shadowed microphone report full
 * reads of silence and registers a callback that stops recording when the tool's time is over. It
 * then steps the main looper until a score or an error arrives. The JSON is read from
 * LanvatiaTool's dataInfo straight after each recording, so each parse must follow its own record
 * call.
 */
package lib.voice.lanvatia

import android.os.Looper
import com.google.gson.Gson
import java.time.Duration
import lib.voice.VoiceScoreTool
import lib.voice.lanvatia.result.LanvatiaPrtlExamResult
import lib.voice.lanvatia.result.LanvatiaRecResult
import lib.voice.lanvatia.result.LanvatiaResult
import lib.voice.lanvatia.result.PREDResponse
import lib.voice.lanvatia.result.SentenceResponse
import lib.voice.lanvatia.utils.LanvatiaHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAudioRecord
import student.main.AppTest

/**
 * The scoring engine's JSON as the screens read it: each record type the screens pass to
 * VoiceScoreTool, read with the result class those screens use, and the word colouring of
 * LanvatiaHelper. The microphone gives silence, so every score is 0.
 */
@RunWith(RobolectricTestRunner::class)
class ScoreResultTest : AppTest() {
    /**
     * A getter, so each use fetches the shared instance instead of holding one.
     */
    private val tool get() = VoiceScoreTool.getInstance()

    /** Records [text] as a screen does (stopping when the tool says the time is over): the score and the engine's JSON. */
    private fun record(type: Int, text: String): Pair<String, String> {
        // Each read reports the whole requested size without writing samples, so the tool always
        // gets as much audio as it asks for.
        ShadowAudioRecord.setSource(object : ShadowAudioRecord.AudioRecordSource {
            override fun readInShortArray(audioData: ShortArray, offsetInShorts: Int, sizeInShorts: Int, isBlocking: Boolean) = sizeInShorts
        })
        var scored: String? = null
        var error: String? = null
        tool.setOnCallBack(object : VoiceScoreTool.OnCallBack {
            override fun onStart(voiceDuration4NS: Long) {}
            override fun onEnd(score: String, file: String) { scored = score }
            override fun onEnd2(audioUrl: String) {}
            // Stops the recording when the tool signals that the time is over, as a screen does;
            // the score then arrives through onEnd.
            override fun onRecordEnd() = tool.stopRecord()
            override fun onRecordMarkError(hint: String) { error = hint }
        })
        tool.startRecord(type, text, RuntimeEnvironment.getApplication(), false, 400)
        // the tool's timer runs on the main looper's clock: keep it in step with the recording
        idleUntil("the score") { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); scored != null || error != null }
        // A marking error would leave scored null, so it is rejected first with its hint.
        assertNull(error)
        // Pairs the score that onEnd passed with the engine JSON that LanvatiaTool last kept.
        return scored!! to LanvatiaTool.getInstance().dataInfo
    }

    @Test
    fun eachRecordTypeReadsWithItsScreensClass() {
        val text = "Hello world, good morning."
        val (predScore, pred) = record(VoiceScoreTool.RECORD_PRED_SKEGN, text)
        val paragraph = Gson().fromJson(pred, PREDResponse::class.java)
        // refText.lm echoes the reference text, and the overall score, read as text, equals the
        // score string from onEnd.
        assertEquals(text, paragraph.refText!!.lm)
        assertEquals(predScore, paragraph.getResult().overall.toString())
        // Four details, one for each word of the phrase.
        assertEquals(4, paragraph.getResult().details!!.size)
        // The same JSON also reads as the generic LanvatiaResult, with a fluency of 0.
        assertEquals(0, Gson().fromJson(pred, LanvatiaResult::class.java).result!!.fluency)

        val (_, sentence) = record(VoiceScoreTool.RECORD_SENTENCE_SKEGN, text)
        val sentenceResult = Gson().fromJson(sentence, SentenceResponse::class.java).result
        // Word spans with inclusive ends that skip the punctuation: Hello 0..4, world 6..10 (after
        // index 5), good 13..16, morning 18..24, leaving the final period at 25 outside every
        // span.
        assertEquals(listOf(0 to 4, 6 to 10, 13 to 16, 18 to 24), sentenceResult.details!!.map { it.beginindex to it.endindex })
        assertEquals(0, sentenceResult.fluency!!.overall)

        val (_, rec) = record(VoiceScoreTool.CORE_TYPE_EN_SENT_REC, text)
        val recResult = Gson().fromJson(rec, LanvatiaRecResult::class.java)
        assertEquals(0, recResult.result!!.rhythm.sense)
        assertEquals(32, recResult.tokenId!!.length)

        val (examScore, exam) = record(VoiceScoreTool.CORE_TYPE_EN_PRTL_EXAM, text)
        val examResult = Gson().fromJson(exam, LanvatiaPrtlExamResult::class.java).result
        // As with PRED, the exam's overall score, read as text, matches what onEnd passed.
        assertEquals(examScore, examResult.overall.toString())
        assertEquals(0.0, examResult.details.fluency.score, 0.0)
    }

    @Test
    fun lowScoredWordsAreMarkedRed() {
        val text = "Hello world, good morning."
        val details = Gson().fromJson(record(VoiceScoreTool.RECORD_SENTENCE_SKEGN, text).second, SentenceResponse::class.java).result.details
        val marked = LanvatiaHelper.getSpanByScoreResult(text, details)!!
        // scoreSection joins each word's begin and end with a space and separates the words with
        // commas.
        assertEquals("0 4,6 10,13 16,18 24", marked.scoreSection)
        // All four words carry this colour span, because silence gives every word a score of 0.
        assertEquals(4, marked.spannableString!!.getSpans(0, text.length, android.text.style.ForegroundColorSpan::class.java)
            .count { it.foregroundColor == android.graphics.Color.parseColor("#E72C27") })
        // An empty detail list gives null, not an unmarked string.
        assertNull(LanvatiaHelper.getSpanByScoreResult(text, emptyList()))
    }
}
