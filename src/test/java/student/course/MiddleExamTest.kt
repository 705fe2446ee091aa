/*
 * Robolectric tests of the mid-term and final exam practice, running against the server that
 * AppTest sets up. The first test opens the exam-type list and checks which screen and extras the
 * second and third rows launch. It then drives the grammar screen's lifecycle by hand, answers a
 * sub-type's two questions (one of them wrongly), and finds the wrong one in the error practice.
 * The second test checks that the tenses screen's title bar gets top padding. The shown helper
 * picks the newest visible fragment of a type, and answer waits for a question, picks an option,
 * then advances the clock past the hand-in delay.
 */
package student.course

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import java.time.Duration
import lib.student.arouter.ARouterLaunch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import student.lesson.R
import student.lesson.activities.MiddleErrorSubActivity
import student.lesson.activities.MiddleExamActivity
import student.lesson.activities.MiddleExamTypes2Activity
import student.lesson.activities.MiddleExamTypesActivity
import student.lesson.activities.MiddleSubActivity
import student.lesson.assister.MiddleFinishedDialog
import student.lesson.fragment.middleExam.GrammSubFrag
import student.lesson.fragment.middleExam.GrammarDetailFrag
import student.lesson.fragment.middleExam.GrammarFrag
import student.main.AppTest

/** Mid-term/final exam practice (期中期末): the exam types (grammar and word types open one screen, the others another), a grammar content answered and handed in, its wrong question in the error practice. */
@RunWith(RobolectricTestRunner::class)
class MiddleExamTest : AppTest() {
    @Test
    fun listsTheExamTypesAndAGrammarContentIsAnsweredWithItsWrongQuestionPractisedAgain() {
        user.userId = "S1001"
        ARouterLaunch.toMiddleExamActivity("期中期末")
        val exam = launch(nextStarted()) as MiddleExamActivity
        assertEquals("期中期末", exam.findViewById<TextView>(R.id.tv_middle_exam_title).text.toString())
        val types = exam.findViewById<RecyclerView>(R.id.rlv_middle_type)
        // The list fills asynchronously from the server; four types are expected.
        idleUntil("the exam types") { types.adapter?.itemCount == 4 }
        // Laying out the list is what creates the view holders that
        // findViewHolderForAdapterPosition returns.
        types.layOut(480, 1600)
        fun open(position: Int) = types.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<android.view.View>(R.id.rl_middle_type).performClick()

        // The second row opens MiddleExamTypes2Activity with ENTER_TEXT 2, and the third opens
        // MiddleExamTypesActivity with 3.
        open(1)
        val reading = nextStarted()
        assertEquals(MiddleExamTypes2Activity::class.java.name, reading.component!!.className)
        assertEquals(2, reading.getIntExtra("ENTER_TEXT", 0))
        assertEquals("阅读专项", reading.getStringExtra("typeName"))
        open(2)
        val grammar = nextStarted()
        assertEquals(MiddleExamTypesActivity::class.java.name, grammar.component!!.className)
        assertEquals(3, grammar.getIntExtra("ENTER_TEXT", 0))

        // the grammar type: a sub-type's contents, its two questions answered (one wrong) and handed in
        val screen = Robolectric.buildActivity(MiddleExamTypesActivity::class.java, grammar).create().start().postCreate(null)
        val grammarTypes = screen.get()
        idleUntil("the sub-types, asked at start") { grammarTypes.shown<GrammarFrag>() != null }
        val first = grammarTypes.shown<GrammarFrag>()
        screen.resume().visible()
        // Identity inequality (!==) proves that resume added a new GrammarFrag and did not just
        // reuse the first one.
        idleUntil("the sub-types, asked again on resume") { grammarTypes.shown<GrammarFrag>().let { it != null && it !== first } }
        assertEquals(1, grammarTypes.supportFragmentManager.fragments.filterIsInstance<GrammarFrag>().size) // the earlier list is removed, not left hidden
        val subTypes = grammarTypes.shown<GrammarFrag>()!!.requireView().findViewById<RecyclerView>(R.id.rlv_grammar)
        subTypes.layOut(480, 800)
        val subType = subTypes.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("一般现在时", subType.findViewById<TextView>(R.id.tv_grammar_title).text.toString())
        // The click goes to the row's inner rlv_grammar view, not to the item root.
        subType.findViewById<View>(R.id.rlv_grammar).performClick()
        var contents: GrammarDetailFrag? = null
        idleUntil("the contents") { grammarTypes.shown<GrammarDetailFrag>().also { contents = it }?.view?.findViewById<TextView>(R.id.tv_grammar_detail_title)?.text == "一般现在时" }
        assertEquals(2, contents!!.requireView().findViewById<RecyclerView>(R.id.rlv_grammar_detail).adapter!!.itemCount)
        contents!!.requireView().findViewById<View>(R.id.btn_grammar_start).performClick()
        val questions = launch(nextStarted()) as MiddleSubActivity
        // Option A is picked for both questions: it is right for the first and wrong for the
        // second, which leaves exactly one question for the error practice.
        questions.answer("I ___ to school every day.", R.id.btn_choose_a_03)
        questions.answer("He ___ English on Monday.", R.id.btn_choose_a_03) // B is right
        idleUntil("the finished dialog") { (ShadowDialog.getLatestDialog() as? MiddleFinishedDialog)?.isShowing == true }
        assertEquals(1, questions.supportFragmentManager.fragments.filterIsInstance<GrammSubFrag>().size) // the answered question is removed, not left hidden

        // the wrong one, in the grammar type's error practice
        grammarTypes.tap(R.id.tv_middle_exam_right)
        val errors = launch(nextStarted()) as MiddleErrorSubActivity
        idleUntil("the wrong question") { errors.shown<GrammSubFrag>()?.view?.findViewById<TextView>(R.id.tv_content_03)?.text == "He ___ English on Monday." }
        assertEquals("错题库", errors.findViewById<TextView>(R.id.tv_error_title).text.toString())
    }

    @Test
    fun theTensesPracticesTitleBarSitsBelowTheStatusBar() {
        ARouterLaunch.toBaoweiGrammar()
        val tenses = launch(nextStarted())
        // A positive top padding shows that the title bar was pushed below the status bar.
        assertTrue(tenses.findViewById<View>(R.id.Top_View).paddingTop > 0)
    }

    /**
     * Among the fragments of type T, lastOrNull picks the most recently added one that is not
     * hidden and already has a view, or null while none does.
     */
    private inline fun <reified T : Fragment> FragmentActivity.shown(): T? =
        supportFragmentManager.fragments.filterIsInstance<T>().lastOrNull { !it.isHidden && it.view != null }

    /** Picks an option of the shown question (a three-option one: C shown, no D); the screen hands the answer in a second later. */
    private fun MiddleSubActivity.answer(question: String, option: Int) {
        var part: GrammSubFrag? = null
        idleUntil(question) { shown<GrammSubFrag>().also { part = it }?.view?.findViewById<TextView>(R.id.tv_content_03)?.text == question }
        // Checks the option layout for a three-option question: C is visible and D is not.
        assertTrue(part!!.requireView().findViewById<View>(R.id.btn_choose_c_03).isShown)
        assertFalse(part!!.requireView().findViewById<View>(R.id.btn_choose_d_03).isShown)
        part!!.requireView().findViewById<View>(option).performClick()
        // Advances the main looper by 1100 ms, just past the one-second delay before the answer is
        // handed in.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100))
    }
}
