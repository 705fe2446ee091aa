/*
 * Builds ffmpeg argument arrays, each starting with -y so an existing target is overwritten. The
 * cut and mix commands encode AAC with -strict -2, while concatAudio copies the stream unchanged.
 * A null path becomes an empty argument.
 */
package student.user.utils

/**
 * 配音合成用的 ffmpeg 命令（AAC 音频）
 */
object FFmpegUtil {

    /**
     * 从 start 秒起截取 duration 秒
     */
    @JvmStatic
    fun cutAudio(srcFile: String?, start: Int, duration: Int, targetFile: String?): Array<String> {
        // -vn drops any video stream. For example, start 5 and duration 3 keep seconds 5 to 8.
        return arrayOf("-y", "-i", srcFile ?: "", "-ss", start.toString(), "-t", duration.toString(),
            "-vn", "-acodec", "aac", "-strict", "-2", targetFile ?: "")
    }

    /**
     * 从 start 秒截取到结尾
     */
    @JvmStatic
    fun cutAudioEnd(srcFile: String?, start: Int, targetFile: String?): Array<String> {
        return arrayOf("-y", "-i", srcFile ?: "", "-ss", start.toString(),
            "-vn", "-acodec", "aac", "-strict", "-2", targetFile ?: "")
    }

    /**
     * 把用户录音叠加到背景片段上，长度取背景片段
     */
    @JvmStatic
    fun mixAudio(backgroundFile: String?, voiceFile: String?, targetFile: String?): Array<String> {
        // amix with duration=first ends at the background's length, and dropout_transition=0
        // removes the volume ramp when the voice input ends.
        return arrayOf("-y", "-i", backgroundFile ?: "", "-i", voiceFile ?: "",
            "-filter_complex", "amix=inputs=2:duration=first:dropout_transition=0",
            "-acodec", "aac", "-strict", "-2", targetFile ?: "")
    }

    /**
     * 依次拼接开头片段与各句混合后的片段
     */
    @JvmStatic
    fun concatAudio(firstFile: String?, files: List<String>, targetFile: String?): Array<String> {
        // Uses ffmpeg's concat protocol, with files joined by a vertical bar and the first file
        // leading, for example a|b|c.
        val input = (listOf(firstFile ?: "") + files).joinToString("|")
        return arrayOf("-y", "-i", "concat:$input", "-acodec", "copy", targetFile ?: "")
    }
}
