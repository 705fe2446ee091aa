/*
 * Handles a tap on a sentence row of UserDubActivity. It closes the open row, opens the tapped
 * one, and plays that sentence's clip of the full media source. Taps are ignored while recording,
 * while the user's voice plays, while scoring, and on the row that is already open.
 */
package student.user.v2.dub.user

import android.view.View

import com.airbnb.lottie.LottieAnimationView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.google.android.exoplayer2.source.ClippingMediaSource

import lib.student.view.RecordingView

import student.user.R

/**
 * 点击句子：展开该句，播放器切换到该句的片段并自动播放原声
 */
class InitRecyclerViewItemListener(private val activity: UserDubActivity) : OnItemClickListener {

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        if (activity.isRecording || activity.isPlaying || activity.isScore) return
        val oldPosition = activity.openPosition
        if (position == oldPosition) return
        val data = activity.adapter.data
        // A position past the data is dropped before any state changes.
        if (position >= data.size) return
        // The old index is checked separately because the previously open row may no longer exist.
        if (oldPosition < data.size) {
            data[oldPosition].isOpen = false
            activity.adapter.notifyItemChanged(oldPosition)
        }
        val item = data[position]
        item.isOpen = true
        activity.openPosition = position
        activity.adapter.notifyItemChanged(position)

        activity.player.stop()
        // The clip is cut from the full source at the item's start and end in microseconds, so
        // only that sentence plays.
        activity.player.prepare(ClippingMediaSource(activity.fullMediaSource, item.startPositionUs, item.endPositionUs))
        activity.player.playWhenReady = true

        // 重新绑定后再取当前句子的控件
        view.post {
            activity.recordingView = activity.adapter.getViewByPosition(position, R.id.recording_view) as RecordingView?
            activity.recordingView?.isEnabled = !activity.player.isPlaying
            activity.playOriginView = activity.adapter.getViewByPosition(position, R.id.lottie_view_play_origin) as LottieAnimationView?
        }
    }
}
