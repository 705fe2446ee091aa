/*
 * Keeps an in-memory stack of activities that callers register and unregister, and can finish them
 * all and end the process.
 */
package lib.common.utils

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import java.util.Stack
import kotlin.system.exitProcess

class AppManager {

    private val activityStack: Stack<Activity> = Stack()

    fun addActivity(activity: Activity) {
        this.activityStack.add(activity)
    }

    fun removeActivity(activity: Activity) {
        this.activityStack.remove(activity)
    }

    /**
     * Returns the most recently added activity still held; Stack.peek throws EmptyStackException
     * when none is registered.
     */
    fun finTopActivity(): Activity {
        return this.activityStack.peek()
    }

    /**
     * Returns the live stack itself, so changes made through it affect this manager.
     */
    fun allActivity(): Stack<Activity> {
        return this.activityStack
    }

    /**
     * Finishes every held activity and clears the stack before ending the process with status 0.
     */
    fun exitApp(context: Context) {
        finishAllActivity()
        (context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).killBackgroundProcesses(context.packageName)
        exitProcess(0)
    }

    //结束所有Activity
    private fun finishAllActivity() {
        for (activity in this.activityStack) {
            activity.finish()
        }
        this.activityStack.clear()
    }

    companion object {
        val instance: AppManager by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            AppManager()
        }
    }
}
