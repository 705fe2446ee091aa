/*
 * Lists the callbacks LearnReportPresenter calls: one shows the fetched report, the other reports
 * the request's ApiException.
 */
package student.lesson.v2.enlighten.lesson.dialog

import lib.common.base.v2.mvp.BaseView
import lib.common.net.ApiException

interface LearnReportView : BaseView {

    /**
     * 展示学习报告
     */
    fun showLearnReport(data: LearnReportResponse)

    /**
     * 加载学习报告失败
     */
    fun loadLearnReportFailed(exception: ApiException)
}
