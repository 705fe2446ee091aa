/*
 * Gives student fragments one-at-a-time audio: playAudio ignores a null path, and otherwise stops
 * any playing voice before streaming the new one.
 */
package lib.student.base

import lib.common.base.BaseFragment
import lib.common.utils.VoicePlayerTool

abstract class BaseStudentFragment : BaseFragment() {

    protected fun stopPlayAudio() {
        if (VoicePlayerTool.instance.getIsPlaying()) {
            VoicePlayerTool.instance.stop()
        }
    }


    protected  fun playAudio(path: String?) {
        path ?: return
        stopPlayAudio()
        VoicePlayerTool.instance.playNetVoice(path, mContext)
    }

}
