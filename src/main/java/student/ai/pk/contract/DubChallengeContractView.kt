/*
 * Callbacks a dubbing-challenge screen implements to receive the fetched part info or the request
 * failure.
 */
package student.ai.pk.contract

import lib.common.base.v2.mvp.BaseView
import lib.common.net.ApiException
import student.ai.pk.bean.AiPartInfo

interface DubChallengeContractView : BaseView {
    fun onDubSuccess(data: AiPartInfo?)
    fun onDubFailure(exception: ApiException)
}
