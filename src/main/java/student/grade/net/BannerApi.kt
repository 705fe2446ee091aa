/*
 * Declares a Retrofit GET endpoint that returns one device's banner list as an RxJava Observable
 * wrapped in ServiceData.
 */
package student.grade.net

import io.reactivex.Observable
import lib.common.net.ServiceData
import retrofit2.http.GET
import retrofit2.http.Query
import student.grade.beans.BannerListBean

interface BannerApi {

    @GET("/foreign/api/slide/getDeviceBanner")
    fun getBannerList(@Query("appid") appId: String, @Query("device") device: String = "3")
            : Observable<ServiceData<BannerListBean>>

}
