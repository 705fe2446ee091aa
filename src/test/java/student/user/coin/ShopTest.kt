/*
 * Covers the coin shop for S1002 in two paths. One path goes from the coin tasks to the shop, asks
 * for the user's sex on the first tap on goods, and confirms a 30-coin exchange. It then checks
 * both the server's and the stored balance and lists my exchanges. The other path stores a sex and
 * a balance first, so tapping the 120-coin goods brings the too-few-coins warning, whose button
 * starts CoinTaskActivity. tapGoods and dialog wait for content to arrive before acting on it.
 */
package student.user.coin

import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import lib.student.arouter.ARouterLaunch
import lib.student.dialog.ConfirmCancelDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import student.main.AppTest
import student.user.R
import student.user.v2.shop.detail.QuXueCoinLessWarnDialog
import student.user.v2.shop.list.QuXueShopActivity
import student.user.v2.shop.list.SelectUserSexDialog
import student.user.v2.shop.list.VirtualGoodsAdapter
import student.user.v2.user.coin.task.CoinTaskActivity
import student.user.v2.user.dress.MyExchangeActivity

/** The coin shop, exchanging goods for coins, and my exchanges. */
@RunWith(RobolectricTestRunner::class)
class ShopTest : AppTest() {
    /** Taps the shop's goods row at [position]. */
    private fun QuXueShopActivity.tapGoods(position: Int) {
        val goods = findViewById<RecyclerView>(R.id.recycler_view)
        idleUntil("the goods") { goods.adapter!!.itemCount > 0 }
        // The tall layout gives the tapped row a view holder; with none,
        // findViewHolderForAdapterPosition returns null and the !! throws.
        goods.layOut(480, 4000)
        goods.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    }

    private fun <T> FragmentActivity.dialog(tag: String): T {
        // The lookup repeats until a fragment with the tag is added. The unchecked cast throws a
        // ClassCastException at the caller's typed variable if the fragment is of another type.
        idleUntil("the dialog $tag") { supportFragmentManager.findFragmentByTag(tag) != null }
        @Suppress("UNCHECKED_CAST")
        return supportFragmentManager.findFragmentByTag(tag) as T
    }

    @Test
    fun exchangesGoodsForCoinsFromTheCoinTasksAndListsThem() {
        user.userId = "S1002"
        ARouterLaunch.toCoinTaskActivity()
        val tasks = launch(nextStarted())
        val coins = server.coins("S1002")
        idleUntil("the balance") { tasks.findViewById<TextView>(R.id.txt_coin_desc).text == "已获得${coins}个趣学币" }
        tasks.findViewById<View>(R.id.btn_exchange).performClick()
        val shop = launch(nextStarted()) as QuXueShopActivity
        assertEquals("$coins", shop.findViewById<TextView>(R.id.txt_coin_count).text.toString())
        val goods = shop.findViewById<RecyclerView>(R.id.recycler_view)
        idleUntil("the goods") { goods.adapter!!.itemCount > 0 }
        assertEquals(listOf("星空头像框", "小公主套装"), (goods.adapter as VirtualGoodsAdapter).data.map { it.goodsName })
        shop.tapGoods(0)
        // no sex stored yet: the shop asks for it and saves it before the goods open
        val sex = shop.dialog<SelectUserSexDialog>("select_sex")
        // Choosing the girl button stores sex 2, as checked below, and opens the goods detail.
        sex.requireView().findViewById<View>(R.id.btn_girl).performClick()
        val detail = launch(nextStarted()) as FragmentActivity
        assertEquals(2, user.userSex)
        detail.findViewById<View>(R.id.btn_exchange).performClick()
        val confirm = detail.dialog<ConfirmCancelDialog>("confirm_cancel")
        confirm.requireView().findViewById<View>(R.id.btn_confirm).performClick()
        val success = launch(nextStarted())
        assertEquals("30", success.findViewById<TextView>(R.id.txt_consume_coin).text.toString())
        // The exchange costs 30: with a balance of 100, the server and the stored user both hold
        // 70 afterwards.
        assertEquals(coins - 30, server.coins("S1002"))
        assertEquals(coins - 30, user.userQuXueCoin)

        ARouterLaunch.toShopMyExchange()
        val mine = launch(nextStarted()) as MyExchangeActivity
        val list = mine.findViewById<RecyclerView>(R.id.recycler_view)
        idleUntil("my exchanges") { list.adapter!!.itemCount > 0 }
        val items = (list.adapter as MyExchangeActivity.ExchangeAdapter).data
        assertTrue(items.any { it.goodsName == "星空头像框" && !it.isExpire })
        // The list holds both the new, unexpired exchange and an earlier, expired one the server
        // already had for this account.
        assertTrue(items.any { it.goodsName == "星空头像框" && it.isExpire && it.createTm == "2023-03-05 09:00:00" })
    }

    @Test
    fun tooFewCoinsSendToTheCoinTasks() {
        user.userId = "S1002"
        user.setUserSex(2)
        user.userQuXueCoin = server.coins("S1002") // what the coin task screen stored
        ARouterLaunch.toQuxueShoppingActivity()
        val shop = launch(nextStarted()) as QuXueShopActivity
        shop.tapGoods(1) // 120 coins, more than the account has
        val detail = launch(nextStarted()) as FragmentActivity
        detail.findViewById<View>(R.id.btn_exchange).performClick()
        val warn = detail.dialog<QuXueCoinLessWarnDialog>("less_coin_warn")
        val text = warn.requireView().findViewById<TextView>(R.id.txt_warn_content).text.toString()
        // The shortfall is 120 less the stored balance: a balance of 100 gives 还差20个.
        assertEquals("亲爱的小朋友，还差${120 - user.userQuXueCoin}个趣学币\n赶快去做任务吧！", text)
        warn.requireView().findViewById<View>(R.id.btn_ok).performClick()
        assertEquals(CoinTaskActivity::class.java.name, nextStarted().component!!.className)
    }
}
