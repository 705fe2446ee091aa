/*
 * Callbacks that ActivityMapPresenter uses to deliver the loaded activity map or a request
 * failure.
 */
package student.lesson.v2.cartoon.presenter

import lib.common.base.v2.mvp.BaseView
import lib.common.net.ApiException

import student.lesson.v2.cartoon.beans.ActivityMapBean

interface ClockInMapView : BaseView {
    fun loadMapSuccess(result: ActivityMapBean)
    fun loadFailed(ex: ApiException)

}
