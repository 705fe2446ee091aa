/*
 * Declares the view callbacks SignActivity implements for sign-in info, signing a day and the
 * activity clock-in list, each paired with a failure callback that takes an ApiException.
 */
package student.user.v2.sign

import lib.common.base.v2.mvp.BaseView
import lib.common.net.ApiException

import student.user.bean.MoreActivityBean

interface Contract {

    interface View : BaseView {

        fun showSignInfo(signInfo: SignInfoResponse)

        fun loadFailed(exception: ApiException)

        fun signSuccess()

        fun signFailed(exception: ApiException)

        fun showActivityList(data: MoreActivityBean.ResultBean)

        fun loadActivityFailed(ex: ApiException)
    }
}
