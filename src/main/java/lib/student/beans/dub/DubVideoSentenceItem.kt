/*
 * Holds one numbered sentence of a dub video, with its time range, text, score and local path.
 */
package lib.student.beans.dub

import android.text.SpannableString

data class DubVideoSentenceItem(
    val number: Int,
    var startTime: String,
    var endTime: String,
    var sentence: String?,
    var text: String?,
    var startPositionUs: Long,
    var endPositionUs: Long,
    var score: String?,
    var localPath: String?
) {
    var isOpen = false
    /**
     * Starts null and is set after construction, since it is a mutable field.
     */
    var sentenceSpan: SpannableString? = null
    var sentenceInfo:DubSentenceInfo?=null
}
