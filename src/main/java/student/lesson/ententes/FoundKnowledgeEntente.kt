/*
 * Contract for loading a knowledge-point list by appid and sid; the view receives the result as a
 * raw String or a failure message.
 */
package student.lesson.ententes

import lib.student.base.mvp.BaseStudentView

interface FoundKnowledgeEntente{
    interface IView: BaseStudentView {
        fun updateKnowledgeList(data:String)
        fun updateFailed(msg: String)
    }

    interface IModel{
        fun getKnowledgeList(appid:String,sid:String) //发现章节知识点
    }
}
