package lib.student.control

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import org.json.JSONException
import org.json.JSONObject

/**
 * Saved progress of unfinished practice and homework, in its own preferences file. Daily lists
 * are kept for the day they were saved: from the next day on they read as absent.
 */
class ProgressPreferences(context: Context) {

    private val mSP: SharedPreferences =
        context.getSharedPreferences("QU_XUE_PROGRESS", Context.MODE_PRIVATE)

    /**
     * A new formatter on each call, because SimpleDateFormat instances are not thread-safe. The
     * date uses the default time zone, so "today" ends at local midnight.
     */
    private fun today(): String = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(Date())

    fun putDailyDate(key: String, list: List<String>) {
        // The list and its date go into one edit and are stored together.
        mSP.edit().putString(key, Gson().toJson(list)).putString(key + DATE_SUFFIX, today()).apply()
    }

    /**
     * null when nothing was saved under key today; a list from an earlier day is removed.
     */
    fun getDailyDate(key: String): ArrayList<String>? {
        val json = mSP.getString(key, null) ?: return null
        // A missing date also counts as not today, so a list saved without one is removed as well.
        if (mSP.getString(key + DATE_SUFFIX, null) != today()) {
            removeKeyDaily(key)
            return null
        }
        return Gson().fromJson(json, object : TypeToken<ArrayList<String>>() {}.type)
    }

    fun removeKeyDaily(key: String) {
        // The list and its date are removed together, so no stale date entry is left.
        mSP.edit().remove(key).remove(key + DATE_SUFFIX).apply()
    }

    fun putObject(key: String, obj: JSONObject) {
        mSP.edit().putString(key, obj.toString()).apply()
    }

    /**
     * null when nothing (or no valid JSON object) is stored under key.
     */
    fun getObject(key: String): JSONObject? {
        val json = mSP.getString(key, null) ?: return null
        return try {
            JSONObject(json)
        } catch (e: JSONException) {
            null
        }
    }

    fun removeKey(key: String) {
        mSP.edit().remove(key).apply()
    }

    /**
     * A null value removes the key, as SharedPreferences.Editor.putString does with null.
     */
    fun putString(key: String, value: String?) {
        mSP.edit().putString(key, value).apply()
    }

    fun getString(key: String, defValue: String?): String? = mSP.getString(key, defValue)

    companion object {
        // Appended to the list's key. A plain key that ends with this suffix would share storage
        // with a daily list's date.
        private const val DATE_SUFFIX = "_daily_date"
    }
}
