package student.main

import android.content.pm.ApplicationInfo
import androidx.work.Configuration
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import com.alibaba.android.arouter.exception.InitException
import com.alibaba.android.arouter.launcher.ARouter

/**
 * Robolectric's stand-in for the manifest's StudentApplication in tests: Robolectric keeps static
 * state between tests in one run, so ARouter's tables from an earlier test are dropped before the
 * app sets them up again.
 */
class TestStudentApplication : StudentApplication() {
    override fun onCreate() {
        ARouter.openDebug()
        try {
            ARouter.getInstance().destroy()
        } catch (e: InitException) {
            // the first test: nothing to drop
        }
        // On a device the work library's start-up provider sets up WorkManager; Robolectric runs no
        // providers, so each test gets its own WorkManager (in-memory work database) here.
        val work = Configuration.Builder().build()
        WorkManagerImpl.setDelegate(WorkManagerImpl(this, work, WorkManagerTaskExecutor(work.taskExecutor), true))
        super.onCreate()
        // On the first start in a JVM, a library's first-time set-up leaves the shared application
        // info without its installed flag, and Robolectric then finds no activity of the package.
        applicationInfo.flags = applicationInfo.flags or ApplicationInfo.FLAG_INSTALLED
    }
}
