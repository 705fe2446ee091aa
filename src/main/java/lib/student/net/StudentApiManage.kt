/*
 * Keeps one Retrofit per base URL, touched only inside the synchronized reset and create, and
 * caches the common and system service proxies.
 */
package lib.student.net

import lib.common.api.inter.SystemApi
import lib.common.control.APPConfig
import lib.common.net.NetService
import retrofit2.Retrofit

/**
 * 学生端接口的 Retrofit 持有者；各模块的 ApiManage 从这里创建接口。
 */
class StudentApiManage private constructor() {

    private val netService = NetService()
    private val retrofits = HashMap<String, Retrofit>()
    private var commonApi: CommonApi? = null
    private var systemApi: SystemApi? = null

    /**
     * 丢弃已建的 Retrofit 和接口，之后按当前的服务器地址重新创建。
     */
    @Synchronized
    fun reset() {
        retrofits.clear()
        // The cached proxies keep their old Retrofit, so they are cleared too or they would keep
        // calling the old address.
        commonApi = null
        systemApi = null
    }

    @Synchronized
    fun <T> create(service: Class<T>, baseUrl: String = APPConfig.BASE_URL): T {
        // A baseUrl not seen before gets its own client and Retrofit, built on first use and
        // reused afterwards.
        val retrofit = retrofits.getOrPut(baseUrl) {
            netService.buildRetrofit(netService.buildClient().build(), baseUrl)
        }
        return retrofit.create(service)
    }

    fun commonApi(): CommonApi = commonApi ?: create(CommonApi::class.java).also { commonApi = it }

    fun systemApi(): SystemApi = systemApi ?: create(SystemApi::class.java).also { systemApi = it }

    companion object {
        @JvmField
        val instance = StudentApiManage()

        @JvmStatic
        fun getInstance() = instance
    }
}
