/*
 * Unlike most contracts here, its view extends the common BaseView rather than BaseStudentView,
 * and it reports failure either as an ApiException or as a plain message string.
 */
package student.lesson.ententes

import lib.common.base.v2.mvp.BaseView
import lib.common.net.ApiException

import student.lesson.beans.BannerListBean
import student.lesson.beans.DiscoverBean

interface FoundMainEntente {
    interface IView: BaseView {
        fun loadFoundDataSuccess(disBean: DiscoverBean)
        fun loadDataFailed(ex: ApiException)
        fun updateBanner(banner: BannerListBean)
        fun updateFailed(msg: String)
    }

    interface IModel{
         /**
          * Neither request takes an argument.
          */
         fun getFoundMainData() //发现模块主页数据
         fun getBanner()
    }
}
