/*
 * Opens the coin task screen for S1002 through ARouterLaunch. It checks the balance text against
 * the server's balance, the three task names, and that the first task's button starts
 * SignActivity. The right-hand button then opens the coin records; firstRecord reads the first
 * record on the income page and on the spending page.
 */
package student.user.coin

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import lib.student.arouter.ARouterLaunch
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import student.main.AppTest
import student.user.R
import student.user.v2.user.coin.record.CoinRecordListActivity
import student.user.v2.user.coin.record.SubFragment
import student.user.v2.sign.SignActivity
import student.user.v2.user.coin.task.CoinTaskActivity

/** The coin task list (its route, as the ear-song player calls it) and the coin records. */
@RunWith(RobolectricTestRunner::class)
class CoinTest : AppTest() {
    @Test
    fun showsBalanceTasksAndEarnedAndSpentRecords() {
        user.userId = "S1002"
        ARouterLaunch.toCoinTaskActivity(true)
        val tasks = launch(nextStarted())
        val coins = server.coins("S1002")
        idleUntil("the balance") { tasks.findViewById<TextView>(R.id.txt_coin_desc).text == "已获得${coins}个趣学币" }
        val list = tasks.findViewById<RecyclerView>(R.id.recycler_view_task)
        assertEquals(listOf("每日签到", "完成一次配音", "听完一首磨耳朵"),
            (list.adapter as CoinTaskActivity.TaskAdapter).data.map { it.taskName })
        // Without a layout pass the RecyclerView has no view holders, so position 0 would be null.
        list.layOut(480, 2000)
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.btn_go).performClick()
        assertEquals(SignActivity::class.java.name, nextStarted().component!!.className)

        tasks.findViewById<TextView>(R.id.btn_right).performClick()
        val records = launch(nextStarted()) as CoinRecordListActivity
        assertEquals("趣学币余额：${coins}个", records.findViewById<TextView>(R.id.txt_coin_tips).text.toString())
        assertEquals(listOf("签到奖励", "5"), firstRecord(records, 0))
        records.findViewById<ViewPager2>(R.id.view_pager).currentItem = 1
        assertEquals(listOf("兑换星空头像框", "30"), firstRecord(records, 1))
    }

    /** The first record under the header on the income (0) or spending (1) page. */
    private fun firstRecord(records: CoinRecordListActivity, page: Int): List<String?> {
        var list: RecyclerView? = null
        // A page's fragment and adapter appear only after the pager creates that page, so the
        // lookup repeats until the adapter is set. list keeps the last result for use after the
        // wait.
        idleUntil("page $page") {
            // Relies on the tags that ViewPager2's FragmentStateAdapter gives its pages: f
            // followed by the item id, with page used as that id.
            val sub = records.supportFragmentManager.findFragmentByTag("f$page") as SubFragment?
            list = sub?.view?.findViewById(R.id.recycler_view)
            list?.adapter != null
        }
        // Row 0 is the header, so data[1] is the first record.
        val row = (list!!.adapter as SubFragment.SubAdapter).data[1]
        return listOf(row.descripe, row.coin)
    }
}
