/*
 * Checks the web screens. The login screen's two agreement links each open a different web
 * activity, checked for its title, address and script settings. The web route's handling of a
 * blank and a local address is checked too. Pages are never fetched: the assertions read the
 * shadow WebView's last loaded URL, its JavaScript setting and its registered interfaces. The
 * login activity stays launched, so the second tap starts the second page after the first was
 * checked.
 */
package student.lesson.jobs

import android.app.Activity
import android.webkit.WebView
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import lib.student.arouter.ARouterLaunch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import student.grade.activities.WebActivity
import student.lesson.R
import student.main.AppTest

/** Web pages: the login screen's agreements (the web route and the AgentWeb screen), a blank address. */
@RunWith(RobolectricTestRunner::class)
class WebTest : AppTest() {
    /**
     * Reads the TextView with this id as a String.
     */
    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun loginAgreementsOpenTheirPages() {
        ARouter.getInstance().build("/user/v2/login").navigation()
        val login = launch(nextStarted())

        login.tap(R.id.txt_agreement)
        val web = launch(nextStarted())
        // Compared by class name because two activities named WebActivity live in different
        // packages, and the privacy link opens the other one.
        assertEquals(WebActivity::class.java.name, web.javaClass.name)
        assertEquals("用户服务协议", web.text(R.id.tvTopTitle))
        val view = web.findViewById<WebView>(R.id.wvWeb)
        assertEquals("http://www.company.example/privacy.html", shadowOf(view).lastLoadedUrl)
        assertTrue(view.settings.javaScriptEnabled)

        login.tap(R.id.txt_agreement_private)
        val privacy = launch(nextStarted())
        assertEquals(lib.student.activity.WebActivity::class.java.name, privacy.javaClass.name)
        assertEquals("隐私协议", privacy.text(R.id.txt_title))
        // The WebView sits somewhere under web_view_root, so it is found by searching that tree;
        // single fails if there is none or more than one.
        val agentView = find(privacy.findViewById(R.id.web_view_root)) { it is WebView }.single() as WebView
        assertEquals("http://share.company.example/studentSecort/#/", shadowOf(agentView).lastLoadedUrl)
        // An interface named ActivityJs must be registered on this page's WebView.
        assertNotNull(shadowOf(agentView).getJavascriptInterface("ActivityJs"))
    }

    @Test
    fun blankAddressClosesThePage() {
        ARouterLaunch.toWebActivity("", "活动")
        // An empty address finishes the activity during setup, so isFinishing already holds.
        assertTrue(launch(nextStarted()).isFinishing)
        ARouterLaunch.toWebActivity("file:///android_asset/help.html", null) // local page: no script, page's own title
        val local = launch(nextStarted())
        assertFalse(local.isFinishing)
        assertFalse(local.findViewById<WebView>(R.id.wvWeb).settings.javaScriptEnabled)
    }
}
