/*
 * Robolectric tests of the course book screen, each signed in as S1001 against AppTest's server.
 * course opens the book at a level, and lessons waits for that level's lesson list and lays it out
 * so rows can be clicked. The tests check that an open lesson leads to its module list while a
 * locked level only shows a toast. A module is handed in and the list's progress is re-read. In
 * the expand practice, a dialogue line is read across a background and foreground cycle, and the
 * test leaves the practice and comes back to where it was left. openReadingExpand returns an
 * ActivityController so the caller can drive the practice screen's lifecycle.
 */
package student.course

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import java.time.Duration
import lib.common.utils.VoicePlayerTool
import lib.student.arouter.ARouterLaunch
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import student.lesson.R
import student.lesson.activities.LearnExpandActivity
import student.lesson.activities.MiddleExpandActivity
import student.lesson.beans.SkipLessonData
import student.lesson.fragment.publicSubject.ExpandTalkWithFragment
import student.lesson.handInWords
import student.lesson.recordAndStop
import student.lesson.soundAndMicrophone
import student.lesson.tickUntil
import student.lesson.v2.learn.detail.LearnDetailActivity
import student.lesson.v2.book.lesson.module.ModuleListActivity
import student.main.AppTest
import student.main.activities.LessonMainActivity

/** My course (the bought course book): its lessons, open ones lead to their modules, locked ones don't; a module handed in; the expand practice. */
@RunWith(RobolectricTestRunner::class)
class MyCourseTest : AppTest() {
    private fun course(levelId: Int): LessonMainActivity {
        ARouterLaunch.toMyCourseDetailActivity(1, levelId, 0, "英语三年级")
        val course = launch(nextStarted()) as LessonMainActivity
        assertEquals("当前教材: 英语三年级", course.findViewById<TextView>(R.id.tvBookName).text.toString())
        return course
    }

    private fun lessons(levelId: Int, count: Int): RecyclerView {
        val course = course(levelId)
        // Takes the first RecyclerView that find reaches in the window's view tree, so it depends
        // on the layout's view order.
        val list = find(course.window.decorView) { it is RecyclerView }.first() as RecyclerView
        idleUntil("the lessons") { list.adapter?.itemCount == count }
        list.layOut(480, 800)
        return list
    }

    @Test
    fun opensAnUnlockedLessonsModulesAndKeepsALockedLevelsShut() {
        user.userId = "S1001" // level 1 of book 1 unlocked, level 2 not
        // The second lesson of level 1 is open; its intent carries SkipLessonData with textId
        // "102".
        lessons(1, 3).findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val modules = nextStarted()
        assertEquals(ModuleListActivity::class.java.name, modules.component!!.className)
        assertEquals("102", (modules.getSerializableExtra("ENTER_DATA") as SkipLessonData).textId)

        // Level 2's only lesson is locked: the click starts no screen and only shows the toast.
        lessons(2, 1).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        assertEquals("学习完 上个课程才能解锁哦～", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun handsInAModuleFromALessonsModuleList() {
        soundAndMicrophone("red")
        user.userId = "S1001"
        lessons(1, 3).findViewHolderForAdapterPosition(1)!!.itemView.performClick() // Unit 2 Colours
        val opened = nextStarted()
        val modules = launch(opened) as ModuleListActivity
        val list = modules.findViewById<RecyclerView>(R.id.recycler_view)
        idleUntil("the lesson's modules") { list.adapter?.itemCount == 1 }
        // Progress starts at 0/1, so the later 1/1 proves the hand-in was recorded.
        assertEquals("已完成进度：0/1", modules.findViewById<TextView>(R.id.txt_progress).text.toString())
        list.layOut(480, 800)
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val practice = launch(nextStarted()) as LearnDetailActivity
        assertEquals("单词跟读", practice.findViewById<TextView>(R.id.txt_title).text.toString())
        handInWords(practice)
        // Launching the same intent again gives a fresh module list that reloads progress from the
        // server.
        val again = launch(opened) as ModuleListActivity
        idleUntil("the module finished") { again.findViewById<TextView>(R.id.txt_progress).text.toString() == "已完成进度：1/1" }
    }

    /** Opens the level's 阅读拓展 (second row) from the expand practice list: the practice screen on the item shown "n/2". */
    private fun openReadingExpand(list: android.app.Activity, number: String, confirm: Boolean): ActivityController<MiddleExpandActivity> {
        val rows = list.findViewById<RecyclerView>(R.id.rlv_middle_expand)
        idleUntil("the expand practices") { rows.adapter?.itemCount == 2 }
        rows.layOut(480, 800)
        rows.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.rl_middle_type).performClick()
        // When confirm is true, a dialog asks whether to go on from the saved item, and its right
        // button accepts.
        if (confirm) ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnRight).performClick() // go on where it was left
        // The screen is built with a controller, not launch, so the test can pause, stop and
        // resume it.
        val screen = Robolectric.buildActivity(MiddleExpandActivity::class.java, nextStarted()).setup()
        idleUntil("the practice's item") { screen.get().findViewById<TextView>(R.id.tv_expand_right).text.toString() == number }
        return screen
    }

    @Test
    fun readsAnExpandPracticesDialogueAndGoesOnWhereItWasLeft() {
        // Releasing the process-wide player stops state left by earlier tests from carrying into
        // this one.
        VoicePlayerTool.getInstance().release() // the player is one for the process: a fresh one, as a new app process has
        soundAndMicrophone("hello", "red")
        user.userId = "S1001"
        course(1).findViewById<View>(R.id.tvExpand).performClick()
        val opened = nextStarted()
        assertEquals(LearnExpandActivity::class.java.name, opened.component!!.className)
        val screen = openReadingExpand(launch(opened), "1/2", false)
        val practice = screen.get()
        val talk = practice.supportFragmentManager.fragments.filterIsInstance<ExpandTalkWithFragment>().single().requireView()
        val lines = talk.findViewById<RecyclerView>(R.id.rlv_text_with)
        lines.layOut(480, 800)
        val finish = talk.findViewById<View>(R.id.btn_finish_dn)
        // Finish stays disabled until the line has been read and scored.
        assertEquals(false, finish.isEnabled)
        recordAndStop(lines.findViewHolderForAdapterPosition(0)!!.itemView.findViewById(R.id.iv_voiceRecord_expand))
        // the app goes to the background while the score shows; the score closes itself all the same
        tickUntil("the score dialog") { practice.supportFragmentManager.findFragmentByTag("score_dialog") != null }
        // Pausing and stopping, then advancing the looper by 1.5 s, checks that the score dialog
        // still closes itself while the screen is in the background.
        screen.pause().stop()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500))
        screen.start().resume()
        tickUntil("the line read") { finish.isEnabled }
        tickUntil("the score dialog to close") { practice.supportFragmentManager.findFragmentByTag("score_dialog") == null }
        finish.performClick()
        idleUntil("the next item") { practice.findViewById<TextView>(R.id.tv_expand_right).text.toString() == "2/2" }
        practice.onBackPressed()
        // Backing out shows a dialog, and its right button leaves while keeping the place; the
        // activity finishing confirms this.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnRight).performClick() // leave, keeping the place
        idleUntil("the place kept") { practice.isFinishing }
        // Coming back after confirming lands on item 2/2, the place that was kept.
        openReadingExpand(launch(opened), "2/2", true)
    }
}
