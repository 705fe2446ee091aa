/*
 * Gives cartoon-book fragments shared audio helpers on the single VoicePlayerTool instance: a null
 * path is ignored, and a new network clip first stops any clip still playing.
 */
package student.lesson.v2.learn.practice.fragment.cartoon_book

import lib.common.base.v2.BaseFragment
import lib.common.utils.VoicePlayerTool

abstract class AbstractCartoonFragment : BaseFragment() {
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
}
