package student.ai

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import lib.student.arouter.ARouterLaunch
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import student.ai.prepare.detail.PrepareDetailActivity
import student.ai.prepare.index.AiPrepareIndexActivity
import student.ai.prepare.index.IndexLessonAdapter
import student.main.AppTest

/** J13: a lesson's AI preparation (as the learn card opens it) and the book's list of prepare lessons. */
@RunWith(RobolectricTestRunner::class)
class PrepareTest : AppTest() {
    @Test
    fun showsTheLessonPrepareAndTheBooksPrepareLessons() {
        user.userId = "S1001"
        ARouterLaunch.toAiPrepareDetailActivity(1, 1, 101)
        val detail = launch(nextStarted()) as PrepareDetailActivity
        idleUntil("the lesson") { detail.findViewById<TextView>(R.id.txt_lesson_name).text == "Hello" }
        assertEquals("Unit 1", detail.findViewById<TextView>(R.id.txt_lesson_num).text.toString())

        detail.tap(R.id.img_btn_all_lesson)
        val index = launch(nextStarted()) as AiPrepareIndexActivity
        val lessons = index.findViewById<RecyclerView>(R.id.recycler_view)
        idleUntil("the lessons") { (lessons.adapter?.itemCount ?: 0) > 0 }
        assertEquals("英语三年级-上册", index.findViewById<TextView>(R.id.txt_title).text.toString())
        val adapter = lessons.adapter as IndexLessonAdapter
        assertEquals(listOf("Hello", "Colours"), adapter.data.map { it.lessonName })
        adapter.getOnItemClickListener()!!.onItemClick(adapter, lessons, 1)
        assertEquals(102, nextStarted().getIntExtra("lessonId", 0))
    }
}
