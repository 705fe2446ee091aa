/*
 * Handles the first step of the load. From the returned AiPartInfo it takes the module id and
 * practice ids, then asks the presenter for those practices. If the module info fails, the view
 * gets the same loadPracticesFailed error as a failed practice load.
 */
package student.ai.teacher.correct

import lib.common.base.v2.mvp.BaseView
import lib.common.net.ApiException
import lib.common.net.v2.AbstractObserver
import lib.student.extensions.convertToString

import student.ai.pk.bean.AiPartInfo

class ModuleInfoObserver(private val presenter: AiCorrectPresenter,
                         private val sid: String?,
                         view: BaseView) : AbstractObserver<AiPartInfo>(view) {
    override fun onSuccess(result: AiPartInfo) {
        val moduleId = result.moduleId
        val practiceIds = result.practiceIds
        // A null practiceIds is passed on as null rather than as a converted string.
        presenter.getPractices(sid, moduleId, practiceIds?.convertToString())
    }

    override fun onFailed(exception: ApiException) {
        presenter.view.loadPracticesFailed(exception)
    }

}
