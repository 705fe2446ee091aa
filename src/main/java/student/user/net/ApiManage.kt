/*
 * Keeps a single ApiManage whose companion resets the shared StudentApiManage when it first loads.
 * It then builds the UserApi proxy on the first userApi call and reuses it afterwards.
 */
package student.user.net

import lib.student.net.StudentApiManage

class ApiManage private constructor() {

    companion object {

        private val mManage: StudentApiManage = StudentApiManage.instance

        init {
            mManage.reset()
        }

        @JvmField val instance: ApiManage = ApiManage()
        @JvmStatic fun getInstance() = instance
    }

    private var mUser: UserApi? = null

    fun userApi(): UserApi {
        if (mUser == null) {
            mUser = mManage.create(UserApi::class.java)
        }
        return mUser!!
    }

}
