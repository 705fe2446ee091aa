package student.lesson.jobs

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import lib.student.arouter.ARouterLaunch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import student.lesson.R
import student.lesson.activities.LessonContactActivity
import student.lesson.activities.LevelTbActivity
import student.main.AppTest

/** J21: sync textbooks (同步教材): the student's textbooks, opening one, removing one. */
@RunWith(RobolectricTestRunner::class)
class SyncBookTest : AppTest() {
    @Test
    fun showsTheStudentsTextbooksOpensAndRemovesOne() {
        user.userId = "S1001"
        ARouterLaunch.toSyncBookActivity("同步教材")
        val tb = launch(nextStarted()) as LevelTbActivity
        assertEquals("同步教材", tb.findViewById<TextView>(R.id.tv_dub_exam_title).text.toString())
        val grid = tb.findViewById<RecyclerView>(R.id.id_recyclerview)
        idleUntil("the textbooks") { grid.adapter!!.itemCount == 3 } // two books and the add cell
        assertTrue(tb.findViewById<View>(R.id.tv_dub_exam_right).isShown)
        grid.layOut(480, 800)
        val first = grid.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("人教版英语", first.findViewById<TextView>(R.id.tv_book_name).text.toString())
        assertEquals("三年级上册", first.findViewById<TextView>(R.id.tv_book_gradle).text.toString())
        first.findViewById<View>(R.id.iv_book_img).performClick()
        val book = nextStarted()
        assertEquals(LessonContactActivity::class.java.name, book.component!!.className)
        assertEquals(21, book.getIntExtra("bookid", 0))

        tb.tap(R.id.tv_dub_exam_right) // manage: delete marks on the books
        assertEquals("取消", tb.findViewById<TextView>(R.id.tv_dub_exam_right).text.toString())
        grid.layOut(480, 800)
        grid.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.mImage_delete).performClick()
        shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<View>(R.id.tvTarget_mText).performClick()
        idleUntil("the book removed") { grid.adapter!!.itemCount == 2 }
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast())
    }
}
