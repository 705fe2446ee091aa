package student.main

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
    }
}
