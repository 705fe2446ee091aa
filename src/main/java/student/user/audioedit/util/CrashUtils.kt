/*
 * Records uncaught exceptions to a file and then hands them on. Creating the singleton installs it
 * as the default handler and keeps the handler that was set before. On each crash it writes the
 * thread name and stack trace to a file named by timestamp, then calls the kept handler.
 */
package student.user.audioedit.util

import android.app.Application
import android.content.Context
import android.util.Log

import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 崩溃日志：未捕获异常写入日志目录后交给原来的处理器
 */
class CrashUtils private constructor(context: Context) : Thread.UncaughtExceptionHandler {

    private var dir: String = File(context.filesDir, "log").absolutePath
    /**
     * Read before the init block replaces the default, so it holds the previous handler rather
     * than this one.
     */
    private val defaultHandler: Thread.UncaughtExceptionHandler? = Thread.getDefaultUncaughtExceptionHandler()

    init {
        Thread.setDefaultUncaughtExceptionHandler(this)
    }

    fun setDir(dir: String): CrashUtils {
        this.dir = dir
        return this
    }

    override fun uncaughtException(t: Thread, e: Throwable) {
        try {
            val folder = File(dir)
            folder.mkdirs()
            // The second-resolution timestamp names the file, and writeText replaces any file that
            // already has that name.
            val time = SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.getDefault()).format(Date())
            File(folder, "crash_$time.log").writeText("thread: ${t.name}\n${Log.getStackTraceString(e)}")
        } catch (ex: Exception) {
            // A failed write is only logged, so the previous handler still runs.
            Log.e("CrashUtils", "write crash log failed", ex)
        }
        defaultHandler?.uncaughtException(t, e)
    }

    companion object {
        private var instance: CrashUtils? = null

        @JvmStatic
        @Synchronized
        fun getInstance(context: Context): CrashUtils {
            // Holds the application context rather than the context passed in. Only the first
            // call's context sets the default log directory.
            return instance ?: CrashUtils(context.applicationContext).also { instance = it }
        }

        @JvmStatic
        fun init(application: Application) {
            getInstance(application)
        }
    }
}
