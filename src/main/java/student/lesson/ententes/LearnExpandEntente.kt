/*
 * Expansion-content contract: the view takes the nested ResultBean types of ExpandBean and
 * ExpandInfoBean, or a failure message.
 */
package student.lesson.ententes

import lib.student.base.mvp.BaseStudentView

import student.lesson.beans.ExpandBean
import student.lesson.beans.ExpandInfoBean

interface LearnExpandEntente{
    interface IView: BaseStudentView {
        fun updateExpand(data: ExpandBean.ResultBean)

        fun updateExpandInfo(data:ExpandInfoBean.ResultBean)
        fun updateFailed(msg: String)
    }
    interface IModel{
        /**
         * Mixes String appid and sid with Int book and level ids.
         */
        fun getExpands(appid:String,bookId:Int, levelId:Int,sid:String)
    }
}
