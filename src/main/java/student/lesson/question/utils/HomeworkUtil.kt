/*
 * Builds upload file names by plain concatenation with no separators; a null argument shows up as
 * the text null.
 */
package student.lesson.question.utils

import lib.common.utils.DateUtils

object HomeworkUtil {

    /**
     * 获取上传题目时的音频文件名
     */
    fun getUploadAudioFileName(userId: String?, homeworkId: String?, practiceId: String?): String {
        return "${userId}$homeworkId$practiceId.mp3"
    }

    /**
     * 获取上传作业时的OSS文件名
     */
    fun getUploadOssFileName(userId: String?): String {
        return "${userId}${DateUtils.getUploadTimestamp()}.json"
    }
}
