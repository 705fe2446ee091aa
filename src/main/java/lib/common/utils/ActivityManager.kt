/*
 * Lazily created singleton that records the current activity through a weak reference, so the
 * activity can still be garbage-collected. Reads and writes synchronise on one lock object.
 */
package lib.common.utils

import android.app.Activity
import java.lang.ref.WeakReference

class ActivityManager {

    companion object {
        /**
         * The rename keeps this property's generated getter from clashing with the explicit
         * getInstance method on the JVM.
         */
        @get:JvmName("instanceValue")
        val instance: ActivityManager by lazy { ActivityManager() }
        @JvmStatic fun getInstance() = instance
    }

    private var sCurrentActivityWeakRef: WeakReference<Activity>? = null
    private val activityUpdateLock = Any()

    fun getCurrentActivity(): Activity? {
        var currentActivity: Activity? = null
        synchronized(activityUpdateLock) {
            sCurrentActivityWeakRef?.let {
                currentActivity = it.get()
            }
        }
        return currentActivity
    }

    /**
     * The JvmName keeps this getter from clashing with getCurrentActivity in bytecode.
     */
    val currentActivity: Activity? @JvmName("currentActivityValue") get() = getCurrentActivity()

    fun setCurrentActivity(activity: Activity?) {
        synchronized(activityUpdateLock) {
            // Passing null stores a reference that yields null, which clears the current activity.
            sCurrentActivityWeakRef = WeakReference(activity)
        }
    }
}
