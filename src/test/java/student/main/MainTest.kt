/*
 * Drives MainActivity under Robolectric, reaching it through the ARouter start route that
 * AppTest.mainIntent prepares from the stored user fields. Each test picks a user id and
 * learn-task card status, then checks which fragment sits in flMain, how tab taps swap it, and
 * what the logout broadcast and the learn-time upload do. The stub server answers on other
 * threads, so tests alternate main-looper idling with wall-clock waits through idleUntil, which
 * fails after 15 seconds.
 */
package student.main

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.RadioButton
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.google.android.material.tabs.TabLayout
import java.time.Duration
import lib.common.db.AppDatabase
import lib.common.db.LearnTime
import lib.common.db.LearnTimeRepository
import lib.common.dialog.ShowStyle1LottieDialog
import lib.common.service.PlayerService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import student.grade.tab.index.TabIndexFragment
import student.grade.tab.indexstyle1.IndexStyle1Fragment
import student.lesson.tab.found.FoundMainFragment
import student.main.activities.MainActivity
import student.user.fragments.MineFragment
import student.user.v2.login.LoginActivity

/** The main screen, its home tab by the learn-task card status, its tabs, logout and learn-time upload. */
@RunWith(RobolectricTestRunner::class)
class MainTest : AppTest() {
    /**
     * The fragment currently in the flMain container, or null before any is added; every tab
     * assertion reads it through here.
     */
    private fun MainActivity.shown(): Fragment? = supportFragmentManager.findFragmentById(R.id.flMain)

    @Test
    fun styleOneHomeWithListeningIntroAndTabs() {
        val main = openMain("S1001", 1)
        assertTrue(main.shown() is IndexStyle1Fragment)
        assertEquals("学习", main.findViewById<RadioButton>(R.id.rbHome).text)
        // the intro animation ends, then the day's ear songs start playing
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        // Both conditions must hold in the same poll; peekNextStartedService looks at the queued
        // service without consuming it, so the check can repeat.
        idleUntil("the player and the learn cards") {
            shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService()?.component?.className == PlayerService::class.java.name &&
                main.findViewById<TabLayout>(R.id.tab_layout).tabCount > 0
        }
        assertTrue(main.findViewById<View>(R.id.radio).isShown)
        main.tap(R.id.rbLesson)
        idleUntil("Discover") { main.shown() is FoundMainFragment }
        main.tap(R.id.rbUser)
        idleUntil("Mine") { main.shown() is MineFragment }
        main.tap(R.id.rbHome)
        idleUntil("home again") { main.shown() is IndexStyle1Fragment }
    }

    @Test
    fun aRotationDuringTheIntroAnimationKeepsTheHomeTab() {
        // Built step by step, and stopping after resume() without the visible() step that setup()
        // in launch would add.
        val screen = Robolectric.buildActivity(MainActivity::class.java, mainIntent("S1001", 1)).create().start().postCreate(null).resume()
        // The intro dialog has to be present before recreate, otherwise the rotation would not
        // fall during the animation.
        assertTrue(screen.get().supportFragmentManager.findFragmentByTag("ShowAddCoinDialog") is ShowStyle1LottieDialog)
        screen.recreate() // the intro's dialog is brought back too
        assertTrue(screen.get().shown() is IndexStyle1Fragment)
    }

    @Test
    fun staysOpenTwentySecondsAfterLoginWhileTabsAreSwitched() {
        ARouter.getInstance().build("/user/v2/login").navigation()
        // Both the login screen and the main screen are taken from nextStarted, so a successful
        // login must start the main screen by itself.
        launch(nextStarted()).logIn("13800000001", "123456") // login sets up the push SDK
        val main = launch(nextStarted()) as MainActivity
        val tabs = listOf(R.id.rbLesson, R.id.rbUser, R.id.rbHome)
        // Taps cycle by it % 3, so taps 0 to 9 go Lesson, Mine, Home, Lesson and end on Lesson;
        // the ten rounds advance the looper 2 s each, 20 s in total.
        repeat(10) {
            main.tap(tabs[it % 3])
            Thread.sleep(500) // the push SDK works on threads of its own
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        }
        assertTrue(main.findViewById<View>(R.id.radio).isShown)
    }

    @Test
    fun leavingHomeRightAfterItsCardsAnswerKeepsTheAppOpen() {
        val main = openMain("S1001", 1)
        val tabs = main.findViewById<TabLayout>(R.id.tab_layout)
        idleUntil("the learn cards") { tabs.tabCount > 0 }
        // Held by identity: a new cards answer rebuilds the tabs, so a different object at index 0
        // marks that the answer has been applied.
        val firstTab = tabs.getTabAt(0)
        main.tap(R.id.ll_class) // choosing the class again asks for its cards again
        var classes: RecyclerView? = null
        idleUntil("the class list") {
            classes = main.shown()!!.childFragmentManager.findFragmentByTag("selectClass")?.view?.findViewById(R.id.recycler_view)
            classes != null
        }
        classes!!.layOut(1080, 1920)
        // Clicks the row holding the first class-name text view found depth first in the laid-out
        // list.
        classes!!.findContainingItemView(find(classes!!) { it.id == R.id.txt_content_name }.first())!!.performClick()
        val looper = shadowOf(Looper.getMainLooper())
        val end = System.currentTimeMillis() + 15000
        while (tabs.getTabAt(0) === firstTab) { // one task at a time, until the cards' answer has laid out new tabs
            check(System.currentTimeMillis() < end) { "timed out waiting for the cards' answer" }
            // runOneTask instead of idle lets the loop stop right after the task that replaced the
            // tabs, leaving the answer's later posted work still queued.
            if (looper.isIdle) Thread.sleep(10) else looper.runOneTask()
        }
        main.tap(R.id.rbLesson)
        main.supportFragmentManager.executePendingTransactions() // the switch lands before what the answer posted
        looper.idle()
        assertTrue(main.shown() is FoundMainFragment)
    }

    @Test
    fun otherCardStatusGetsTheOlderHomeWithoutIntro() {
        // Card status 0 with another user id.
        val main = openMain("S1002", 0)
        assertTrue(main.shown() is TabIndexFragment)
        assertEquals("巩固", main.findViewById<RadioButton>(R.id.rbHome).text)
        assertEquals(null, main.supportFragmentManager.findFragmentByTag("ShowAddCoinDialog"))
    }

    @Test
    fun logoutBroadcastReturnsToLogin() {
        val main = openMain("S1002", 0)
        user.phone = "13800000002"
        LocalBroadcastManager.getInstance(main).sendBroadcast(Intent("QU_XUE_STUDENT_LOGOUT"))
        assertEquals(LoginActivity::class.java.name, nextStarted().component!!.className)
        assertTrue(main.isFinishing)
        // Logout clears the user id but keeps the phone that was stored just before the broadcast.
        assertEquals("", user.userId)
        assertEquals("13800000002", user.phone)
    }

    @Test
    fun mainStartsTheLearnTimeUpload() {
        // All stored records are deleted first, so the single inserted record is the only one and
        // an empty table means it was uploaded.
        val store = LearnTimeRepository.getInstance(AppDatabase.getInstance(RuntimeEnvironment.getApplication()).learnTimeDao())
        store.deleteLearnTimeRecord(store.allTimeRecord)
        store.insertLearnTimeRecord(LearnTime(600, 2024, 5, 1, null))
        openMain("S1002", 0)
        Thread.sleep(8000) // WorkManager counts the upload's 8 s start delay on the wall clock
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9))
        idleUntil("the upload") { store.allTimeRecord.isEmpty() }
    }
}
