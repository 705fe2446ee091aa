/*
 * Declares a Retrofit endpoint that fetches banner lists for an app id and device, returned as an
 * RxJava Observable wrapped in ServiceData.
 */
package student.lesson.net

import io.reactivex.Observable
import lib.common.net.ServiceData
import retrofit2.http.GET
import retrofit2.http.Query
import student.lesson.beans.BannerListBean

interface BannerApi {

    @GET("/foreign/api/slide/getDeviceBanner")
    fun getBannerList(
        @Query("appid") appId: String,
        @Query("device") device: String = "3"
    ): Observable<ServiceData<BannerListBean>>

}
