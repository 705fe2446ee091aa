package student.ai.teacher.index

import lib.common.base.v2.mvp.BaseView
import lib.common.net.ApiException

interface AiTeacherIndexView: BaseView {

    /**
     * Receives a nullable response, so implementations must handle a missing body.
     */
    fun showIndexData(result: AiTeacherIndexResponse?)

    fun loadIndexDataFailed(exception: ApiException)

    fun onDubEndSuccess()
}
