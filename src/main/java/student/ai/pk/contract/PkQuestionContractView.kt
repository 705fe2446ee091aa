/*
 * Callbacks for the PK question screen: loading questions, submitting the score, fetching OSS
 * credentials, uploading the answer file and downloading an opponent's recorded answers.
 * loadOssSuccess also receives the OSS request type that was asked for.
 */
package student.ai.pk.contract

import lib.common.base.v2.mvp.BaseView
import lib.common.net.ApiException
import lib.student.beans.OSSBean
import student.ai.pk.bean.QuestionData
import student.ai.pk.bean.QuestionEndData
import student.ai.pk.bean.SimulateOpponentAnswer

interface PkQuestionContractView : BaseView {
    fun onQuestionSuccess(data: QuestionData)
    fun onQuestionFailure(exception: ApiException)
    fun onSubmitSuccess(data: QuestionEndData)
    fun onSubmitFailure(exception: ApiException)
    fun loadOssSuccess(ossData: OSSBean, type: Int)
    fun loadOssFailed(ex: ApiException)
    fun uploadOssFailed(ex: ApiException)
    fun loadOssAnswerSuccess(data: List<SimulateOpponentAnswer>)
    fun loadOssAnswerFailed(ex: ApiException)
}
