/*
 * Reports that a flow-card node is finished through the AI API, keeping the card id, button id,
 * card type and coin result in companion fields that every caller shares. Callers set cardId,
 * btnId and learnCardType first, then call uploadFlowCardNode. Both a success and a failure clear
 * the two ids, so the next report starts from empty ids. Only a success reaches the callback.
 */
package lib.student.utils

import android.text.TextUtils
import lib.common.net.ApiException
import lib.common.net.v2.AbstractObserver
import lib.common.utils.RxUtil
import lib.student.base.BaseStudentApplication
import lib.student.commonmvp.playermvp.ApiManage

/**
 * <pre>
 *     desc   : 学习任务接口封装
 * </pre>
 */
class LearnTaskUtil {

    /**
     * Response body of the report; isFirst decides isAddCoinSuccess.
     */
    data class BaseString(
            val isFirst: Int
    )

    interface FlowCardNodeCallBack {
        fun callBackSuccess(obj: Any?)
    }

    companion object {
        @get:JvmName("consolidateSparseArrayValue")
        var consolidateSparseArray: HashMap<String, Boolean>? = HashMap()
        var cardId: String = ""
        var btnId: String = ""
        /**
         * -1 means no card type has been set, and uploadFlowCardNode then skips the request.
         */
        var isLearnCardType = -1

        // Callers write learnCardType and call getConsolidateSparseArray(); both reach the fields above.
        @set:JvmName("learnCardTypeValue")
        var learnCardType: Int
            get() = isLearnCardType
            set(value) {
                isLearnCardType = value
            }

        fun getConsolidateSparseArray() = consolidateSparseArray

        fun uploadFlowCardNode(callBack: FlowCardNodeCallBack? = null) {
            if (isLearnCardType == -1) {
                // A skipped report still answers the callback, but with 0 instead of a BaseString.
                callBack?.callBackSuccess(0)
                return
            }
            //卡片id和按钮id都为空时不上报
            if (TextUtils.isEmpty(cardId) && TextUtils.isEmpty(btnId)) {
                callBack?.callBackSuccess(0)
                return
            }
            val userId = BaseStudentApplication.getAppContext().getUser_2().userId
            ApiManage.getInstance()
                    .aiApi().finishFlowCardNode(userId, cardId, btnId)
                    .compose(RxUtil.io_main())
                    .subscribeWith(object : AbstractObserver<BaseString>(null) {
                        override fun onFailed(exception: ApiException) {
                            cardId = ""
                            btnId = ""
                            // The callback is not called on failure, so a caller waiting on it
                            // gets no answer.
                            isAddCoinSuccess = false
                        }

                        override fun onSuccess(result: BaseString) {
                            cardId = ""
                            btnId = ""
                            // isFirst 1 gives true; any other value, such as 0, gives false.
                            isAddCoinSuccess = result.isFirst == 1
                            callBack?.callBackSuccess(result)
                        }
                    })
        }

        /**
         * Changed only when a report finishes, and keeps its last value between reports.
         */
        var isAddCoinSuccess = false

    }
}
