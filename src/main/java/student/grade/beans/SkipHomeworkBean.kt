package student.grade.beans

import java.io.Serializable

/**
 * 跳转作业 数据
 */
data class SkipHomeworkBean(
    val homeworkId: String,//作业ID
    val homeworkName: String//作业名称
) : Serializable {
    /**
     * Only homeworkId and homeworkName define equality; every body property is excluded from
     * equals, hashCode and copy().
     */
    var finishedTime: String? = null //作业提交时间
    var sectionId: String? = null    //章节ID

    var lessonId: String? = null
    var endTime = ""       //结束时间
    var isReply = false    //是否回复过
    var isGoodHomework = false //是否是好作业
    var score = ""         //成绩
    /**
     * -1 is the default before any status is assigned.
     */
    var homeworkStatus = -1//作业状态
    var auditContent = ""  //批阅内容
    var commentPicture = ""//批阅照片
    var teacherComments = ""//老师 评语
    var teacherCommentsTm = ""//老师 评语时间
    var myReplyContent = ""//我的回复
    var bookId = ""//书编码
    var levelId = ""//教材编码
}
