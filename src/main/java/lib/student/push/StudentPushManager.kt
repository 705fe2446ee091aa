package lib.student.push

import android.content.Context
import com.umeng.message.PushAgent

/**
 * Main-process push setup that follows the SDK registration in PushHelper.init.
 */
object StudentPushManager {

    /**
     * Reports the app start to the push service, which counts launches and opened messages.
     */
    @JvmStatic
    fun init(context: Context) {
        // Call once per launch so that each start is counted.
        PushAgent.getInstance(context).onAppStart()
    }
}
