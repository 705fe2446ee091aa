package student.course

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import lib.student.arouter.ARouterLaunch
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import student.lesson.R
import student.lesson.activities.MiddleExamActivity
import student.lesson.activities.MiddleExamTypes2Activity
import student.lesson.activities.MiddleExamTypesActivity
import student.main.AppTest

/** J23: mid-term/final exam practice (期中期末): the exam types; grammar and word types open one screen, the others another. */
@RunWith(RobolectricTestRunner::class)
class MiddleExamTest : AppTest() {
    @Test
    fun listsTheExamTypesAndOpensEachKindsScreen() {
        user.userId = "S1001"
        ARouterLaunch.toMiddleExamActivity("期中期末")
        val exam = launch(nextStarted()) as MiddleExamActivity
        assertEquals("期中期末", exam.findViewById<TextView>(R.id.tv_middle_exam_title).text.toString())
        val types = exam.findViewById<RecyclerView>(R.id.rlv_middle_type)
        idleUntil("the exam types") { types.adapter?.itemCount == 4 }
        types.layOut(480, 1600)
        fun open(position: Int) = types.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<android.view.View>(R.id.rl_middle_type).performClick()

        open(1)
        val reading = nextStarted()
        assertEquals(MiddleExamTypes2Activity::class.java.name, reading.component!!.className)
        assertEquals(2, reading.getIntExtra("ENTER_TEXT", 0))
        assertEquals("阅读专项", reading.getStringExtra("typeName"))
        open(2)
        val grammar = nextStarted()
        assertEquals(MiddleExamTypesActivity::class.java.name, grammar.component!!.className)
        assertEquals(3, grammar.getIntExtra("ENTER_TEXT", 0))
    }
}
