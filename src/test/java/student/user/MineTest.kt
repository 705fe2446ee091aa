/*
 * Checks the Mine tab, hosted through MineEntryTest.mine(), for a user in class 301 and for one in
 * no class. The first test waits for the name, school and attainment texts from the server, then
 * taps grid entries and checks which activity each starts. The second expects the no-class panel
 * and a toast for each entry that needs a class.
 */
package student.user

import android.view.View
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import student.main.activities.RankActivity
import student.user.mine.MineEntryTest
import student.user.v2.dub.my.MyDubListActivity

/** The Mine tab, as MainActivity gets it through its route. */
@RunWith(RobolectricTestRunner::class)
class MineTest : MineEntryTest() {
    /**
     * Reads a TextView under this view by id as a plain string, so it compares equal to string
     * literals.
     */
    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun showsUserAndClassFromServerAndOpensEntries() {
        val mine = mine("S1001", "301")
        idleUntil("the user's data") { mine.text(R.id.tvName) == "李小明" && mine.text(R.id.tvSchool) == "示例学校" }
        assertEquals("小学", mine.text(R.id.tvGrade))
        // The expected text is built from the server's own balance for S1001, so the check holds
        // whatever that balance is.
        assertEquals("当前共有${server.coins("S1001")}个趣学币", mine.text(R.id.rlGoldCoin))
        idleUntil("the book's attainment") { mine.text(R.id.Have_Danci) == "共12个" }
        assertEquals("单词已掌握", mine.text(R.id.tv_content_1))
        assertEquals("句型已掌握", mine.text(R.id.tv_content_2))
        assertEquals("共2个", mine.text(R.id.Have_Juxing))
        assertTrue(mine.findViewById<View>(R.id.Have_Class).isShown)
        mine.tapEntry(3)
        assertEquals(MyDubListActivity::class.java.name, nextStarted().component!!.className)
        mine.tapEntry(0)
        assertEquals(RankActivity::class.java.name, nextStarted().component!!.className)
    }

    @Test
    fun withoutClassRankingAndClassAskToJoinOne() {
        val mine = mine("S1003", "")
        // the class request answers for an account in no class: no error panel
        idleUntil("the class info") { !mine.findViewById<View>(R.id.loading_view).isShown }
        idleUntil("the no-class panel") { !mine.findViewById<View>(R.id.Have_Class).isShown }
        assertTrue(mine.findViewById<View>(R.id.mRelat_noClass).isShown)
        mine.tapEntry(0)
        assertEquals("请先加入班级", ShadowToast.getTextOfLatestToast())
        mine.tapEntry(1)
        // Entry 1 also refuses without a class: its toast follows entry 0's, bringing the count to
        // two.
        assertEquals(2, ShadowToast.shownToastCount())
    }
}
