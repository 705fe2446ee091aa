/*
 * Special-topic exam contract: the model has three requests that each take an Int typeId, and the
 * view declares one update method per request type.
 */
package student.lesson.ententes

import lib.student.base.mvp.BaseStudentView

import student.lesson.beans.GrammarBean
import student.lesson.beans.GrammarsBean
import student.lesson.beans.MiddleTypesBean

interface MiddleExamTypeEntente {
    interface IView : BaseStudentView {
        fun updateType(data: MiddleTypesBean)
        /**
         * Takes a List of GrammarsBean, while updateGrammar takes one GrammarBean.
         */
        fun updateGaoPin(data: List<GrammarsBean>)
        fun updateGrammar(data: GrammarBean)
    }

    interface IModel{
        //获取专项题型
        fun getExamType(typeId:Int)
        //获取高频考点
        fun getGaoPinDetail(typeId:Int)
        //获取语法精讲
        fun getGrammarDetail(typeId: Int)
    }
}
