package student.user

import android.view.View
import android.widget.GridView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.alibaba.android.arouter.launcher.ARouter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import student.main.AppTest
import student.user.fragments.MineFragment
import student.user.v2.dub.my.MyDubListActivity

/** J27: the Mine tab, as MainActivity gets it through its route. */
@RunWith(RobolectricTestRunner::class)
class MineTest : AppTest() {
    private fun mine(userId: String, classId: String): View {
        user.userId = userId
        user.classId = classId
        user.classBookId = 1 // what the home tab stored for the class
        user.classLevelId = 1
        val host = launch(FragmentActivity::class.java)
        val mine = ARouter.getInstance().build("/user/main/f").navigation() as MineFragment
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, mine).commitNow()
        return mine.requireView()
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** Taps a grid entry a second after the last tap (the grid ignores taps closer than that). */
    private fun View.tapEntry(position: Int) {
        Thread.sleep(1000) // the guard reads the wall clock
        findViewById<GridView>(R.id.My_GridView).performItemClick(null, position, 0)
    }

    @Test
    fun showsUserAndClassFromServerAndOpensEntries() {
        val mine = mine("S1001", "301")
        idleUntil("the user's data") { mine.text(R.id.tvName) == "李小明" && mine.text(R.id.tvSchool) == "示例学校" }
        assertEquals("小学", mine.text(R.id.tvGrade))
        assertEquals("当前共有200个趣学币", mine.text(R.id.rlGoldCoin))
        idleUntil("the book's attainment") { mine.text(R.id.Have_Danci) == "共12个" }
        assertEquals("单词已掌握", mine.text(R.id.tv_content_1))
        assertTrue(mine.findViewById<View>(R.id.Have_Class).isShown)
        mine.tapEntry(3)
        assertEquals(MyDubListActivity::class.java.name, nextStarted().component!!.className)
        mine.tapEntry(0) // ranking: its screen is not in the build yet
        assertTrue(ShadowToast.getTextOfLatestToast().contains("/main/r"))
    }

    @Test
    fun withoutClassRankingAndClassAskToJoinOne() {
        val mine = mine("S1003", "")
        idleUntil("the no-class panel") { mine.findViewById<View>(R.id.mRelat_noClass).isShown }
        mine.tapEntry(0)
        assertEquals("请先加入班级", ShadowToast.getTextOfLatestToast())
        mine.tapEntry(1)
        assertEquals(2, ShadowToast.shownToastCount())
    }
}
