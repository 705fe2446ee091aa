/*
 * Serializable question record; only subjectInfo drives data-class equality, while score, status
 * and the other mutable fields are ignored.
 */
package student.lesson.beans

import java.io.Serializable

data class ReadsBean(
        val subjectInfo: String
) : Serializable {
    var options: ArrayList<optionsBean>? = null
    //题目素材id
    var practiceId: Int = 0
    //题目类型
    var practiceType: Int = 0
    //分数
    var score: Int = 0
    //状态
    var status: Int = 0
    //题目id
    @get:JvmName("subjectIdValue")
    var subjectId: Int = 0
    fun getSubjectId() = subjectId
    //题目类型
    var subjectType: Int = 0
    //正误题类型
    var typeId: Int = 0
    //选题指令
    var requirement: String = ""
    //语音文件地址
    var voiceFile: String = ""
    //语音文本
    var sentence: String = ""   //语音文本
    //评语
    var sentenceComment: String = ""
}
