package lib.student.preferences

import android.content.Context
import android.content.SharedPreferences

/**
 * Per-account settings. The add-password status is cached per uid once the user set or skipped
 * the password, so the prompt is not shown again for that account.
 */
class SettingPreferencesHelper private constructor(context: Context) {

    private val mSP: SharedPreferences =
        context.getSharedPreferences("QU_XUE_SETTING", Context.MODE_PRIVATE)

    fun cacheAddPasswordStatus(uid: String?) {
        // A null uid gives a key ending in "null", one flag shared by every call without a uid.
        mSP.edit().putBoolean(KEY_ADD_PASSWORD + uid, true).apply()
    }

    /**
     * false until cacheAddPasswordStatus ran for this uid. Nothing here clears the flag again.
     */
    fun getIsAddPassword(uid: String?): Boolean = mSP.getBoolean(KEY_ADD_PASSWORD + uid, false)

    companion object {
        private const val KEY_ADD_PASSWORD = "is_add_password_"

        @Volatile
        private var helper: SettingPreferencesHelper? = null

        @JvmStatic
        fun getInstance(context: Context): SettingPreferencesHelper =
            helper ?: synchronized(this) {
                // Holds the application context, so the singleton keeps no Activity alive.
                helper ?: SettingPreferencesHelper(context.applicationContext).also { helper = it }
            }
    }
}
