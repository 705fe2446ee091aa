/*
 * Callbacks a PK screen implements to receive the opponent's part info or the failure that stopped
 * it.
 */
package student.ai.pk.contract

import lib.common.base.v2.mvp.BaseView
import lib.common.net.ApiException
import student.ai.pk.bean.AiPartInfo

interface PkContractView :BaseView {
    fun onOpponentSuccess(result: AiPartInfo)
    fun onOpponentFailure(exception: ApiException)
}
