/*
 * Plays a sequence of videos, one for each tap of the next button, and records no score.
 * showTopicData loads the video at currentLearnIndex into the player and advances the index. When
 * the index passes the end, it submits a null result and releases the players. Videos are also
 * released on pause, when the view is destroyed, and before each next video loads.
 */
package student.lesson.v2.learn.practice.fragment

import android.content.pm.ActivityInfo
import android.view.View
import cn.jzvd.Jzvd
import cn.jzvd.JzvdStd
import com.google.gson.Gson
import kotlinx.android.synthetic.main.sl_fragment_part_3.*
import student.lesson.R
import student.lesson.beans.Part3Bean
import student.lesson.v2.learn.PracticeResult
import student.lesson.v2.learn.practice.AbstractPracticeFragment

class Part3Fragment : AbstractPracticeFragment() {

    private var mData = ArrayList<Part3Bean>()
    private var currentLearnIndex = 0

    /**
     * Always null, so no progress is ever saved for this part.
     */
    override fun getPracticeResultProgress(): PracticeResult? {
        return null
    }

    override fun getLayoutId(): Int {
        return R.layout.sl_fragment_part_3
    }

    override fun initView() {
        ivNext.isEnabled = true
        showTopicData()
    }

    override fun initListener() {
        ivNext.setOnClickListener(this)
    }

    fun setData(data: ArrayList<Part3Bean>) {
        // Prints the whole incoming list as JSON to standard output.
        println("data..>" + Gson().toJson(data))
        mData.addAll(data)
    }

    private fun showTopicData() {
        if (currentLearnIndex >= mData.size) {
            learnEnd()
            Jzvd.releaseAllVideos()
            return
        }
        val data = mData[currentLearnIndex]
        currPracticeId = -1
        JzvdStd.FULLSCREEN_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        jcVideo.setUp(data.video, "", 0)
        // The index counts videos already loaded. With 2 videos, initView loads the first, the
        // first tap loads the second, and the second tap ends the part.
        currentLearnIndex++
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ivNext -> {
                Jzvd.releaseAllVideos()
                showTopicData()
            }
            else -> {
            }
        }
    }

    private fun learnEnd() {
        submitResult(null)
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
