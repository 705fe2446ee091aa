package student.main

import android.content.pm.ApplicationInfo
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
        super.onCreate()
        // On the first start in a JVM, a library's first-time set-up leaves the shared application
        // info without its installed flag, and Robolectric then finds no activity of the package.
        applicationInfo.flags = applicationInfo.flags or ApplicationInfo.FLAG_INSTALLED
    }
}
