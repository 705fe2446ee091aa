/*
 * Presenter for the learning end-result view that adds no behavior of its own, since its
 * initialized hook is empty.
 */
package student.lesson.presenters.prview

import lib.student.base.mvp.BaseStudentPresenter
import student.lesson.ententes.LearnEndResultEntente

class LearEndResultPresenter(ui: LearnEndResultEntente.IView) :
    BaseStudentPresenter<LearnEndResultEntente.IView>(ui), LearnEndResultEntente.IModel {

    override fun initialized() {
    }

}
