/*
 * Drives the live-class screens through ARouterLaunch routes, with the user id choosing which data
 * the server returns. Each test launches the intent the route started and waits with idleUntil for
 * the lists to fill. It then lays out the RecyclerView so its rows can be read or clicked. A
 * locked book level only shows a toast, an unlocked one opens its video list, and a card for
 * another book cannot unlock a level.
 */
package student.course

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import lib.student.arouter.ARouterLaunch
import lib.student.dialog.grade.UnlockBookDialog
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import student.lesson.R
import student.lesson.v2.live.index.LiveIndexActivity
import student.lesson.v2.live.lesson.detail.BookVideoDetailActivity
import student.lesson.v2.live.lesson.index.LessonLiveIndexActivity
import student.lesson.v2.live.lesson.list.BookLiveListActivity
import student.main.AppTest

/** Live classes (today's and the replays) and the book videos, open for the levels the student unlocked. */
@RunWith(RobolectricTestRunner::class)
class LiveTest : AppTest() {
    /**
     * findViewHolderForAdapterPosition returns null for rows that have no bound view, so each list
     * is given a 480 by 1600 layout first; apply hands the same list back so calls can be chained.
     */
    private fun RecyclerView.laidOut() = apply { layOut(480, 1600) }

    @Test
    fun showsTodaysLiveAndTheReplays() {
        user.userId = "S1001"
        ARouterLaunch.toLiveIndexActivity()
        val live = launch(nextStarted()) as LiveIndexActivity
        val replays = live.findViewById<RecyclerView>(R.id.recycler_view)
        val living = live.findViewById<TextView>(R.id.txt_living_name)
        // The replays and the banner line come from separate requests that can land in either
        // order, so the wait needs both of them.
        idleUntil("the replays and today's live") { replays.adapter?.itemCount == 2 && living.text.startsWith("今日直播") } // two requests
        assertEquals("今日直播：颜色单词", living.text.toString())
        assertEquals("自然拼读第二课", replays.laidOut().findViewHolderForAdapterPosition(1)!!.itemView.findViewById<TextView>(R.id.txt_live_name).text.toString())
    }

    @Test
    fun opensTheVideosOfAnUnlockedBookLevelOnly() {
        user.userId = "S1001" // book 1 level 1 unlocked
        ARouterLaunch.toBookLiveVideoIndexActivity()
        val index = launch(nextStarted()) as LessonLiveIndexActivity
        val levels = find(index.window.decorView) { it is RecyclerView }.first() as RecyclerView
        idleUntil("the book levels") { levels.adapter?.itemCount == 4 }
        // Row 1 is locked for this user, so the click only shows a toast and starts nothing.
        levels.laidOut().findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        assertEquals("开始解锁", ShadowToast.getTextOfLatestToast())
        levels.findViewHolderForAdapterPosition(0)!!.itemView.performClick()

        val list = launch(nextStarted()) as BookLiveListActivity
        assertEquals("上册", list.findViewById<TextView>(R.id.tv_exam_title).text.toString())
        val videos = find(list.window.decorView) { it is RecyclerView }.first() as RecyclerView
        idleUntil("the videos") { videos.adapter?.itemCount == 2 }
        videos.laidOut().findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val play = nextStarted()
        assertEquals(BookVideoDetailActivity::class.java.name, play.component!!.className)
        // getIntExtra defaults to 0, so if the id extra is missing the check fails instead of
        // passing.
        assertEquals(12, play.getIntExtra("id", 0))
    }

    @Test
    fun unlocksABookLevelWithItsLearningCardOnly() {
        user.userId = "S1003" // nothing unlocked
        ARouterLaunch.toBookLiveVideoIndexActivity()
        val index = launch(nextStarted()) as LessonLiveIndexActivity
        val levels = find(index.window.decorView) { it is RecyclerView }.first() as RecyclerView
        idleUntil("the book levels") { levels.adapter?.itemCount == 4 }
        levels.laidOut().findViewHolderForAdapterPosition(1)!!.itemView.performClick() // book 1, 下册
        // requireView throws until the dialog fragment tagged unlock_book has a view, which is why
        // the test waits here.
        idleUntil("the unlock dialog") { index.supportFragmentManager.findFragmentByTag("unlock_book")?.view != null }
        val dialog = (index.supportFragmentManager.findFragmentByTag("unlock_book") as UnlockBookDialog).requireView()
        dialog.findViewById<EditText>(R.id.edt_number).setText("KA2003") // a card for another book
        dialog.findViewById<EditText>(R.id.edt_password).setText("3003")
        dialog.findViewById<View>(R.id.btn_unlock).performClick()
        // A refused card leaves the dialog open, so the same fields are filled in again below.
        idleUntil("the refusal") { ShadowToast.getTextOfLatestToast() == "该卡不能解锁这本教材" }
        dialog.findViewById<EditText>(R.id.edt_number).setText("KA1002")
        dialog.findViewById<EditText>(R.id.edt_password).setText("2002")
        dialog.findViewById<View>(R.id.btn_unlock).performClick()
        // The row is rebound after the unlock, so the list is laid out again on each poll before
        // llLock is read.
        idleUntil("the level unlocked") { levels.laidOut().findViewHolderForAdapterPosition(1)?.itemView?.findViewById<View>(R.id.llLock)?.visibility == View.GONE }
        levels.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        // The row that opened the unlock dialog now starts the video list instead.
        assertEquals(BookLiveListActivity::class.java.name, nextStarted().component!!.className)
    }
}
