/*
 * Defines the callbacks the module list presenter drives: showing the loaded modules and setting
 * which menu rows are visible.
 */
package student.lesson.v2.book.lesson.module

import lib.common.base.v2.mvp.BaseView

import student.lesson.beans.LearnModuleBean

interface ModuleListContract {

    interface View : BaseView {

        fun showModuleList(moduleList: MutableList<LearnModuleBean>)

        fun disableMenu(isShowReport: Boolean, isShowTarget: Boolean)
    }
}
