/*
 * Checks two sign-in screens. SignActivity, opened by route for S1002, shows a week of seven days.
 * Tapping the day that needs signing adds its reward to the total, shows the success dialog, marks
 * the day signed, and finishes the daily sign task on the coin task screen. The Mine tab's tvSign
 * opens UserSignActivity for S1004, whose award button claims today and raises the server's
 * balance. A second visit shows one signed day in a 42-day grid.
 */
package student.user.coin

import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import lib.common.base.BaseRecyclerAdapter
import lib.student.arouter.ARouterLaunch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import student.user.R
import student.user.activities.UserSignActivity
import student.user.bean.CalendarBean
import student.user.mine.MineEntryTest
import student.user.v2.sign.SignActivity
import student.user.v2.sign.SignDayAdapter
import student.user.v2.sign.SignSuccessDialog
import student.user.v2.user.coin.task.CoinTaskActivity

/** Daily sign-in, opened through its route as the Discover tab, home tab and coin tasks do, and the Mine tab's earlier one. */
@RunWith(RobolectricTestRunner::class)
class SignTest : MineEntryTest() {
    @Test
    fun signsTodayForItsRewardAndTheSignTaskIsDone() {
        user.userId = "S1002"
        ARouterLaunch.toUserSignActivity()
        val sign = launch(nextStarted()) as SignActivity
        val info = sign.findViewById<TextView>(R.id.txt_sign_info)
        val before = server.coins("S1002")
        // A total that matches the server's balance shows the answer has arrived before the week's
        // adapter data is read.
        idleUntil("the week") { info.text.startsWith("共获得 $before 个趣学币") }
        val days = sign.findViewById<RecyclerView>(R.id.recycler_view)
        val week = (days.adapter as SignDayAdapter).data
        assertEquals(7, week.size)
        // The day to sign is found as the first one that needs signing, not by a fixed position,
        // so the test does not depend on the weekday it runs.
        val today = week.indexOfFirst { it.isNeedSign() }
        val reward = week[today].rewardNum
        days.layOut(480, 4000)
        days.findViewHolderForAdapterPosition(today)!!.itemView.performClick()
        // With before at 100 and a reward of 5, the wait ends once the text starts with 共获得 105
        // 个趣学币.
        idleUntil("the new total") { info.text.startsWith("共获得 ${before + reward} 个趣学币") }
        val dialog = sign.supportFragmentManager.findFragmentByTag("sign_success") as SignSuccessDialog
        assertTrue(dialog.requireView().findViewById<TextView>(R.id.txt_get_coin_tips).text.endsWith("今日获得${reward}个趣学币"))
        assertTrue((days.adapter as SignDayAdapter).data[today].isSign())

        ARouterLaunch.toCoinTaskActivity()
        val tasks = launch(nextStarted())
        val list = tasks.findViewById<RecyclerView>(R.id.recycler_view_task)
        idleUntil("the tasks") { list.adapter!!.itemCount > 0 }
        val signTask = (list.adapter as CoinTaskActivity.TaskAdapter).data.first { it.taskName == "每日签到" }
        assertTrue(signTask.isFinished)
    }

    @Test
    fun minesSignOpensTheEarlierSignInWhichClaimsToday() {
        val mine = mine("S1004", "")
        val before = server.coins("S1004")
        mine.findViewById<View>(R.id.tvSign).performClick()
        var sign = launch(nextStarted()) as UserSignActivity
        val award = sign.findViewById<Button>(R.id.btnGetAward)
        // 已签到0天 shows no day is signed yet for S1004, so the award button must still be enabled.
        idleUntil("the sign-in state") { sign.findViewById<TextView>(R.id.tvDays).text.toString() == "已签到0天" }
        assertTrue(award.isEnabled)
        award.performClick()
        idleUntil("the claim's answer") { !award.isEnabled }
        assertTrue(server.coins("S1004") > before)

        mine.findViewById<View>(R.id.tvSign).performClick()
        sign = launch(nextStarted()) as UserSignActivity
        idleUntil("the signed day") { sign.findViewById<TextView>(R.id.tvDays).text.toString() == "已签到1天" }
        // The grid is found as the single RecyclerView under flSign; single() fails if there are
        // none or several.
        val grid = find(sign.findViewById(R.id.flSign)) { it is RecyclerView }.single() as RecyclerView
        @Suppress("UNCHECKED_CAST")
        val days = (grid.adapter as BaseRecyclerAdapter<CalendarBean>).getData()!!
        assertEquals(42, days.size)
        // Exactly one day is signed, and it is today, the day claimed above.
        assertEquals(listOf(true), days.filter { it.isSign }.map { it.isToDay })
    }
}
