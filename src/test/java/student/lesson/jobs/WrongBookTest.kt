package student.lesson.jobs

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import lib.student.arouter.ARouterLaunch
import lib.student.utils.LearnTaskUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import student.lesson.R
import student.lesson.activities.wrong.WrongActivity
import student.lesson.activities.wrong.WrongDetailActivity
import student.main.AppTest

/** J24: the wrong-question book, for a learn card (巩固练习) and for the whole book. */
@RunWith(RobolectricTestRunner::class)
class WrongBookTest : AppTest() {
    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun wrongBook(): WrongActivity = launch(nextStarted()) as WrongActivity

    private fun WrongActivity.rows(count: Int): RecyclerView {
        val list = findViewById<RecyclerView>(R.id.rlv_me_dub)
        idleUntil("the wrong parts") { list.adapter!!.itemCount == count }
        list.layOut(480, 800)
        return list
    }

    private fun RecyclerView.row(position: Int) = findViewHolderForAdapterPosition(position)!!.itemView

    @Test
    fun cardShowsItsWrongPartsAndBookSumsAllCards() {
        user.userId = "S1001"
        ARouterLaunch.toCorrectBookActivity(1, 11, "巩固练习")
        val card = wrongBook()
        assertEquals("巩固练习", card.text(R.id.txt_title))
        val cardRows = card.rows(2)
        assertEquals(listOf("单词跟读", "句子跟读"), (0..1).map { cardRows.row(it).findViewById<TextView>(R.id.wrong_title).text.toString() })
        assertEquals(mapOf("201" to false, "202" to false), LearnTaskUtil.getConsolidateSparseArray())

        ARouterLaunch.toCorrectBookActivity(1) // the home tab's quick entry: every card of the class book
        val book = wrongBook()
        assertEquals("错题本", book.text(R.id.txt_title))
        val bookRows = book.rows(2)
        assertEquals("5", bookRows.row(0).findViewById<TextView>(R.id.wrong_num).text.toString())
        bookRows.row(0).findViewById<View>(R.id.ll_dub_root).performClick()
        val detail = nextStarted()
        assertEquals(WrongDetailActivity::class.java.name, detail.component!!.className)
        assertEquals(201, detail.getIntExtra("partId", 0))
        assertEquals("5", detail.getStringExtra("errorNum"))
    }

    @Test
    fun noWrongAnswersShowsTheEmptyView() {
        user.userId = "S1002"
        ARouterLaunch.toCorrectBookActivity(2)
        val book = wrongBook()
        idleUntil("the list hidden") { book.findViewById<View>(R.id.linear_wrong).visibility == View.GONE }
        assertTrue(book.findViewById<View>(R.id.mRela_erron_nothing).visibility == View.VISIBLE)
    }
}
