/*
 * Callbacks the detail presenter uses to deliver OSS data with its upload type, the earned coin
 * count, or a submit error.
 */
package student.lesson.v2.enlighten.learn.detail

import lib.common.base.v2.mvp.BaseView
import lib.common.net.ApiException
import lib.student.beans.OSSBean

interface EnlightenLearnDetailView: BaseView {

    fun loadOssSuccess(ossData: OSSBean, type: Int)

    fun submitResultSuccess(coinNum: Int)

    fun submitResultFailed(ex: ApiException)

}
