/*
 * Callback contract through which the presenter delivers a refreshed learning card or the
 * ApiException from a failed refresh.
 */
package student.grade.tab.indexstyle1

import lib.common.base.v2.mvp.BaseView
import lib.common.net.ApiException
import lib.student.beans.IndexStyle1LearnCard

interface IndexStyle1ChildView : BaseView {

    fun loadCurrentTaskSuccess(result: IndexStyle1LearnCard)

    fun loadCurrentTaskFailed(exception: ApiException)

}
