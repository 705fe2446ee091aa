/*
 * Tests the sync-textbook screens: the student's book grid, opening a book, deleting one through
 * manage mode and its confirmation popup, and a book's word-repeat screen scoring a recording.
 * textbooks is the shared start: it sets the user, routes to the grid, waits until the server's
 * books are bound and lays the grid out so its rows have holders. The word test then goes from
 * book to words button to repeat screen in that order, each time through the intent the previous
 * step started. It ends by stopping a recording and reading the score once it is shown.
 */
package student.lesson.jobs

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import lib.student.arouter.ARouterLaunch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import student.lesson.R
import student.lesson.activities.LessonContactActivity
import student.lesson.activities.LevelTbActivity
import student.lesson.fragment.learn.Part1Fragment
import student.lesson.improve.textbook.repeat.WordsRepeatActivity
import student.lesson.recordAndStop
import student.lesson.soundAndMicrophone
import student.lesson.tickUntil
import student.main.AppTest

/** Sync textbooks (同步教材): the student's textbooks, opening one, removing one, a book's word repeat. */
@RunWith(RobolectricTestRunner::class)
class SyncBookTest : AppTest() {
    /** The student's textbooks as the app opens them, laid out. */
    private fun textbooks(): Pair<LevelTbActivity, RecyclerView> {
        // The user is set before the route so that the books loaded are S1001's.
        user.userId = "S1001"
        ARouterLaunch.toSyncBookActivity("同步教材")
        val tb = launch(nextStarted()) as LevelTbActivity
        val grid = tb.findViewById<RecyclerView>(R.id.id_recyclerview)
        idleUntil("the textbooks") { grid.adapter!!.itemCount > 1 } // the books and the add cell
        grid.layOut(480, 800)
        // Returns the activity and its grid as a pair; one test destructures it, the other takes
        // only the grid.
        return tb to grid
    }

    @Test
    fun showsTheStudentsTextbooksOpensAndRemovesOne() {
        val (tb, grid) = textbooks()
        assertEquals(3, grid.adapter!!.itemCount) // two books and the add cell
        assertEquals("同步教材", tb.findViewById<TextView>(R.id.tv_dub_exam_title).text.toString())
        // isShown needs the view and every ancestor to be visible, so the manage button is really
        // on screen.
        assertTrue(tb.findViewById<View>(R.id.tv_dub_exam_right).isShown)
        val first = grid.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("人教版英语", first.findViewById<TextView>(R.id.tv_book_name).text.toString())
        assertEquals("三年级上册", first.findViewById<TextView>(R.id.tv_book_gradle).text.toString())
        first.findViewById<View>(R.id.iv_book_img).performClick()
        // The cover's click is only checked through its intent, not launched: the target class and
        // the bookid extra of 21 for the first book.
        val book = nextStarted()
        assertEquals(LessonContactActivity::class.java.name, book.component!!.className)
        assertEquals(21, book.getIntExtra("bookid", 0))

        tb.tap(R.id.tv_dub_exam_right) // manage: delete marks on the books
        assertEquals("取消", tb.findViewById<TextView>(R.id.tv_dub_exam_right).text.toString())
        // Manage mode rebinds the rows with their delete marks, so the grid is laid out again
        // before a row's holder is used.
        grid.layOut(480, 800)
        grid.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.mImage_delete).performClick()
        // The delete asks for confirmation in a popup window; its confirm view is reached through
        // the application's latest popup.
        shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<View>(R.id.tvTarget_mText).performClick()
        // The count drops from three (two books and the add cell) to two once the server accepts
        // the delete.
        idleUntil("the book removed") { grid.adapter!!.itemCount == 2 }
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aBooksWordRepeatScoresAWord() {
        // soundAndMicrophone is given hello and goodbye; the wait below expects hello as the word
        // shown first.
        soundAndMicrophone("hello", "goodbye")
        // Opens the first book's contents through its cover, the same row the other test checks as
        // 人教版英语.
        textbooks().second.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.iv_book_img).performClick()
        val book = launch(nextStarted()) as LessonContactActivity
        book.tap(R.id.btn_word)
        val repeat = launch(nextStarted()) as WordsRepeatActivity
        // part is assigned inside the wait, so the fragment found when hello appeared is the one
        // used afterwards; as? keeps the wait polling while R.id.talk_fl holds another fragment or
        // none.
        var part: Part1Fragment? = null
        idleUntil("the first lesson's words") {
            part = repeat.supportFragmentManager.findFragmentById(R.id.talk_fl) as? Part1Fragment
            part?.view?.findViewById<TextView>(R.id.tvWord)?.text == "hello"
        }
        val units = repeat.findViewById<RecyclerView>(R.id.recycler_view_unit)
        assertEquals(5, units.adapter!!.itemCount) // two units and their three lessons
        val score = part!!.requireView().findViewById<TextView>(R.id.tvVoiceScore)
        // recordAndStop is given the record button; tickUntil then waits until the score text ends
        // in 分.
        recordAndStop(part!!.requireView().findViewById(R.id.rlVoiceRecord))
        tickUntil("the score") { score.text.endsWith("分") }
        // the microphone gives silence, scored 0: after COMEON low scores the screen shows an encouraging 75 to 85
        assertTrue(score.text.toString().removeSuffix("分").toInt() in 75..85)
    }
}
