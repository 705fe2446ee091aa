/*
 * Callbacks the presenter uses to deliver index data or an error.
 */
package student.ai.ears.index

import lib.common.base.v2.mvp.BaseView
import lib.common.net.ApiException

interface EarsIndexView : BaseView {
    fun showEarsIndexData(result: EarsIndexResponse)
    fun loadIndexDataFailed(ex: ApiException)
}
