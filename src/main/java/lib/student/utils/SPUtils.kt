/*
 * Wraps one private SharedPreferences file that holds bucket and object-key settings per request
 * type, a guide flag per user, a JSON list of game ids and a version per game. One instance,
 * created eagerly, is reached through getInstance or instance. Every write uses apply, so the
 * change is seen in memory at once and written to disk later.
 */
package lib.student.utils

import android.content.Context
import android.content.SharedPreferences
import android.text.TextUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import lib.student.base.BaseStudentApplication

class SPUtils {
    private val FILE_NAME = "oss_properties"
    private val OOS_BUCKET = "oos_bucket"
    private val OOS_OBJECT_KEY = "oos_object_key"
    private val KEY_CARTOON_GUIDE = "cartoon_guide"
    private val KEY_GAME_VERSION_INFO = "game_version_info"
    private val KEY_GAME_GUIDE_DATA = "game_guide_data"
    private val mSP: SharedPreferences

    fun getOssBucket(type: Int): String? {
        // The key is the prefix plus the type number, so type 2 reads oos_bucket2; a missing key
        // gives an empty string.
        return mSP.getString(OOS_BUCKET + type.toString() + "", "")
    }

    fun setOssBucket(bucket: String?, type: Int) {
        mSP.edit().putString(OOS_BUCKET + type.toString() + "", bucket).apply()
    }

    fun getOssObjectKey(type: Int): String? {
        return mSP.getString(OOS_OBJECT_KEY + type.toString() + "", "")
    }

    fun setOssObjectKey(objectKey: String?, type: Int) {
        mSP.edit().putString(OOS_OBJECT_KEY + type.toString() + "", objectKey).apply()
    }

    fun getCartoonGuide(uid: String): Boolean {
        return mSP.getBoolean(KEY_CARTOON_GUIDE + uid, false)
    }

    fun setCartoonGuide(cartoonGuide: Boolean, uid: String) {
        mSP.edit().putBoolean(KEY_CARTOON_GUIDE + uid, cartoonGuide).apply()
    }

    /**
     * Adds gameId to the stored JSON list if it is absent: a stored [3] with gameId 5 becomes
     * [3,5], and an empty store becomes [5].
     */
    fun setGameGuide(gameId: Int) {
        val gameGuides = getGameGuide()
        val tempArray: MutableList<Int> = ArrayList<Int>()
        if (!TextUtils.isEmpty(gameGuides)) {
            val type = object : TypeToken<List<Int?>?>() {}.type
            val gameIds: List<Int> = Gson().fromJson(gameGuides, type)
            tempArray.addAll(gameIds)
        } else {
            tempArray.add(gameId)
        }
        if (!tempArray.contains(gameId)) {
            tempArray.add(gameId)
        }
        val gsonStr = Gson().toJson(tempArray)
        mSP.edit().putString(KEY_GAME_GUIDE_DATA, gsonStr).apply()
    }

    fun getGameGuide(): String? {
        return mSP.getString(KEY_GAME_GUIDE_DATA, "")
    }

    fun cacheGameVersion(gameId: Int, version: Int) {
        mSP.edit().putInt("game_$gameId", version).apply()
    }

    fun getGameVersion(gameId: Int): Int {
        // A game that was never cached reports version 1.
        return mSP.getInt("game_$gameId", 1)
    }

    /**
     * Removes every key in the file, including the guide flags and game versions.
     */
    fun clear() {
        mSP.edit().clear().apply()
    }

    companion object {
        @get:JvmName("instanceValue")
        val instance = SPUtils()

        @JvmStatic
        fun getInstance() = instance
    }

    /**
     * This block comes after the fields, so FILE_NAME is already set here; the application context
     * must exist when the companion is first touched.
     */
    init {
        mSP = BaseStudentApplication.getAppContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)
    }
}
