/*
 * Delivers the second step of the load: it routes the fetched AiCorrectResponse to one view
 * method, based on the moduleId captured at construction.
 */
package student.ai.teacher.correct

import lib.common.base.v2.mvp.BaseView
import lib.common.net.ApiException
import lib.common.net.v2.AbstractObserver

/**
 * 若moduleId=2的话，字（词汇练习）
 * 否则，句（句型练习）
 */
class PracticesObserver(private val presenter: AiCorrectPresenter,
                        private val moduleId: Int,
                        view: BaseView) : AbstractObserver<AiCorrectResponse>(view) {
    /**
     * Only one of the two lists is read. For example, moduleId 1 ignores wordPracticeList
     * entirely.
     */
    override fun onSuccess(result: AiCorrectResponse) {
        if (moduleId == 2) {
            presenter.view.showWordPractices(result.wordPracticeList)
        } else {
            presenter.view.showSentencePractices(result.sentencePracticeList)
        }
    }

    /**
     * A failure here reaches the view the same way a module-info failure does.
     */
    override fun onFailed(exception: ApiException) {
        presenter.view.loadPracticesFailed(exception)
    }

}
