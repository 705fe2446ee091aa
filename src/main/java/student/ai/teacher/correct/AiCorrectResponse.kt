package student.ai.teacher.correct

import student.lesson.v2.learn.practice.bean.SentencePracticeItem

/**
 * 待修正内容响应内容
 */
data class AiCorrectResponse(
    val wordPracticeList: List<SentencePracticeItem>?,
    val sentencePracticeList: List<SentencePracticeItem>?
)
