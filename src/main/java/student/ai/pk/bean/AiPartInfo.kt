package student.ai.pk.bean

import java.io.Serializable
import lib.student.beans.dub.VideoInfoBean
import student.ai.teacher.game.GameContent

/**
 * 人和AI机器人PK的实体类
 */
data class AiPartInfo(
    val pkStudentAnswerJson: String,
    val pkStudentUid: String,
    val pkStudentName: String,
    val pkStudentHeadImg: String,
    val batch: Int,
    val difficulty: Int,
    val studentHeadImgList: MutableList<StudentHeadInfo>,
    val questionId: String,
    val moduleId: Int = 0,
    val practiceIds: List<String>?,
    val videoInfo: VideoInfoBean?,
    val aiSubjectContentList: List<GameContent>? = null
) : Serializable
