/*
 * Plays the sentence audios one after another and highlights the current row in a RecyclerView.
 * currentPos starts at -1, and each playNextAudio call closes the current item, steps forward by
 * one, opens the next item and plays its audio. The shared VoicePlayerTool reports start, which
 * redraws and scrolls the rows. It also reports end, which schedules the next sentence after 120
 * ms unless mPause is set. Reaching the last item calls OnPlayerCallBack.onEnd, and
 * setAutoPlayData swaps the list and restarts from the first item.
 */
package student.lesson.v2.learn.practice.fragment.essay

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import lib.common.utils.VoicePlayerTool
import lib.student.beans.question.essay.EssayRepeatItem
import student.lesson.R
import student.lesson.v2.learn.PracticeResult
import student.lesson.v2.learn.practice.AbstractPracticeFragment
import student.lesson.v2.learn.practice.adapter.EssayPlaybackAdapter

/**
 * description: 课程播放第5步的fragment
 */
class Part5PlayerFragment : AbstractPracticeFragment() {
  /**
   * 听力播放的音频url
   */
  private var audioUrl: String? = null
  protected var sentenceList: MutableList<EssayRepeatItem> = ArrayList()

  /**
   * 当前句子的位置
   */
  var currentPos = 0

  /**
   * 书本id
   */
  private var bookId = 0
  private var mCallBack: OnPlayerCallBack? = null
  lateinit var mAdapter: EssayPlaybackAdapter
  lateinit var linearLayoutManager: LinearLayoutManager

  override fun getLayoutId(): Int {
    return R.layout.sl_fragment_part5_player_v2
  }

  fun setData(sentenceList: List<EssayRepeatItem>) {
    this.sentenceList.clear()
    this.sentenceList.addAll(sentenceList)
  }

  var mPause = false

  private fun playNextAudio() {
    // On the last index the end is reported and nothing more plays. An empty list returns without
    // calling back.
    if (sentenceList.isEmpty() || currentPos == sentenceList.size - 1) {
      if (!sentenceList.isEmpty()) {
        mCallBack?.onEnd()
      }
      return
    }
    if (currentPos >= 0 && currentPos < sentenceList.size){
      sentenceList[currentPos].setOpen(false)
    }
    audioUrl = ""
    ++currentPos
    if (currentPos < sentenceList.size){
      sentenceList[currentPos].setOpen(true)
      audioUrl = sentenceList[currentPos].getAudio()
    }
    playAudio(audioUrl)

  }

  override fun initView() {
    linearLayoutManager = LinearLayoutManager(
            mContext);
    requireView().findViewById<RecyclerView>(R.id.recycler_view).setLayoutManager(linearLayoutManager)
    val essayPlaybackAdapter = EssayPlaybackAdapter(sentenceList)
    essayPlaybackAdapter.setRecyclerView(requireView().findViewById(R.id.recycler_view))
    requireView().findViewById<RecyclerView>(R.id.recycler_view).setAdapter(essayPlaybackAdapter)
    mAdapter = essayPlaybackAdapter
    // -1 makes the first playNextAudio land on index 0, which starts after a 500 ms delay.
    currentPos = -1
    requireView().findViewById<RecyclerView>(R.id.recycler_view).postDelayed(
      Runnable {
        playNextAudio()
      }, 500)
  }


  override fun initData() {
    super.initData()
    practiceArguments?.levelId
    bookId = practiceArguments?.bookId ?: 0
  }

  override fun initListener() {
    super.initListener()
    VoicePlayerTool.getInstance().setOnPlayCallBack(object : VoicePlayerTool.OnPlayCallBack {
      override fun onStart(voiceDuration4NS: Int) {
        // Redraws the new row and the one before it so both show their open state, then scrolls
        // the current row to the top.
        if (currentPos > -1 && currentPos < sentenceList!!.size) {
          mAdapter!!.notifyItemChanged(currentPos)
          if (currentPos > 0) mAdapter!!.notifyItemChanged(currentPos - 1)
          linearLayoutManager.scrollToPositionWithOffset(currentPos, 0)
        }
      }

      override fun onEnd() {
        if (mPause) {
          return
        }
        // removeRunnable sets the field to null, so it is rebuilt here. The same instance is
        // posted so that removeRunnable can cancel it.
        if (playNextAudioRunnable == null) {
          playNextAudioRunnable = Runnable {
            playNextAudio()
          }
        }
        requireView().findViewById<RecyclerView>(R.id.recycler_view).postDelayed(playNextAudioRunnable, 120)
      }
    })
  }

  override fun onMultiClick(v: View?) {
    super.onMultiClick(v)
  }

  fun setOnPlayCallBack(callBack: OnPlayerCallBack) {
    mCallBack = callBack
  }

  /**
   * Resuming steps currentPos back by one so playNextAudio replays the interrupted sentence. For
   * example, pausing at 3 resumes at 3.
   */
  fun startOrPause() {
    mPause = !mPause
    if (mPause) {
      VoicePlayerTool.getInstance().stop()
    } else {
      if (currentPos >= 0) --currentPos
      playNextAudio()
    }
  }

  fun stop() {
    mPause = true
    VoicePlayerTool.getInstance().stop()
  }

  val isPause: Boolean
    /**
     * The property's JVM getter would also be named isPause, which would clash with the function
     * below, so it gets a separate JVM name.
     */
    @JvmName("isPauseValue") get() = mPause
  fun isPause(): Boolean = mPause

  /**
   * Closes the old item and cancels any pending advance before taking the caller's list itself,
   * then plays from index 0 with pause cleared.
   */
  fun setAutoPlayData(list: MutableList<EssayRepeatItem>) {
    if (currentPos >= 0 && currentPos < this.sentenceList.size) {
      this.sentenceList[currentPos].setOpen(false)
    }
    removeRunnable()
    currentPos = -1
    this.sentenceList = list
    mAdapter.setNewInstance(list)
    mPause = false
    playNextAudio()
  }

  override fun onDestroyView() {
    removeRunnable()
    VoicePlayerTool.getInstance().release()
    super.onDestroyView()
  }

  var playNextAudioRunnable: Runnable? = Runnable {
    playNextAudio()
  }

  /**
   * Needs the view to exist. Clearing the field makes the next onEnd build a fresh runnable.
   */
  fun removeRunnable() {
    if (playNextAudioRunnable != null) requireView().findViewById<RecyclerView>(R.id.recycler_view).removeCallbacks(
            playNextAudioRunnable
    )
    playNextAudioRunnable = null
  }

  override fun getPracticeResultProgress(): PracticeResult? {
    return null;
  }

  interface OnPlayerCallBack {
    fun onEnd()
  }

  /**
   * Pause is set only when a valid item was open. currentPos is always reset, so the next advance
   * starts at index 0.
   */
  fun setLastItemIsOpen() {
    if (currentPos >= 0 && currentPos < sentenceList.size) {
      sentenceList[currentPos].setOpen(false);
       mAdapter.notifyItemChanged(currentPos)
      mPause = true
    }
    currentPos = -1
  }

  fun play() {
  }
}
