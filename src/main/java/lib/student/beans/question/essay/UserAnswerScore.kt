package lib.student.beans.question.essay

import java.io.Serializable

/**
 * 答案用对象封装
 * @param rhythm Int 韵律
 * @param fluency Int 流畅
 * @param overall Int 总分
 * @param integrity Int 完整
 * @param accuracy Int 准确
 * @param audioUrl String? 音频地址
 * @param refText String? 参考文本
 * @param tokenId String? 评测返回的Id
 * @property localScore 本地的分数
 */
data class UserAnswerScore(
    val rhythm: Int,
    val fluency: Int,
    val overall: Int,
    val integrity: Int,
    val accuracy: Int,
    var audioUrl: String?,
    val refText: String?,
    val tokenId: String? = null,
    /**本地分数*/
    var localScore: Int = 0
) : Serializable
