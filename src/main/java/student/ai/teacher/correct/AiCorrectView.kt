/*
 * Callbacks a screen implements to receive the word and sentence practice lists or a loading
 * error, and to learn whether submitting corrections worked.
 */
package student.ai.teacher.correct

import lib.common.base.v2.mvp.BaseView
import lib.common.net.ApiException
import student.lesson.v2.learn.practice.bean.SentencePracticeItem

/**
 * ai修正练习视图
 */
interface AiCorrectView : BaseView {

    /**
     * The list may be null, so implementations must handle a missing list as well as an empty one.
     */
    fun showWordPractices(wordPracticeList: List<SentencePracticeItem>?)

    fun showSentencePractices(sentencePracticeList: List<SentencePracticeItem>?)

    fun loadPracticesFailed(ex: ApiException)

    // 修正成功
    fun submitSuccess()

    // 修正失败
    fun submitFailed(ex: ApiException)
}
