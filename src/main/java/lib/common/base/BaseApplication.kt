package lib.common.base

import android.app.Application
import com.alibaba.android.arouter.facade.template.IRouteGroup
import com.alibaba.android.arouter.facade.template.IRouteRoot
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.android.arouter.core.LogisticsCenter

/**
 * Application base: keeps the application object, the user's uid for request headers, and the
 * privacy-agreement flag; sets up ARouter before the subclass's initialized() runs.
 */
abstract class BaseApplication : Application() {
    /** The signed-in user's uid ("" when nobody is signed in). */
    var uid: String = ""
        @JvmName("uidValue") get
        @JvmName("uidValue") set

    var hasAgreePrivacyAgreement = false

    fun setUid(uid: String) {
        this.uid = uid
    }

    override fun onCreate() {
        super.onCreate()
        app = this
        initRouter()
        initialized()
    }

    /** Subclasses set up their own state here, after the router. */
    open fun initialized() {
    }

    /**
     * The route tables that arouter-compiler generates are registered by name before ARouter.init,
     * so navigation works without ARouter's scan of the installed dex files.
     */
    private fun initRouter() {
        for (module in ROUTE_MODULES) {
            val root = try {
                Class.forName("com.alibaba.android.arouter.routes.ARouter\$\$Root\$\$$module")
            } catch (e: ClassNotFoundException) {
                continue
            }
            val groups = HashMap<String, Class<out IRouteGroup>>()
            (root.getConstructor().newInstance() as IRouteRoot).loadInto(groups)
            for ((name, group) in groups) {
                LogisticsCenter.addRouteGroupDynamic(name, group.getConstructor().newInstance())
            }
        }
        ARouter.init(this)
    }

    companion object {
        private val ROUTE_MODULES = arrayOf("arouterapi", "app")
        private var app: BaseApplication? = null

        val baseAppContext: BaseApplication
            @JvmName("baseAppContextValue") get() = app!!

        @JvmStatic
        fun getBaseAppContext(): BaseApplication = app!!
    }
}
