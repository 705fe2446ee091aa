package lib.student.commonmvp.playermvp

import lib.student.net.StudentApiManage

/**
 * Holder of the player's AIApi, built once on the student Retrofit.
 */
class ApiManage private constructor() {

    private var aiApi: AIApi? = null

    /**
     * Created on the first call and reused after that. Later calls return the same AIApi.
     */
    fun aiApi(): AIApi = aiApi ?: StudentApiManage.getInstance().create(AIApi::class.java).also { aiApi = it }

    companion object {
        private val instance = ApiManage()

        @JvmStatic
        fun getInstance(): ApiManage = instance
    }
}
