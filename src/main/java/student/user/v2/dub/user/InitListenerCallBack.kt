/*
 * Follows playback of the user's own recording on UserDubActivity. onStart sets isPlaying and
 * activates the play button, and onEnd and onErr both clear them, so an error leaves the screen as
 * a normal end does.
 */
package student.user.v2.dub.user

import lib.common.utils.VoicePlayerTool

/**
 * 播放自己配音录音的回调：播放期间禁止录音与切换句子
 */
class InitListenerCallBack(private val activity: UserDubActivity) : VoicePlayerTool.OnPlayCallBack {

    override fun onStart(voiceDuration4NS: Int) {
        activity.isPlaying = true
        activity.imgBtnPlayMe?.isActivated = true
    }

    override fun onEnd() {
        stopped()
    }

    override fun onErr(hint: String) {
        stopped()
    }

    private fun stopped() {
        activity.isPlaying = false
        activity.imgBtnPlayMe?.isActivated = false
    }
}
