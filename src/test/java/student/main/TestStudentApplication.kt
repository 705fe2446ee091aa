package student.main

import android.content.ComponentName
import android.content.Intent
import android.content.ServiceConnection
import android.content.pm.ApplicationInfo
import androidx.work.Configuration
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import anet.channel.strategy.dispatch.HttpDispatcher
import com.alibaba.android.arouter.exception.InitException
import com.alibaba.android.arouter.launcher.ARouter
import org.robolectric.Shadows.shadowOf

/**
 * Robolectric's stand-in for the manifest's StudentApplication in tests: Robolectric keeps static
 * state between tests in one run, so ARouter's tables from an earlier test are dropped before the
 * app sets them up again.
 */
class TestStudentApplication : StudentApplication() {
    override fun onCreate() {
        // Debug mode is set before the app's own set-up in super.onCreate.
        ARouter.openDebug()
        try {
            // destroy() throws InitException when ARouter was never set up in this JVM.
            ARouter.getInstance().destroy()
        } catch (e: InitException) {
            // the first test: nothing to drop
        }
        // On a device the work library's start-up provider sets up WorkManager; Robolectric runs no
        // providers, so each test gets its own WorkManager (in-memory work database) here.
        val work = Configuration.Builder().build()
        // setDelegate replaces the shared WorkManager, so work from an earlier test's application
        // is not used.
        WorkManagerImpl.setDelegate(WorkManagerImpl(this, work, WorkManagerTaskExecutor(work.taskExecutor), true))
        // This host has no network: the push SDK's host lookup service (its own fixed addresses) stays off.
        HttpDispatcher.getInstance().setEnable(false)
        // Runs after the WorkManager and host-lookup set-up, so the app's start-up finds both in
        // place.
        super.onCreate()
        // On the first start in a JVM, a library's first-time set-up leaves the shared application
        // info without its installed flag, and Robolectric then finds no activity of the package.
        applicationInfo.flags = applicationInfo.flags or ApplicationInfo.FLAG_INSTALLED
    }

    // The push SDK hands its intents to its channel service by binding it. Robolectric connects a
    // bound service under no component unless told one, and answers every unbindService with
    // onServiceDisconnected, which the SDK answers with another unbindService. On a device the
    // connection names the service and an unbind ends it.
    override fun bindService(service: Intent, conn: ServiceConnection, flags: Int): Boolean {
        // Without a component, the action serves as the class name in the service's package, or
        // this app's package; a null action gives an empty class name.
        val component = service.component ?: ComponentName(service.`package` ?: packageName, service.action.orEmpty())
        // The null binder is what the connection receives for this component.
        shadowOf(this).setComponentNameAndServiceForBindServiceForIntent(service, component, null)
        return super.bindService(service, conn, flags)
    }

    override fun unbindService(conn: ServiceConnection) {
        // A connection already unbound is ignored, which ends the unbind and disconnect loop.
        if (conn in shadowOf(this).boundServiceConnections) super.unbindService(conn)
    }
}
