package student.course

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import lib.student.arouter.ARouterLaunch
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import student.main.AppTest
import student.user.R
import student.user.v2.dub.user.UserDubActivity

/** J20: the dubbing screen, as the dub challenge opens it by its route: the video's lines to record. */
@RunWith(RobolectricTestRunner::class)
class UserDubTest : AppTest() {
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
