/*
 * A reference answer's audio and text, plus a playback flag the UI can change.
 */
package student.lesson.question

/**
 * 参考答案：录音地址与答案文本；isPlaying 为界面上该录音是否正在播放
 */
data class Reference(val audio: String?, val answer: String?) {
    var isPlaying: Boolean = false
}
