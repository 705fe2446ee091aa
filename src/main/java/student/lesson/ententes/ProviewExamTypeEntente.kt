/*
 * Declares the view and model contracts for exam types and grammar detail. IModel requests both by
 * the same typeId, and IView receives each result or an error string.
 */
package student.lesson.ententes

import lib.student.base.mvp.BaseStudentView
import student.lesson.beans.GrammarDatailBean
import student.lesson.beans.MiddleTypesBean

interface ProviewExamTypeEntente {

    interface IView : BaseStudentView {
        fun updateType(data: MiddleTypesBean)

        fun updateGrammar(data: GrammarDatailBean)

        fun loddingError(e: String)
    }

    interface IModel {
        fun getExamType(typeId: Int)

        fun getGrammarDetail(typeId: Int)
    }
}
