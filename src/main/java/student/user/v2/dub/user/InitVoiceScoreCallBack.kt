/*
 * Takes UserDubActivity through recording and scoring one sentence. onStart starts the recording
 * view's timer, onRecordEnd moves from recording to scoring, and onEnd stores the score and file
 * on the open item. onRecordMarkError and onPause end both phases through finished and store
 * nothing. onStart and onEnd find the open row through openPosition and stop if it no longer
 * exists.
 */
package student.user.v2.dub.user

import com.google.gson.Gson
import com.google.gson.JsonSyntaxException

import lib.student.beans.dub.DubSentenceInfo
import lib.student.view.RecordingView
import lib.voice.VoiceScoreTool
import lib.voice.lanvatia.LanvatiaTool
import lib.voice.lanvatia.result.SentenceResponse

import student.user.R

/**
 * 当前句子的录音评测回调
 */
class InitVoiceScoreCallBack(private val activity: UserDubActivity) : VoiceScoreTool.OnCallBack {

    override fun onStart(voiceDuration4NS: Long) {
        val item = activity.adapter.data.getOrNull(activity.openPosition) ?: return
        // The sentence length in microseconds divided by 1000 gives milliseconds. A clip from
        // 1,000,000 to 3,500,000 µs gives 2500.
        activity.recordingView?.start((item.endPositionUs - item.startPositionUs) / 1000)
    }

    /**
     * 录音结束，等待打分
     */
    override fun onRecordEnd() {
        activity.isRecording = false
        // isScore stays true until finished runs, so row taps stay blocked while the score is
        // computed.
        activity.isScore = true
        activity.recordingView?.stop()
        VoiceScoreTool.getInstance().stopRecord()
    }

    override fun onEnd(score: String, file: String) {
        // Runs first so the flags are cleared even when the row has gone.
        finished()
        val position = activity.openPosition
        val item = activity.adapter.data.getOrNull(position) ?: return
        // A score of "87.6" becomes 87, and text that is not a number becomes 0.
        val scoreValue = score.toFloatOrNull()?.toInt() ?: 0
        val response = try {
            Gson().fromJson(LanvatiaTool.getInstance().dataInfo, SentenceResponse::class.java)
        } catch (e: JsonSyntaxException) {
            null
        }
        // When parsing fails or gives no result, the item keeps only the whole-sentence score and
        // file, with null for the detail field.
        if (response?.result != null) {
            activity.doSomethingAfterScore(item, response, scoreValue, file)
        } else {
            item.score = scoreValue.toString()
            item.localPath = file
            item.sentenceInfo = DubSentenceInfo(item.number, scoreValue, null, item.sentence, file)
        }
        activity.adapter.notifyItemChanged(position)
        activity.dynamicButtonState()
        // The post waits for the rebind caused by notifyItemChanged, then looks up the row's
        // recording view again.
        activity.recordingView?.post {
            activity.recordingView = activity.adapter.getViewByPosition(position, R.id.recording_view) as RecordingView?
        }
    }

    override fun onEnd2(audioUrl: String) {
    }

    override fun onRecordMarkError(hint: String) {
        finished()
        activity.showToast(hint)
    }

    override fun onPause() {
        finished()
    }

    private fun finished() {
        activity.isRecording = false
        activity.isScore = false
        activity.recordingView?.stop()
    }
}
