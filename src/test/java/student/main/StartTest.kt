/*
 * Drives SplashActivity in two cases. On a first launch, the guide has three pages, and the
 * clickable image on the last page clears the first-launch flag and starts LoginActivity. For a
 * returning user whose card status is -1, the launcher gets that status and the class id from the
 * server before it starts MainActivity.
 */
package student.main

import android.widget.ImageView
import lib.common.views.ScrollPageView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import student.main.activities.MainActivity
import student.main.activities.SplashActivity
import student.user.v2.login.LoginActivity

/** The launcher's guide pages and its routing by the stored user. */
@RunWith(RobolectricTestRunner::class)
class StartTest : AppTest() {
    @Test
    fun firstLaunchShowsGuideAndLastPageOpensLogin() {
        val splash = launch(SplashActivity::class.java)
        val pager = splash.findViewById<ScrollPageView>(R.id.spSplash)
        assertEquals(3, pager.adapter!!.count)
        pager.currentItem = 2
        // single() fails the test unless exactly one clickable ImageView is found under the pager
        // once page 2 is current.
        val last = find(pager) { it is ImageView && it.hasOnClickListeners() }.single()
        last.performClick()
        assertFalse(user.firstLaunchStatus)
        assertEquals(LoginActivity::class.java.name, nextStarted().component!!.className)
    }

    @Test
    fun unknownCardStatusIsFetchedBeforeMain() {
        user.firstLaunchStatus = false
        user.userId = "S1001"
        user.learnTaskCardStatus = -1
        launch(SplashActivity::class.java)
        assertEquals(MainActivity::class.java.name, nextStarted().component!!.className)
        assertEquals(1, user.learnTaskCardStatus)
        assertEquals("301", user.classId)
    }
}
