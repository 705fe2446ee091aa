package student.user.mine

import android.view.View
import android.widget.GridView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.alibaba.android.arouter.launcher.ARouter
import student.main.AppTest
import student.user.R
import student.user.fragments.MineFragment

/** What the Mine tab's entry tests share: the tab as MainActivity gets it, and its grid. */
abstract class MineEntryTest : AppTest() {
    lateinit var host: FragmentActivity

    fun mine(userId: String, classId: String): View {
        user.userId = userId
        user.classId = classId
        user.classBookId = 1 // what the home tab stored for the class
        user.classLevelId = 1
        host = launch(FragmentActivity::class.java)
        val mine = ARouter.getInstance().build("/user/main/f").navigation() as MineFragment
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, mine).commitNow()
        return mine.requireView()
    }

    /** Taps a grid entry a second after the last tap (the grid ignores taps closer than that). */
    fun View.tapEntry(position: Int) {
        Thread.sleep(1000) // the guard reads the wall clock
        findViewById<GridView>(R.id.My_GridView).performItemClick(null, position, 0)
    }

    /** Whether a shown text view under [root] reads [text]. */
    fun shows(root: View, text: String) = find(root) { it is TextView && it.isShown && it.text.toString() == text }.isNotEmpty()
}
