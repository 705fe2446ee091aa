/*
 * Callbacks the presenter uses to deliver a lesson's module list: a non-empty result, an empty
 * result, or a failed request.
 */
package student.lesson.v2.enlighten.lesson

import lib.common.base.v2.mvp.BaseView
import lib.common.net.ApiException

import student.lesson.beans.LearnModuleListData

interface EnlightenLessonView: BaseView {

    /**
     * 显示模块数据
     */
    fun showModuleList(response: LearnModuleListData)

    /**
     * 空列表
     */
    fun empty()

    /**
     * 课单元的模块列表数据加载失败
     */
    fun loadModuleFailed(ex: ApiException)

}
