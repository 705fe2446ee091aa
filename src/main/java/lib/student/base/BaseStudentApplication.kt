/*
 * Holds the student user preferences and the application singleton, and starts push setup at
 * launch. initialized creates the preferences, passes their uid on and publishes this instance
 * through appContext. It then runs the subclass config and finally prepares and starts push.
 */
package lib.student.base

import android.content.res.Configuration
import lib.common.base.BaseApplication
import lib.student.control.StudentPreferences
import lib.student.helper.PushHelper

abstract class BaseStudentApplication : BaseApplication() {
    private lateinit var mUser: StudentPreferences

    var user: StudentPreferences
        @JvmName("userValue") get() = mUser
        @JvmName("userValue") set(value) {
            mUser = value
        }

    /** The same preferences as [user], under the name most callers use. */
    val user_2: StudentPreferences
        @JvmName("user2Value") get() = user

    fun getUser_2() = user

    override fun initialized() {
        user = StudentPreferences(this)
        // A null uid is passed on as an empty string.
        setUid(user.uid ?: "")
        // appContext is set before initStudentConfig, so subclass setup may use it; reading it
        // before this point throws.
        appContext = this
        initStudentConfig()

        //初始化Push预处理
        PushHelper.preInit(this)
        //初始化Push相关SDK
        initPushSDK()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        if (newConfig.fontScale != 1f) {
            resources
        }
        super.onConfigurationChanged(newConfig)
    }

    fun initPushSDK() {
        val uid = user.userId
        // The privacy flag is true exactly when a user id exists; push then starts on a new
        // thread, and only in the main process.
        hasAgreePrivacyAgreement = uid.isNotEmpty()
        if (uid.isNotEmpty()) {
            if (PushHelper.isMainProcess(this)) {
                Thread(Runnable {
                    PushHelper.init(applicationContext, uid)
                }).start()
            }
        }
    }



    protected abstract fun initStudentConfig()

    companion object {
        private var app: BaseStudentApplication? = null

        var appContext: BaseStudentApplication
            // The JVM rename keeps this getter from clashing with the explicit getAppContext
            // below.
            @JvmName("appContextValue") get() = app!!
            @JvmName("appContextValue") set(value) {
                app = value
            }

        @JvmStatic
        fun getAppContext(): BaseStudentApplication = app!!
    }
}
