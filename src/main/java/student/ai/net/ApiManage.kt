/*
 * Holds one shared ApiManage, whose aiApi() creates the AIApi implementation on first use and
 * returns that same instance afterwards. The shared StudentApiManage is reset once, when the
 * companion initializes.
 */
package student.ai.net

import lib.common.control.APPConfig
import lib.student.net.StudentApiManage

class ApiManage private constructor() {

    private var aiApi: AIApi? = null

    fun aiApi(): AIApi {
        if (aiApi == null) {
            aiApi = mManage.create(AIApi::class.java, APPConfig.url("https://api.example/"))
        }
        return aiApi!!
    }

    companion object {
        @JvmField val instance = ApiManage()
        private val mManage = StudentApiManage.getInstance().apply { reset() }

        fun getInstance(): ApiManage = instance
    }

}
