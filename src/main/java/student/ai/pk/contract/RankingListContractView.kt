/*
 * Callbacks a ranking screen implements to receive a class's ranking list or the error from
 * loading it.
 */
package student.ai.pk.contract

import lib.common.base.v2.mvp.BaseView
import lib.common.net.ApiException
import student.ai.pk.bean.RankingListData

interface RankingListContractView : BaseView {
    fun onRankingListSuccess(data: RankingListData?)
    fun onRankingListFailure(exception: ApiException)
}
