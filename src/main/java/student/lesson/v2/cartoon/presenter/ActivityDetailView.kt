/*
 * Callbacks that ActivityPresenter uses to deliver a loaded activity detail, a failure or a
 * successful join.
 */
package student.lesson.v2.cartoon.presenter

import lib.common.base.v2.mvp.BaseView
import lib.common.net.ApiException

import student.lesson.v2.cartoon.beans.ActivityDetailBean

interface ActivityDetailView : BaseView {
    fun loadDetailSuccess(data: ActivityDetailBean)
    fun loadFailed(ex: ApiException)
    fun joinSuccess()
}
