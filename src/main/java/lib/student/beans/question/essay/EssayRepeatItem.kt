package lib.student.beans.question.essay

import android.text.SpannableString

/**
 * 课文领读题目数据
 */
data class EssayRepeatItem(
    /** 音频地址 */
    @get:JvmName("audioValue")
    val audio: String,
    /** 句子文本 */
    @get:JvmName("sentenceValue")
    val sentence: String,
    /** 句子翻译 */
    val sentenceComment: String,
    /** 角色 */
    val role: String,
    /** 字幕题目 */
    @get:JvmName("subTitleValue") @set:JvmName("subTitleValue")
    var subTitle: String?,
    /** 角色头像 */
    val roleHeadIcon: String,
    /** 练习ID */
    @get:JvmName("practiceIdValue")
    val practiceId: String,
    /** 分数，默认 -1 */
    @get:JvmName("scoreValue")
    var score: Int = -1,
    /** 本地语音地址 */
    @get:JvmName("voiceFileValue")
    var voiceFile: String = "",
    /** 是否是字幕的头（主题） */
    @set:JvmName("isTopValue")
    var isTop: Boolean = false,
    /** 如果是主题，这里就是主题的子项目合集 */
    var dialogContentArr: ArrayList<EssayRepeatItem>? = null
) {
    /*扩展属性*/
    var sentenceSpan: SpannableString? = null// 句子文本的Span

    var userAnswerAudio: String? = null // 用户回答的音频地址

    /**
     * Stays null until the answer has been scored.
     */
    var userAnswerScore: UserAnswerScore? = null // 用户回答的答案

    /**
     * Declared val with a null initializer, so it is always null.
     */
    val dialogImage: String? = null

    /**
     * Starts false for every item and is only changed by callers.
     */
    @set:JvmName("isOpenValue")
    var isOpen = false

    // Accessor functions for the callers that use them; they read and write the properties above.
    fun getAudio() = audio
    fun getSentence() = sentence
    fun getPracticeId() = practiceId
    fun getScore() = score
    fun getVoiceFile() = voiceFile
    fun getSubTitle() = subTitle
    fun setSubTitle(subTitle: String?) {
        this.subTitle = subTitle
    }
    fun setTop(isTop: Boolean) {
        this.isTop = isTop
    }
    fun setOpen(isOpen: Boolean) {
        this.isOpen = isOpen
    }
}
