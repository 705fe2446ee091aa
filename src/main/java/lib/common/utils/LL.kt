/*
 * Routes messages to Android's Log at a chosen level, splitting long text into pieces of at most
 * 4000 characters; each public method maps its level to a type code that out() switches on.
 */
package lib.common.utils

import android.util.Log

object LL {
    private const val TAG = "LOG_TAG"
    /**
     * When false, every level method returns without logging.
     */
    private var outFlag = true

     fun i(msg: String, tag: String = TAG) {
        if (outFlag) out(tag, msg, 0)
    }

     fun d(msg: String, tag: String = TAG) {
        if (outFlag) out(tag, msg, 1)
    }

     fun e(msg: String, tag: String = TAG) {
        if (outFlag) out(tag, msg, 2)
    }

     fun v(msg: String, tag: String = TAG) {
        if (outFlag) out(tag, msg, 3)
    }

     fun w(msg: String, tag: String = TAG) {
        if (outFlag) out(tag, msg, 4)
    }

    // 日志按 4000 字符分段输出
    private fun out(tag: String, msg: String, type: Int) {
        // A 9000-character message yields three calls covering 0–4000, 4000–8000 and 8000–9000; an
        // empty message logs nothing because the loop never runs.
        var index = 0
        val length = msg.length
        while (index < length) {
            val sub = if (length > index + 4000) msg.substring(
                index,
                index + 4000
            ) else msg.substring(index)
            when (type) {
                0 -> Log.i(tag, sub)
                1 -> Log.d(tag, sub)
                2 -> Log.e(tag, sub)
                3 -> Log.v(tag, sub)
                4 -> Log.w(tag, sub)
                else -> {
                }
            }
            index += 4000
        }
    }
}
