/*
 * Callbacks a presenter uses to deliver index data, report a failed load with its ApiException, or
 * signal a finished dub.
 */
package student.ai.teacher.index

import lib.common.base.v2.mvp.BaseView
import lib.common.net.ApiException

interface AiTeacherIndexView: BaseView {

    fun showIndexData(result: AiTeacherIndexResponse)

    fun loadIndexDataFailed(exception: ApiException)

    fun onDubEndSuccess()
}
