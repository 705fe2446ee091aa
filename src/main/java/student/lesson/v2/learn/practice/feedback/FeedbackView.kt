/*
 * Callbacks a feedback screen implements to receive the outcomes of loading options and of
 * submitting.
 */
package student.lesson.v2.learn.practice.feedback

import lib.common.base.v2.mvp.BaseView
import lib.common.net.ApiException

interface FeedbackView : BaseView {

    fun showOptions(options: List<String>)
    fun loadOptionsFailed(ex: ApiException)

    fun submitSuccess()
    fun submitFailed(ex: ApiException)
}
