/*
 * Callbacks the presenter uses to deliver either a loaded homework detail or the error from
 * loading it.
 */
package student.lesson.v2.enlighten.homework.detail

import lib.common.base.v2.mvp.BaseView
import lib.common.net.ApiException

import student.lesson.beans.HomeworkDetailBean

interface EnlightenHomeworkDetailView : BaseView {
    fun showHomeworkDetail(homeworkDetail: HomeworkDetailBean)
    fun loadHomeworkFailed(ex: ApiException)
}
