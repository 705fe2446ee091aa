/*
 * Holds one homework's detail: status codes, requirement, score, book and lesson position, module
 * list, reply and teacher comments. As a data class, its equals, hashCode and copy use only
 * homeworkName and homeworkId, and ignore the body fields.
 */
package student.lesson.beans

import java.util.ArrayList

data class HomeworkDetailBean(val homeworkName:String, val homeworkId:String) {

    /**
     * Starts at -1, outside the 0 to 4 status constants below, until it is set.
     */
    var homeworkStatus:Int = -1
    var aiHomeworkStatus:Int = -1
    var endTime:String = ""
    val finishedTime:String? = null

    var homeworkRequirement = ""
    var homeworkRequirementAudioUrl = ""

    var score = "" // 分数
    var homeworkType = -1
    var goodHomework = -1

    var bookId = "" // 书本id
    var levelId = "" // 等级id
    var lessonId = "" // 课程id
    var sectionId = 0 // 关卡id
    var levelStatus = 0 // 关卡状态

    var isNewOrOldInterface = 0
    var auditContent = ""

    var moduleList:ArrayList<HomeworkModuleBean>? = null

    var myReplyStatus = -1
    var myReplyContent = ""

    var className = ""
    var commentPicture = ""
    var teacherComments = ""
    var teacherCommentsTm = ""

    companion object{
        const val HOMEWORK_STATUS_START = 0 // 开始做
        const val HOMEWORK_STATUS_GO_ON = 1 // 继续做
        const val HOMEWORK_STATUS_WAIT_CHECK = 2 // 等待评阅
        const val HOMEWORK_STATUS_HAS_CHECK = 3 // 已评阅
        const val HOMEWORK_STATUS_MAKE_UP= 4 // 补做
    }

    /**
     * Only exactly 1 counts, so the default -1 gives false.
     */
    val isGoodHomework:Boolean
    get() = goodHomework == 1

    val isReply:Boolean
        get() = myReplyStatus == 1

    var audioTime:Int = 0 // 听力时长
}
