package student.ai.teacher.game

/**
 * Question data carried by GameContent; every field is nullable, so code reading it must handle
 * missing stems, answers or options.
 */
data class SubjectInfo(
    val stems: String?,
    val stemsAudio: String?, // 题干语音
    val answerList: List<String>?, // 正确答案列表
    val chaosList: List<String>?, // 干扰项列表
    val answer: String?,
    val options: List<Options>?,
    val stemsList: List<StemsItem>?, // 图片匹配的文字列表
    val stemsImageList: List<StemsItem>?
)
