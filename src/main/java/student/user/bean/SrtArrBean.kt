/*
 * Holds one numbered subtitle entry with its start and end times and its text.
 */
package student.user.bean

import java.io.Serializable

data class SrtArrBean(
    val number: Int   //序号
) : Serializable {
    var startTime: String = "" //开始时间
    var endTime: String = ""   //结束时间
    var sentence: String = ""   //整个字幕的每句
    var text: String = ""   //整个字幕的每句
}
