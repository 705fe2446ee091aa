/*
 * Hosts the Discover fragment in a bare FragmentActivity, getting it from ARouter as MainActivity
 * does, and checks that its entries, banner and daily pick come from the server. The test then
 * clicks the daily pick, the second entry, the first ear item and the first live replay in turn.
 * For each one it checks the intent started and the extra carried.
 */
package student.lesson

import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import student.ai.ears.v2.EarsActivity
import student.lesson.activities.LevelTbActivity
import student.lesson.tab.found.ButtonAdapter
import student.lesson.tab.found.FoundMainFragment
import student.lesson.utils.ImageSlideshow
import student.lesson.v2.live.detail.LiveDetailActivity
import student.main.AppTest
import student.user.v2.dub.detail.DubVideoDetailActivity

/** The Discover tab, as MainActivity gets it through its route, and a live replay opened from its strip. */
@RunWith(RobolectricTestRunner::class)
class FoundTest : AppTest() {
    @Test
    fun showsEntriesBannerAndDailyPickFromServerAndOpensThem() {
        user.userId = "S1001"
        val host = launch(FragmentActivity::class.java)
        // The route /lesson/found/f returns the fragment itself, so it is added by hand with
        // commitNow to get its view at once.
        val found = ARouter.getInstance().build("/lesson/found/f").navigation() as FoundMainFragment
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, found).commitNow()
        val root = found.requireView()
        val buttons = root.findViewById<RecyclerView>(R.id.recycler_view_button)
        // The entry list has no adapter until the server replies, so the adapter's arrival marks
        // the load.
        idleUntil("the entries") { buttons.adapter != null }
        assertEquals(listOf("签到", "同步教材", "磨耳朵"), (buttons.adapter as ButtonAdapter).data.map { it.name })
        val gallery = root.findViewById<ImageSlideshow>(R.id.is_gallery)
        idleUntil("the banner") { gallery.imageTitleBeanList.isNotEmpty() }
        assertEquals(listOf("春季打卡活动"), gallery.imageTitleBeanList.map { it.title })
        assertEquals("Hello Friends", root.findViewById<TextView>(R.id.tv_everyday_title).text.toString())

        root.findViewById<TextView>(R.id.btn_every_dub).performClick()
        val pick = nextStarted()
        assertEquals(DubVideoDetailActivity::class.java.name, pick.component!!.className)
        assertEquals(31, pick.getIntExtra("videoId", 0))

        // Each list is laid out before its row is clicked, since a row with no bound view gives a
        // null holder.
        buttons.layOut(480, 800)
        buttons.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        assertEquals(LevelTbActivity::class.java.name, nextStarted().component!!.className)

        val ears = root.findViewById<RecyclerView>(R.id.recycler_view_ear)
        ears.layOut(480, 800)
        ears.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val ear = nextStarted()
        assertEquals(EarsActivity::class.java.name, ear.component!!.className)
        // The first ear item passes its id, 101, as earId; a result of 0 would mean the extra is
        // missing.
        assertEquals(101, ear.getIntExtra("earId", 0))

        val lives = root.findViewById<RecyclerView>(R.id.recycler_view_live)
        assertTrue(lives.isShown)
        lives.layOut(480, 800)
        lives.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // This intent is launched and not only checked, so the replay screen's views can show its
        // name and view count.
        val live = launch(nextStarted()) as LiveDetailActivity
        assertEquals("自然拼读第一课", live.findViewById<TextView>(R.id.txt_living_name).text.toString())
        assertEquals("12人看过", live.findViewById<TextView>(R.id.txt_people_num_tips).text.toString())
    }
}
