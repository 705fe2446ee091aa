package student.course

import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import lib.student.arouter.ARouterLaunch
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import student.main.AppTest
import student.user.R
import student.user.v2.dub.detail.DubVideoDetailActivity
import student.user.v2.dub.user.UserDubActivity

/** J20: the dub list opens a video; the dubbing screen, as the dub challenge opens it by its route: the video's lines to record. */
@RunWith(RobolectricTestRunner::class)
class UserDubTest : AppTest() {
    @Test
    fun dubListOpensTheTappedVideo() {
        user.userId = "S1001"
        ARouterLaunch.toDubListActivity()
        val dubs = launch(nextStarted()) as FragmentActivity
        var list: RecyclerView? = null
        idleUntil("the first type's videos") {
            list = dubs.supportFragmentManager.findFragmentByTag("f0")?.view?.findViewById(R.id.recycler_view)
            (list?.adapter?.itemCount ?: 0) == 2
        }
        list!!.layOut(480, 2000)
        list!!.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val detail = nextStarted()
        assertEquals(DubVideoDetailActivity::class.java.name, detail.component!!.className)
        assertEquals(32, detail.getIntExtra("videoId", 0))
    }

    @Test
    fun showsTheVideosLinesToDub() {
        user.userId = "S1001"
        ARouterLaunch.toUserDubActivity(31, -1)
        val dub = launch(nextStarted()) as UserDubActivity
        val lines = dub.findViewById<RecyclerView>(R.id.recycler_view)
        idleUntil("the lines") { lines.adapter?.itemCount == 2 }
        lines.layOut(480, 1600)
        val second = lines.findViewHolderForAdapterPosition(1)!!.itemView
        assertEquals("Nice to meet you.", second.findViewById<TextView>(R.id.txt_sentence).text.toString())
        assertEquals("很高兴见到你。", second.findViewById<TextView>(R.id.txt_sentence_chinese).text.toString())
        assertEquals("/2", second.findViewById<TextView>(R.id.txt_sentence_count).text.toString())
    }
}
