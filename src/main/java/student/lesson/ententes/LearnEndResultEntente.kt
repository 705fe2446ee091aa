/*
 * Declares empty view and model contracts; the view still inherits the members of BaseStudentView.
 */
package student.lesson.ententes

import lib.student.base.mvp.BaseStudentView

interface LearnEndResultEntente {
    interface IView: BaseStudentView {

    }

     interface IModel{

    }
}
