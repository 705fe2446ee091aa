package student.lesson.v2.enlighten

/**
 * 记录启蒙阅读模块的常量
 */
object EnlightenConstant {
    /**
     * Module ids 24 to 27 identify the four enlightenment reading modules.
     */
    const val MODULE_ID_SENTENCE = 27 // 句子精讲的module id

    const val MODULE_ID_WORD = 26 // 词汇精讲的module id

    const val MODULE_ID_STORY = 25 // 剧情讲解的module id

    const val MODULE_ID_SONG = 24 // 歌曲欣赏的module id
}
