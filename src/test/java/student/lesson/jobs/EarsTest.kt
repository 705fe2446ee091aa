/*
 * Covers the daily-listening screens: the book list with its song player opened by route, a locked
 * song's unlock dialog for a student with no coins, and the player opened as a learn card's
 * listening node. Each test routes, launches the started activity, then waits in player. player
 * moves the main looper's clock past the player's delay, then waits for its song list to fill. The
 * assertions compare texts with what the server answers for the user, including the coin count it
 * keeps, so they hold only for the accounts and ids it knows.
 */
package student.lesson.jobs

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import java.time.Duration
import lib.student.arouter.ARouterLaunch
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import student.ai.ears.v2.EarsActivity
import student.ai.ears.v2.detail.EarSongJobAndServiceActivity
import student.ai.ears.v2.index.EarBookAdapter
import student.lesson.R
import student.main.AppTest

/** Daily listening (磨耳朵) from Discover / coin tasks, and the learn card's listening node. */
@RunWith(RobolectricTestRunner::class)
class EarsTest : AppTest() {
    /**
     * Reads the TextView with this id below this view as a String, so assertions compare against
     * plain strings rather than a CharSequence.
     */
    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** The song player in layout_play once its songs came (it asks for them 300 ms after it opens). */
    private fun player(activity: FragmentActivity): View {
        // idleFor moves the paused looper's clock forward, so the delayed song request is posted
        // now instead of after real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        // The player is the fragment in R.id.layout_play; the !! and requireView fail the test at
        // once if it is missing or has no view.
        val play = activity.supportFragmentManager.findFragmentById(R.id.layout_play)!!.requireView()
        // Songs come back on another thread, so only idleUntil's loop of idling and sleeping sees
        // the adapter fill.
        idleUntil("the songs") { play.findViewById<RecyclerView>(R.id.recycler_view_song).adapter!!.itemCount > 0 }
        return play
    }

    @Test
    fun dailyEarsListsBooksAndPlaysTheChosenSong() {
        user.userId = "S1001"
        ARouterLaunch.toDailyEarsIndexActivity(1, 1, 41)
        val ears = launch(nextStarted()) as EarsActivity
        val books = ears.findViewById<RecyclerView>(R.id.recycler_view).adapter as EarBookAdapter
        // books.data is the adapter's list; waiting for its size of 2 makes sure both books
        // arrived before their names are compared.
        idleUntil("the books") { books.data.size == 2 }
        assertEquals(listOf("英语三年级", "英语四年级"), books.data.map { it.bookName })
        val play = player(ears)
        assertEquals("Hello Song", play.text(R.id.txt_title))
        // The coin text must match what the server holds for S1001, read through server.coins
        // rather than written as a fixed number.
        assertEquals(server.coins("S1001").toString(), play.text(R.id.txt_coin_count))
        val list = ears.findViewById<RecyclerView>(R.id.recycler_view)
        // Laid out 2000 tall so row 1 is bound as well; findViewHolderForAdapterPosition(1) needs
        // that row.
        list.layOut(480, 2000)
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        // Choosing another book loads its songs after the same 300 ms delay, so the clock is moved
        // before waiting for Weather Song.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        idleUntil("the other book's song") { play.text(R.id.txt_title) == "Weather Song" }
    }

    @Test
    fun lockedSongAsksForCoinsAndRefusesWithoutEnough() {
        user.userId = "S1003" // no coins
        ARouterLaunch.toDailyEarsIndexActivity(1, 1, 42)
        val ears = launch(nextStarted()) as EarsActivity
        val play = player(ears)
        val fragment = ears.supportFragmentManager.findFragmentById(R.id.layout_play)!!
        // The dialog is a child fragment of the player, found by its tag; waiting until it has a
        // view means it was shown, which requireView below needs.
        idleUntil("the unlock dialog") { fragment.childFragmentManager.findFragmentByTag("ear_song_unlock")?.view != null }
        val unlock = fragment.childFragmentManager.findFragmentByTag("ear_song_unlock") as DialogFragment
        // The price of 10 coins is more than S1003's zero balance can pay.
        assertEquals("该音频资源属于专属音频资源，\n需要10 个趣学币兑换解锁", unlock.requireView().text(R.id.txt_content))
        unlock.requireView().findViewById<View>(R.id.txt_go_unlock).performClick()
        // The refusal shows a toast and leaves the shown balance at 0.
        assertEquals("趣学币不足", ShadowToast.getTextOfLatestToast())
        assertEquals("0", play.text(R.id.txt_coin_count))
    }

    @Test
    fun learnCardListeningPlaysTheClassBook() {
        user.userId = "S1001"
        // as the home tab's learn card opens its listening node
        ARouter.getInstance().build("/found/ears/detail/service").withString("classId", "301")
            .withString("lessonId", "101").withString("cardId", "11").withBoolean("isLearnCard", true).navigation()
        // The route puts classId 301, lessonId 101 and cardId 11 as strings and isLearnCard as
        // true into the started intent, which carries them to the job activity.
        val job = launch(nextStarted()) as EarSongJobAndServiceActivity
        val play = player(job)
        // The class book gives two songs, and the title shows the first of them.
        assertEquals(2, play.findViewById<RecyclerView>(R.id.recycler_view_song).adapter!!.itemCount)
        assertEquals("Hello Song", play.text(R.id.txt_title))
    }
}
