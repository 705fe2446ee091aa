/*
 * Plays the video of the first Part7Bean and shows the dialogue line that matches the playback
 * position. updateSubjectData sets up the player and loads the dialogue list. It then starts a
 * thread that sends MSG_UPDATE to mHandler every 300 ms while mIsPlaying is true. The handler
 * reads the current position and calls updateText, which shows the speaker icon, sentence and
 * comment for that moment. The checkbox hides or shows the dialogue panel, and onDestroyView stops
 * the loop, releases the video and clears queued messages.
 */
package student.lesson.fragment.learn

import android.content.pm.ActivityInfo
import android.os.Handler
import android.os.Message
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import cn.jzvd.Jzvd
import cn.jzvd.JzvdStd

import lib.common.utils.LoadTool

import student.lesson.R
import student.lesson.beans.Part7Bean
import student.lesson.beans.Part7Dialog

class Part7Fragment : BaseLearnFragment<Part7Bean>() {

    private var mDialogList = ArrayList<Part7Dialog>()
    private val MSG_UPDATE = 1
    /**
     * Acts only while the fragment's view still contains jcVideo. Returning false leaves the
     * message unconsumed.
     */
    private var mHandler = Handler(object : Handler.Callback {
        override fun handleMessage(msg: Message): Boolean {
            if (msg.what == MSG_UPDATE && view?.findViewById<JzvdStd>(R.id.jcVideo) != null) {
                val currentTime =
                    requireView().findViewById<JzvdStd>(R.id.jcVideo).getCurrentPositionWhenPlaying()
                updateText(currentTime)
            }
            return false
        }
    })

    /**
     * Starts at -1 so the first updateText(0) is never skipped.
     */
    private var mLastTime = -1L

    override fun getLayoutID() = R.layout.sl_fragment_part_7

    override fun setupViews(view: View?) {

        requireView().findViewById<CheckBox>(R.id.cbDialogue)
            .setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
                override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                    // Checked hides the dialogue panel and unchecked shows it.
                    requireView().findViewById<RelativeLayout>(R.id.rlDialogue).visibility =
                        if (isChecked) View.GONE else View.VISIBLE
                }

            })

        requireView().findViewById<ImageView>(R.id.ivNext).setOnClickListener {
            learnEnd()
        }
    }

    /**
     * Keeps the polling thread looping. Only onDestroyView clears it, so onPause does not stop the
     * polling.
     */
    private var mIsPlaying = true

    override fun updateSubjectData() {
        requireView().findViewById<CheckBox>(R.id.cbDialogue).isChecked = false

        // Only the first element of mData is used, so an empty mData throws here.
        val path = mData[0].videoInfo.video
        // FULLSCREEN_ORIENTATION is a static field, so landscape fullscreen applies to every
        // JzvdStd player, not just this one.
        JzvdStd.FULLSCREEN_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        requireView().findViewById<JzvdStd>(R.id.jcVideo).setUp(path, "", 0)
        requireView().findViewById<JzvdStd>(R.id.jcVideo).resetProgressAndTime()

        mDialogList = mData[0].dialogList
        // Shows the line covering time zero before playback begins.
        updateText(0)
        mIsPlaying = true
        // Polls the playback position to keep the dialogue text in sync
        Thread {
            while (mIsPlaying) {
                mHandler.sendEmptyMessage(MSG_UPDATE)
                Thread.sleep(300)
            }
        }.start()
    }

    private fun updateText(time: Long) {
        // Skips the work when the position hasn't changed, as while paused.
        if (mLastTime == time) return
        mLastTime = time
        for (item in mDialogList) {
            // Times are in seconds and the position is in milliseconds. With startTime 1.5 and
            // endTime 3, the line shows for 1500 ≤ time < 3000. The first match wins, and if none
            // matches the previous text stays.
            if ((time >= item.startTime.toFloat() * 1000) && (time < item.endTime.toFloat() * 1000)) {
                LoadTool.loadCirclePicture(
                    mContext,
                    item.roleHeadIcon,
                    requireView().findViewById(R.id.ivPic)
                )
                requireView().findViewById<TextView>(R.id.tvText).text = item.sentence
                requireView().findViewById<TextView>(R.id.tvText2).text = item.sentenceComment
                break
            }
        }
    }

    private fun releaseVideo() {
        // A player in the completed or error state has its start button clicked before every video
        // is released.
        if (requireView().findViewById<JzvdStd>(R.id.jcVideo).currentState == Jzvd.CURRENT_STATE_AUTO_COMPLETE
            || requireView().findViewById<JzvdStd>(R.id.jcVideo).currentState == Jzvd.CURRENT_STATE_ERROR
        ) {
            requireView().findViewById<JzvdStd>(R.id.jcVideo).startButton.performClick()
        }
        Jzvd.releaseAllVideos()
    }

    override fun onPause() {
        super.onPause()
        Jzvd.releaseAllVideos()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        mIsPlaying = false
        releaseVideo()
        // Drops any queued MSG_UPDATE so none is handled after the view is gone.
        mHandler.removeCallbacksAndMessages(null)
    }
}
