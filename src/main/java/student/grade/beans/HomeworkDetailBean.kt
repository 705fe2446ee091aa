/*
 * Full details of one homework: status, score, lesson ids and reply state. copy() carries only the
 * two constructor values and resets body fields to their defaults.
 */
package student.grade.beans

import java.io.Serializable
import java.util.ArrayList

/**
 * 作业详情
 */
data class HomeworkDetailBean(val homeworkName:String,val homeworkId: String): Serializable {
    /**
     * Serializable with its module list too. Equality covers only homeworkName and homeworkId.
     */
    var audioTime = 0
    /**
     * Null until assigned, so readers must handle a missing list.
     */
    var moduleList:ArrayList<HomeworkModuleBean>? = null
    var homeworkStatus = -1
    var homeworkType = -1
    var goodHomework = -1
    var endTime = ""
    var homeworkRequirement = ""
    var homeworkRequirementAudioUrl = ""
    var score = ""
    var bookId = ""
    var levelId = ""
    var lessonId = ""
    var auditContent = ""
    var myReplyStatus = -1
    var myReplyContent = ""

    fun isGoodHomework() = goodHomework == 1
    fun isReply() = myReplyStatus == 1
}
