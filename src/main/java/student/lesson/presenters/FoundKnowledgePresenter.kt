/*
 * Presenter for FoundKnowledgeEntente that reads the logged-in user's id from the application
 * context when initialized() runs.
 */
package student.lesson.presenters

import lib.student.base.BaseStudentApplication
import lib.student.base.mvp.BaseStudentPresenter

import student.lesson.ententes.FoundKnowledgeEntente

class FoundKnowledgePresenter constructor(ui: FoundKnowledgeEntente.IView) : BaseStudentPresenter<FoundKnowledgeEntente.IView>(ui), FoundKnowledgeEntente.IModel {

    private lateinit var userId: String

    override fun initialized() {
        // userId is lateinit, so it may only be read after this method has run.
        userId = BaseStudentApplication.appContext.user.userId

    }

    override fun getKnowledgeList(appid: String, sid: String) {


    }

}
