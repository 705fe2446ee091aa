/*
 * Covers the AI preparation screens for user S1001. The first test opens a lesson's prepare
 * detail, then the book's lesson list, and checks the lessonId that tapping the second lesson
 * passes on. The second test works through a preparation homework map. The first step's practice
 * is answered, the server pays its coins, and its result is handed back to the map, which unlocks
 * the second step. The second step's practice is then answered the same way. Coin checks compare
 * the server balance with the balance read before the map opened.
 */
package student.ai

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import lib.student.arouter.ARouterLaunch
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import student.ai.prepare.detail.PrepareDetailActivity
import student.ai.prepare.index.AiPrepareIndexActivity
import student.ai.prepare.index.IndexLessonAdapter
import student.lesson.improve.homework.prepare.map.PrepareMapActivity
import student.lesson.improve.homework.prepare.practice.PreparePracticeActivity
import student.lesson.tickUntil
import student.main.AppTest

/** A lesson's AI preparation (as the learn card opens it), the book's list of prepare lessons and a preparation homework's map. */
@RunWith(RobolectricTestRunner::class)
class PrepareTest : AppTest() {
    @Test
    fun showsTheLessonPrepareAndTheBooksPrepareLessons() {
        user.userId = "S1001"
        ARouterLaunch.toAiPrepareDetailActivity(1, 1, 101)
        val detail = launch(nextStarted()) as PrepareDetailActivity
        // The lesson name appearing shows that the detail has loaded.
        idleUntil("the lesson") { detail.findViewById<TextView>(R.id.txt_lesson_name).text == "Hello" }
        assertEquals("Unit 1", detail.findViewById<TextView>(R.id.txt_lesson_num).text.toString())

        detail.tap(R.id.img_btn_all_lesson)
        val index = launch(nextStarted()) as AiPrepareIndexActivity
        val lessons = index.findViewById<RecyclerView>(R.id.recycler_view)
        // Waits for at least one item, since the adapter may exist before the lessons arrive.
        idleUntil("the lessons") { (lessons.adapter?.itemCount ?: 0) > 0 }
        assertEquals("英语三年级-上册", index.findViewById<TextView>(R.id.txt_title).text.toString())
        val adapter = lessons.adapter as IndexLessonAdapter
        assertEquals(listOf("Hello", "Colours"), adapter.data.map { it.lessonName })
        // Clicks position 1, the Colours lesson, which starts a screen carrying lessonId 102.
        adapter.getOnItemClickListener()!!.onItemClick(adapter, lessons, 1)
        assertEquals(102, nextStarted().getIntExtra("lessonId", 0))
    }

    @Test
    fun doesTheMapsFirstPartAndOpensTheNext() {
        user.userId = "S1001"
        // The balance before any part is done; each finished part adds 2 to it.
        val coins = server.coins("S1001")
        ARouterLaunch.toHomeworkPrepareMapActivity("5005")
        val map = launch(nextStarted()) as PrepareMapActivity
        idleUntil("the map") { map.findViewById<TextView>(R.id.txt_step_one).text == "看图选词" }
        assertEquals("Hello", map.findViewById<TextView>(R.id.txt_title).text.toString())
        map.tap(R.id.img_step_two_icon)
        // The second step stays locked until the first is finished, so tapping it only shows this
        // toast.
        assertEquals("学完前面的课程才能开启哦", ShadowToast.getTextOfLatestToast())

        map.tap(R.id.img_step_one_icon)
        // The intent is kept so that its result can be handed back to the map later.
        val parts = nextStarted()
        val practice = launch(parts) as PreparePracticeActivity
        for (word in listOf("hello", "goodbye")) { // each question's first option is the right word
            var option: TextView? = null
            tickUntil("the question of $word") { practice.findViewById<TextView>(R.id.txt_option_one)?.also { option = it }?.text?.toString() == word }
            // Looks through the whole window for a shown third or fourth option.
            val extra = find(practice.window.decorView) { (it.id == R.id.txt_option_three || it.id == R.id.txt_option_four) && it.isShown }
            assertTrue("a two-option question shows no third or fourth option", extra.isEmpty())
            option!!.performClick()
        }
        // The result shows 2 coins for the part, and the server balance must rise by the same 2.
        tickUntil("the part's result") { practice.findViewById<TextView>(R.id.txt_quxue_coin_tips)?.text?.toString() == "本次学习收获2 颗趣学币" }
        assertEquals(coins + 2, server.coins("S1001"))
        practice.tap(R.id.btn_close)
        // Closing the result sets RESULT_OK, which the map needs to unlock the next step.
        assertEquals(Activity.RESULT_OK, shadowOf(practice).resultCode)

        // Robolectric does not pass results back on its own, so the kept intent is returned to the
        // map with RESULT_OK.
        shadowOf(map).receiveResult(parts, Activity.RESULT_OK, null)
        // The lock image on step two is hidden once the map has handled the result.
        idleUntil("the next part open") { map.findViewById<View>(R.id.img_step_two_unlock).visibility == View.GONE }
        map.tap(R.id.img_step_two_icon)
        val next = nextStarted()
        // The second step passes part ids 2, 3 and 4 to its practice screen.
        assertEquals(listOf(2, 3, 4), next.getIntegerArrayListExtra("partIdList"))

        // a part of one question answered right scores in full
        val second = launch(next) as PreparePracticeActivity
        var option: TextView? = null
        // The fill-in question's first option holds the right answer, Hello.
        tickUntil("the fill-in question") { second.findViewById<TextView>(R.id.txt_option_one)?.also { option = it }?.text?.toString() == "Hello" }
        option!!.performClick()
        tickUntil("the part's result") { second.findViewById<TextView>(R.id.txt_quxue_coin_tips)?.text?.toString() == "本次学习收获2 颗趣学币" }
        // Two parts of 2 coins each leave the balance 4 above where it started.
        assertEquals(coins + 4, server.coins("S1001"))
    }
}
