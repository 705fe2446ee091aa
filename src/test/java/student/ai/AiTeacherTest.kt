/*
 * Walks a student through the AI teacher index opened with toAiTeacherIndexActivity(1, 1). The
 * second module starts locked, while the first opens AiCorrectActivity. Answering both words there
 * brings up a finish fragment whose continue button closes that screen with RESULT_OK. Handing
 * that result back to the index makes the second module open GameDetailActivity.
 */
package student.ai

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import lib.student.arouter.ARouterLaunch
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import student.ai.teacher.correct.AiCorrectActivity
import student.ai.teacher.game.detail.GameDetailActivity
import student.ai.teacher.index.AiTeacherIndexActivity
import student.main.AppTest

/** The AI teacher's lesson modules (as the coin task list opens them); correcting mistakes opens the next one. */
@RunWith(RobolectricTestRunner::class)
class AiTeacherTest : AppTest() {
    @Test
    fun correctsTheMistakesWhichUnlocksTheNextModule() {
        user.userId = "S1001"
        ARouterLaunch.toAiTeacherIndexActivity(1, 1)
        val index = launch(nextStarted()) as AiTeacherIndexActivity
        idleUntil("the lesson") { index.findViewById<TextView>(R.id.txt_lesson_name).text == "Hello" }
        assertEquals("Unit 1", index.findViewById<TextView>(R.id.txt_lesson_num).text.toString())
        index.tap(R.id.img_btn_module_two)
        // Tapping a locked module only shows this toast.
        assertEquals("完成上一个模块就可以解锁啦", ShadowToast.getTextOfLatestToast())

        index.tap(R.id.img_btn_module_one)
        val correct = launch(nextStarted()) as AiCorrectActivity
        // Each option is tapped only once its word is shown, so the second tap can't land on the
        // first question.
        for ((word, option) in listOf("hello" to R.id.llChoose1, "goodbye" to R.id.llChoose2)) {
            idleUntil("the word $word") { find(correct.window.decorView) { it is TextView && it.text == word && it.isShown }.isNotEmpty() }
            correct.tap(option)
        }
        // The finish fragment is looked up by its tag once both answers are in.
        idleUntil("the finish") { correct.supportFragmentManager.findFragmentByTag("finish_correct") != null }
        val finish = correct.supportFragmentManager.findFragmentByTag("finish_correct")!!
        finish.requireView().findViewById<View>(R.id.mButn_Continue).performClick()
        idleUntil("the correct screen to close") { correct.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(correct).resultCode)

        // Robolectric does not deliver activity results itself: receiveResult hands the index the
        // recorded request intent with RESULT_OK.
        shadowOf(index).receiveResult(shadowOf(index).nextStartedActivityForResult.intent, Activity.RESULT_OK, null)
        idleUntil("the next module to open") {
            // The tap is repeated inside the wait, because the module unlocks only once the index
            // has handled the result.
            index.tap(R.id.img_btn_module_two)
            shadowOf(index).peekNextStartedActivity()?.component?.className == GameDetailActivity::class.java.name
        }
    }
}
