/*
 * Provides the shared base for single sentence-question screens: a subclass builds its options,
 * records the tapped choice and calls complete. complete stores the answer on the item and, after
 * a delay, hands it to the listener set by the host. hasChoice blocks repeat taps. A delayed
 * completion that fires while the fragment is not resumed is parked in pendingComplete and
 * reposted from onResume.
 */
package student.lesson.v2.learn.practice.fragment.sentence

import android.view.View

import lib.common.base.v2.BaseFragment
import lib.common.utils.VoicePlayerTool

import student.lesson.utils.LearnChooseTool
import student.lesson.v2.learn.practice.bean.SentencePracticeItem
import student.lesson.v2.learn.practice.bean.UserAnswer
import student.lesson.v2.learn.practice.fragment.sentence.listener.OnSentenceCompleteListener

abstract class AbstractSentenceFragment : BaseFragment(), View.OnClickListener {
    /**
     * The JVM getter is renamed so it does not clash with the explicitly declared
     * getSentenceItem().
     */
    @get:JvmName("sentenceItemValue")
    protected var sentenceItem: SentencePracticeItem? = null
    protected fun getSentenceItem(): SentencePracticeItem? = sentenceItem
    /**
     * Set by setData; when true, complete clears hasChoice before notifying the listener.
     */
    private var isLastPractice = false
    protected var isShowGold = true
    private var sentenceCompleteListener: OnSentenceCompleteListener? = null
    private var pendingComplete: Runnable? = null
    protected var correctView: View? = null
    /** The created layout, for the option lookups in initView and the click handlers. */
    protected val view: View
        /**
         * Renamed for the JVM so it does not clash with Fragment.getView(); requireView() throws
         * IllegalStateException when no view exists.
         */
        @JvmName("requireLayoutView") get() = requireView()
    protected var hasChoice = false

    fun setData(sentenceItem: SentencePracticeItem, isLastPractice: Boolean) {
        this.sentenceItem = sentenceItem
        this.isLastPractice = isLastPractice
    }

    override fun initData() {
        isShowGold = arguments?.getBoolean("isShowGold", true) ?: true
    }

    protected fun stopPlayAudio() {
        if (VoicePlayerTool.getInstance().getIsPlaying()) {
            VoicePlayerTool.getInstance().stop()
        }
    }

    protected fun playAudio(path: String?) {
        if (path == null) return
        stopPlayAudio()
        VoicePlayerTool.getInstance().playNetVoice(path, mContext)
    }

    /**
     * The answer is stored on the item at once, before the listener check, so it is kept even if
     * requireNotNull throws. The listener call comes waitTime ms later, 800 by default.
     */
    fun complete(isTrue: Boolean, waitTime: Long = 800) {
        hasChoice = true
        val userAnswer = getUserAnswer(isTrue)
        if (sentenceItem != null) {
            sentenceItem!!.userAnswer = userAnswer
        }
        requireNotNull(sentenceCompleteListener) { "需要设置完成题目之后的回调监听" }
        mRoot?.postDelayed(object : Runnable { override fun run() {
            // A paused fragment parks this same runnable, and onResume posts it again, so the
            // callback still runs once the screen returns.
            if (!isResumed) {
                pendingComplete = this
                return
            }
            if (isLastPractice) {
                hasChoice = false
            }
            VoicePlayerTool.getInstance().release()
            LearnChooseTool.getInstance().release()
            if (sentenceCompleteListener != null) {
                sentenceCompleteListener!!.onSentenceComplete(
                    isTrue,
                    sentenceItem?.practiceId?.toString(),
                    0,
                    userAnswer
                )
            }
        } }, waitTime)
    }

    abstract fun getUserAnswer(isTrue: Boolean): UserAnswer?

    fun setOnSentenceCompleteListener(listener: OnSentenceCompleteListener?) {
        this.sentenceCompleteListener = listener
    }

    override fun onResume() {
        super.onResume()
        pendingComplete?.let {
            pendingComplete = null
            mRoot?.post(it)
        }
    }

    override fun onDestroyView() {
        VoicePlayerTool.getInstance().release()
        super.onDestroyView()
    }
}
