/*
 * Declares three model requests keyed by typeId, each answered by a matching IView update. The
 * type and grammar requests deliver single beans, while getGaoPinDetail delivers a list of
 * GrammarsBean.
 */
package student.lesson.ententes

import lib.student.base.mvp.BaseStudentView
import student.lesson.beans.GrammarBean
import student.lesson.beans.GrammarsBean
import student.lesson.beans.MiddleTypesBean

interface PrviewEntente {
    interface IView : BaseStudentView {
        fun updateType(data: MiddleTypesBean)

        fun updateGrammar(data: GrammarBean)

        fun updateGaoPin(data: List<GrammarsBean>)
    }

    interface IModel {
        fun getExamType(typeId: Int)

        fun getGrammarDetail(typeId: Int)

        fun getGaoPinDetail(typeId: Int)
    }
}
