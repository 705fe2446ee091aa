/*
 * Callbacks LearnDetailPresenter uses to hand results and failures to the screen; each request has
 * its own success and failure method, except that part and detail loading share
 * loadPracticeFailed.
 */
package student.lesson.v2.learn.detail

import lib.common.base.v2.mvp.BaseView
import lib.common.net.ApiException
import lib.student.beans.OSSBean

import student.lesson.beans.LearnPartBean
import student.lesson.beans.OssQuestionBean
import student.lesson.beans.ReadsBean
import student.lesson.v2.learn.PracticeResult
import student.lesson.v2.learn.practice.bean.LearnPracticeResponse

interface LearnDetailView : BaseView {
    fun loadOssSuccess(ossData: OSSBean, type: Int)

    fun loadOssFailed(ex: ApiException)

    fun loadOssQuestionSuccess(ossData: OssQuestionBean, subjectType: Int, data: MutableList<ReadsBean>)

    fun loadOssQuestionFailed(ex: ApiException)

    fun loadPracticePartSuccess(part: LearnPartBean)

    fun loadPracticeDetailSuccess(result: LearnPracticeResponse, partId: Int)

    fun loadPracticeFailed(ex: ApiException)

    /**
     * score is the submitted averageScore or 0 when absent, and learnTime is the value sent, 0 if
     * none.
     */
    fun submitResultSuccess(quxueCoin: String?, score: Int, learnTime: Long)

    /**
     * result is the PracticeResult that was passed to submitResult and may be null.
     */
    fun submitResultFailed(ex: ApiException, result: PracticeResult?)
}
