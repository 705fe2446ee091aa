/*
 * Tests the wrong-question book from a learn card and from the Mine tab, and one part's wrong
 * questions done again. It extends MineEntryTest to reach the Mine tab's entry through mine and
 * tapEntry. The steps run in order for the same user: the card's book first, then the whole book's
 * count for part 201, then that part redone answer by answer. Last, the book is opened again to
 * see the count drop from 5 to 4, which holds only once the redo has reached the server.
 */
package student.lesson.jobs

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import java.time.Duration
import lib.student.arouter.ARouterLaunch
import lib.student.utils.LearnTaskUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import student.lesson.R
import student.lesson.activities.wrong.WrongActivity
import student.lesson.activities.wrong.WrongDetailActivity
import student.user.mine.MineEntryTest

/** The wrong-question book, for a learn card (巩固练习) and for the whole book (the Mine tab's entry), and a part's wrong questions done again. */
@RunWith(RobolectricTestRunner::class)
class WrongBookTest : MineEntryTest() {
    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * Launches the screen the app started last, cast to WrongActivity; the cast fails if another
     * screen was started.
     */
    private fun wrongBook(): WrongActivity = launch(nextStarted()) as WrongActivity

    /**
     * Waits for exactly count rows, then lays the list out so they have holders; any other count
     * times out in idleUntil.
     */
    private fun WrongActivity.rows(count: Int): RecyclerView {
        val list = findViewById<RecyclerView>(R.id.rlv_me_dub)
        idleUntil("the wrong parts") { list.adapter!!.itemCount == count }
        list.layOut(480, 800)
        return list
    }

    /**
     * The item view at this position; the !! fails if the layout did not bind that row.
     */
    private fun RecyclerView.row(position: Int) = findViewHolderForAdapterPosition(position)!!.itemView

    @Test
    fun cardShowsItsWrongPartsBookSumsAllCardsAndAPartDoneAgainDropsItsCount() {
        user.userId = "S1001"
        ARouterLaunch.toCorrectBookActivity(1, 11, "巩固练习")
        val card = wrongBook()
        assertEquals("巩固练习", card.text(R.id.txt_title))
        val cardRows = card.rows(2)
        assertEquals(listOf("单词跟读", "句子跟读"), (0..1).map { cardRows.row(it).findViewById<TextView>(R.id.wrong_title).text.toString() })
        // Opening the card's book also fills LearnTaskUtil's consolidate map with its parts, 201
        // and 202, each false.
        assertEquals(mapOf("201" to false, "202" to false), LearnTaskUtil.getConsolidateSparseArray())

        mine("S1001", "301").tapEntry(2) // the Mine tab's entry: every card of the class book
        val book = wrongBook()
        assertEquals("错题本", book.text(R.id.txt_title))
        val bookRows = book.rows(2)
        assertEquals("5", bookRows.row(0).findViewById<TextView>(R.id.wrong_num).text.toString())
        bookRows.row(0).findViewById<View>(R.id.ll_dub_root).performClick()
        val detail = nextStarted()
        assertEquals(WrongDetailActivity::class.java.name, detail.component!!.className)
        // The row passes its part id as an int extra and its count as a string extra, the same 5
        // shown in the row.
        assertEquals(201, detail.getIntExtra("partId", 0))
        assertEquals("5", detail.getStringExtra("errorNum"))

        // the part's five wrong words, each answered right: the part's first question leaves the book
        val redo = launch(detail) as WrongDetailActivity
        assertEquals("单词跟读", redo.text(R.id.txt_title))
        // The answers alternate between the two image options, and withIndex gives the 1/5 to 5/5
        // counter the wait checks.
        for ((i, answer) in listOf(R.id.rlImgOne, R.id.rlImgTwo, R.id.rlImgOne, R.id.rlImgTwo, R.id.rlImgOne).withIndex()) {
            // The safe call on rbStats2 makes a missing view keep the wait polling instead of
            // throwing.
            idleUntil("word ${i + 1}") { redo.text(R.id.txt_num) == "${i + 1}/5" && redo.findViewById<View>(R.id.rbStats2)?.visibility == View.GONE }
            Thread.sleep(1000) // the options take one tap a second (wall clock)
            redo.tap(answer)
            // 600 ms of looper time lets work posted by the answer run before the next word is
            // awaited.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        }
        idleUntil("the part done") { redo.isFinishing }
        // The redo finishes with RESULT_OK once all five are answered.
        assertEquals(Activity.RESULT_OK, shadowOf(redo).resultCode)
        // Reopens the whole book without a card; part 201's row now shows 4.
        ARouterLaunch.toCorrectBookActivity(1)
        assertEquals("4", wrongBook().rows(2).row(0).findViewById<TextView>(R.id.wrong_num).text.toString())
    }

    @Test
    fun noWrongAnswersShowsTheEmptyView() {
        user.userId = "S1002"
        // S1002's book 2 has no wrong answers, so the list is hidden and the empty view is shown.
        ARouterLaunch.toCorrectBookActivity(2)
        val book = wrongBook()
        // Waits for the list to be hidden, since the empty answer arrives on another thread.
        idleUntil("the list hidden") { book.findViewById<View>(R.id.linear_wrong).visibility == View.GONE }
        assertTrue(book.findViewById<View>(R.id.mRela_erron_nothing).visibility == View.VISIBLE)
    }
}
