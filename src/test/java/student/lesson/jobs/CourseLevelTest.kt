/*
 * Drives the course book flow from start to end: the level list opened by route, a locked level
 * refused with a toast, the unlocked level's lessons, one lesson's single module handed in, and
 * the lesson's report reached from a popup. Each screen comes from the intent the previous one
 * started, taken by nextStarted and built by launch. Its list is waited on with idleUntil until
 * the server's rows arrive, then laid out so its rows can be clicked. The order matters: each
 * click starts the next activity, and the report is read after the hand-in so it holds that
 * module's row.
 */
package student.lesson.jobs

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import lib.student.arouter.ARouterLaunch
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import student.lesson.R
import student.lesson.activities.LessonDetailActivity
import student.lesson.activities.LessonReportActivity
import student.lesson.activities.LessonSelectActivity
import student.lesson.activities.LevelSelectActivity
import student.lesson.handInWords
import student.lesson.soundAndMicrophone
import student.lesson.v2.learn.detail.LearnDetailActivity
import student.main.AppTest

/** The course book's levels (趣学教材, "/lesson/learn/select/a"), a lesson's module handed in and its report. */
@RunWith(RobolectricTestRunner::class)
class CourseLevelTest : AppTest() {
    /**
     * Takes the first RecyclerView found in a depth-first walk of the tree; first() throws if the
     * screen has none.
     */
    private fun firstList(root: View) = find(root) { it is RecyclerView }.first() as RecyclerView

    @Test
    fun handsInALessonsModuleAndShowsItInTheReport() {
        soundAndMicrophone("eye")
        user.userId = "S1001" // level 1 of book 1 unlocked, level 2 not
        ARouterLaunch.toExperienceBook(1, 1)
        // The route only records a start intent; launch builds the activity from it, so no screen
        // exists until both have run.
        val select = launch(nextStarted()) as LevelSelectActivity
        val levels = firstList(select.window.decorView)
        idleUntil("the book's levels") { levels.adapter?.itemCount == 2 }
        // Without this layout pass the list binds no rows, findViewHolderForAdapterPosition
        // returns null and the !! fails the test.
        levels.layOut(480, 800)
        levels.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        // The locked second level answers only with this toast, so the start read next must come
        // from the click on position 0.
        assertEquals("学习完上个课程才能解锁哦～", ShadowToast.getTextOfLatestToast())
        levels.findViewHolderForAdapterPosition(0)!!.itemView.performClick()

        val lessons = launch(nextStarted()) as LessonSelectActivity
        val lessonList = firstList(lessons.window.decorView)
        idleUntil("the lessons") { lessonList.adapter?.itemCount == 3 }
        lessonList.layOut(480, 800)
        lessonList.findViewHolderForAdapterPosition(2)!!.itemView.performClick() // Unit 3 Look at me
        val lesson = launch(nextStarted()) as LessonDetailActivity
        val modules = firstList(lesson.window.decorView)
        idleUntil("the lesson's modules") { modules.adapter?.itemCount == 1 }
        modules.layOut(480, 800)
        modules.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // What handInWords returns carries the coins awarded for the module in its arguments,
        // under quxueCoin.
        val end = handInWords(launch(nextStarted()) as LearnDetailActivity)
        assertEquals(10, end.requireArguments().getInt("quxueCoin")) // the module's coins, the first time it is handed in

        // The lesson screen is still live: its top-right tap opens a popup window, read through
        // the application's shadow, and the popup's report entry starts the report activity.
        lesson.tap(R.id.topRight)
        shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<View>(R.id.tvReport).performClick()
        val report = launch(nextStarted()) as LessonReportActivity
        val rows = report.findViewById<RecyclerView>(R.id.rvList)
        idleUntil("the report") { rows.adapter?.itemCount == 1 }
        rows.layOut(480, 800)
        val row = rows.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("单词跟读", row.findViewById<TextView>(R.id.tvText).text.toString())
        assertEquals("0分", row.findViewById<TextView>(R.id.tvScore).text.toString()) // the microphone gives silence
    }
}
