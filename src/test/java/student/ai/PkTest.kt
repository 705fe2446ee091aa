package student.ai

import android.os.Looper
import android.os.Parcel
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import lib.student.arouter.ARouterLaunch
import lib.student.dialog.ConfirmCancelDialog
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import student.ai.pk.activities.FindOpponentActivity
import student.ai.pk.activities.PKMainActivity
import student.ai.pk.activities.RankingListActivity
import student.ai.pk.adapter.PkAnswerAdapter
import student.ai.pk.adapter.PkRankingListAdapter
import student.ai.pk.fragment.FindOpponentFragment
import student.ai.pk.fragment.StartGameFragment
import student.main.AppTest

/** The AI teacher's PK challenge (paid with coins, an opponent matched, the questions raced for points, the result handed in) and the class's PK ranking. */
@RunWith(RobolectricTestRunner::class)
class PkTest : AppTest() {
    @Test
    fun paysForThePkMatchesAnOpponentAndShowsTheClassRanking() {
        user.userId = "S1002"
        ARouterLaunch.toAiTeacherIndexActivity(0, 0)
        val index = launch(nextStarted())
        idleUntil("the lesson") { index.findViewById<TextView>(R.id.txt_lesson_name).text == "My classroom" }
        index.tap(R.id.img_btn_only_one)
        val pk = launch(nextStarted()) as PKMainActivity

        pk.tap(R.id.iv_pk_start)
        idleUntil("the price") { pk.supportFragmentManager.findFragmentByTag("confirm_cancel") != null }
        val confirm = pk.supportFragmentManager.findFragmentByTag("confirm_cancel") as ConfirmCancelDialog
        assertEquals("开启挑战将消耗5 个趣学币", find(confirm.requireView()) { it is TextView && it.text.contains("趣学币") }
            .map { (it as TextView).text.toString() }.single())
        val coins = server.coins("S1002")
        confirm.requireView().findViewById<View>(R.id.btn_confirm).performClick()
        val match = launch(nextStarted()) as FindOpponentActivity
        // the match, classmates' heads too, is written out as the system keeps a screen in the background
        var matching: FindOpponentFragment? = null
        idleUntil("the match") { (match.supportFragmentManager.findFragmentById(R.id.fragment_layout) as? FindOpponentFragment).also { matching = it } != null }
        Parcel.obtain().writeBundle(matching!!.requireArguments())
        idleUntil("the opponent") { match.findViewById<TextView>(R.id.tv_opponent_username)?.text == "机器人小智" }
        assertEquals(coins - 5, server.coins("S1002"))

        // the race: answer each question right at once while the clock runs
        val answered = mutableSetOf<String>()
        idleUntil("both answers scored") {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
            val view = (match.supportFragmentManager.findFragmentById(R.id.fragment_layout) as? StartGameFragment)?.view
                ?: return@idleUntil false
            val stems = view.findViewById<TextView>(R.id.tv_show_text).text.toString()
            val options = view.findViewById<RecyclerView>(R.id.rv_answer).adapter as PkAnswerAdapter
            if (options.itemCount == 4 && stems in listOf("书桌", "椅子") && answered.add(stems)) {
                options.getOnItemClickListener()!!.onItemClick(options, view, if (stems == "书桌") 0 else 1)
            }
            // a right answer given at once earns the full 10 points
            answered.size == 2 && view.findViewById<TextView>(R.id.tv_my_total_score).text == "20"
        }
        // the answers go to the OSS store, the result to the server: a win pays the lesson's 10 coins
        idleUntil("the win") {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
            match.supportFragmentManager.findFragmentById(R.id.fragment_layout)!!.childFragmentManager.findFragmentByTag("task_finish") != null
        }
        assertEquals(coins - 5 + 10, server.coins("S1002"))

        pk.tap(R.id.tvTopRight)
        val ranking = launch(nextStarted()) as RankingListActivity
        val list = ranking.findViewById<RecyclerView>(R.id.recycler_view)
        val ranked = list.adapter as PkRankingListAdapter
        idleUntil("the ranking") { ranked.data.isNotEmpty() }
        assertEquals(listOf("王小红"), ranked.data.map { it.name })
        assertEquals(View.VISIBLE, list.visibility)
    }
}
