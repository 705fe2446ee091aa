/*
 * Declares the callbacks the presenter uses to deliver lesson detail, load errors and completion
 * confirmation.
 */
package student.ai.prepare.detail

import lib.common.base.v2.mvp.BaseView
import lib.common.net.ApiException

interface PrepareDetailView : BaseView {
    fun showLessonDetail(detail: PrepareLessonDetail?)
    fun loadLessonDetailFailed(ex: ApiException)
    fun finishPrepare()
}
