/*
 * Plays the video of the first Part7Bean and keeps a caption panel (role icon, sentence and its
 * comment) in step with playback. initView shows content only if setData has already filled mData,
 * and onResume starts a 300 ms main-thread poll that feeds the playback position to
 * updateDialogueContent. The checkbox hides the caption panel when checked. onPause, onDestroyView
 * and the next button release videos and dispose the poll, and the next button then submits a null
 * result.
 */
package student.lesson.v2.learn.practice.fragment

import android.view.View

import cn.jzvd.Jzvd
import cn.jzvd.JzvdStd

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.sl_fragment_part_7_v2.*

import lib.common.utils.LoadTool

import student.lesson.R
import student.lesson.beans.Part7Bean
import student.lesson.beans.Part7Dialog
import student.lesson.v2.learn.PracticeResult
import student.lesson.v2.learn.practice.AbstractPracticeFragment

class Part7Fragment : AbstractPracticeFragment() {

    /**
     * Items appended by setData; only the first item is ever displayed.
     */
    private val mData = ArrayList<Part7Bean>()
    private var mDialogList = ArrayList<Part7Dialog>()

    override fun getLayoutId(): Int {
        return R.layout.sl_fragment_part_7_v2
    }

    override fun initView() {
        if (mData.size > 0) {
            showTopicData()
        }
    }

    override fun initListener() {
        cbDialogue.setOnCheckedChangeListener { _, isChecked ->
            rlDialogue.visibility = if (isChecked) View.GONE else View.VISIBLE
        }

        ivNext.setOnClickListener(this)
    }

    fun setData(data: ArrayList<Part7Bean>) {
        mData.addAll(data)
    }

    override fun onClick(view: View?) {
        super.onClick(view)
        when (view?.id) {
            R.id.ivNext -> {
                learnEnd()
            }
        }
    }

    private fun learnEnd() {
        recycleDispose()
        Jzvd.releaseAllVideos()
        submitResult(null)
    }

    private fun showTopicData() {

        cbDialogue.isChecked = false

        JzvdStd.FULLSCREEN_ORIENTATION = 0
        jcVideo.setUp(mData[0].videoInfo.video, "", 0)
        jcVideo.resetProgressAndTime()

        mDialogList = mData[0].dialogList

        currPracticeId = -1

        updateDialogueContent(0)
    }

    private var disposable: Disposable? = null
    /**
     * Last position handled; starting at -1 lets the first call with position 0 run.
     */
    private var mLastTime: Long = -1
    override fun onResume() {
        super.onResume()
        // Poll the playback position to keep the dialogue text in sync with the video
        disposable = Observable.interval(300, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(object : Consumer<Long> {
            override fun accept(t: Long) {
                updateDialogueContent(jcVideo.currentPositionWhenPlaying.toLong())
            }
        })

    }

    private fun updateDialogueContent(time: Long) {
        // Skips work when the position has not moved, such as while paused.
        if (mLastTime == time) {
            return
        }
        mLastTime = time

        // Start and end times are in seconds, the playback position in milliseconds
        for (dialog in mDialogList) {
            // Example: position 2500 ms and a dialog with start "2" and end "3.5" gives 2000 <=
            // 2500 < 3500, so it matches. The end is exclusive and the first match wins; if none
            // matches, the previous caption stays.
            if (time >= dialog.startTime.toFloat() * 1000 && time < dialog.endTime.toFloat() * 1000) {
                LoadTool.loadCirclePicture(mContext, dialog.roleHeadIcon, ivPic)

                tvText.text = dialog.sentence
                tvText2.text = dialog.sentenceComment

                break
            }
        }
    }

    private fun releaseVideo() {
        if (jcVideo.currentState == Jzvd.CURRENT_STATE_AUTO_COMPLETE || jcVideo.currentState == Jzvd.CURRENT_STATE_ERROR) {
            jcVideo.startButton.performClick()
        }
        Jzvd.releaseAllVideos()
    }

    override fun onPause() {
        super.onPause()
        Jzvd.releaseAllVideos()

        recycleDispose()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        releaseVideo()
        recycleDispose()
    }

    private fun recycleDispose() {
        // Reached from onPause, onDestroyView and learnEnd; the isDisposed check keeps repeated
        // calls harmless.
        if (disposable != null && !disposable!!.isDisposed) {
            disposable!!.dispose()
        }
    }

    override fun getPracticeResultProgress(): PracticeResult? {
        return null
    }
}
