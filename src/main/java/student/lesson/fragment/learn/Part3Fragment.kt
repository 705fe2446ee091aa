/*
 * Plays the lesson videos in mData one after another in a JzvdStd player, with ivNext stepping to
 * the next one. After the last video, learnEnd is called and playback is released. mNowStep holds
 * the index of the next video to load rather than the shown one, and pausing, destroying the view
 * or stepping releases all Jzvd players.
 */
package student.lesson.fragment.learn

import android.content.pm.ActivityInfo
import android.view.View
import android.widget.ImageView

import cn.jzvd.Jzvd
import cn.jzvd.JzvdStd

import student.lesson.R
import student.lesson.beans.Part3Bean

class Part3Fragment : BaseLearnFragment<Part3Bean>(), View.OnClickListener {
    private var mNowStep = 0 // 当前步骤（题目）

    override fun getLayoutID() = R.layout.sl_fragment_part_3

    override fun setupViews(view: View) {
        findViewById<ImageView>(R.id.ivNext).setOnClickListener(this)
    }

    override fun updateSubjectData() {
        findViewById<ImageView>(R.id.ivNext).isEnabled = true
        // Restarts from the first video each time subject data arrives.
        mNowStep = 0
        nextData()
    }

    private fun nextData() {
        // mNowStep runs one ahead of the shown video: with 3 items, the third tap on ivNext finds
        // mNowStep at 3 and ends.
        if (mNowStep >= mData.size) {
            learnEnd()
            releaseVideo()
            return
        }
        val video = mData[mNowStep].video
        // Set before setUp so that this video's fullscreen opens in landscape.
        JzvdStd.FULLSCREEN_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        findViewById<JzvdStd>(R.id.jcVideo).setUp(video, "", 0)
        mNowStep++
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.ivNext -> {
                Jzvd.releaseAllVideos()
                nextData()
            }
        }
    }

    private fun releaseVideo(){
        Jzvd.releaseAllVideos()
    }

    override fun onPause() {
        super.onPause()
        Jzvd.releaseAllVideos()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        Jzvd.releaseAllVideos()
    }

}
