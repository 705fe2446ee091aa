package student.course

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import lib.student.arouter.ARouterLaunch
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import student.lesson.R
import student.lesson.beans.SkipLessonData
import student.lesson.v2.book.lesson.module.ModuleListActivity
import student.main.AppTest
import student.main.activities.LessonMainActivity

/** J22: my course (the bought course book): its lessons, open ones lead to their modules, locked ones don't. */
@RunWith(RobolectricTestRunner::class)
class MyCourseTest : AppTest() {
    private fun lessons(levelId: Int, count: Int): RecyclerView {
        ARouterLaunch.toMyCourseDetailActivity(1, levelId, 0, "英语三年级")
        val course = launch(nextStarted()) as LessonMainActivity
        assertEquals("当前教材: 英语三年级", course.findViewById<TextView>(R.id.tvBookName).text.toString())
        val list = find(course.window.decorView) { it is RecyclerView }.first() as RecyclerView
        idleUntil("the lessons") { list.adapter?.itemCount == count }
        list.layOut(480, 800)
        return list
    }

    @Test
    fun opensAnUnlockedLessonsModulesAndKeepsALockedLevelsShut() {
        user.userId = "S1001" // level 1 of book 1 unlocked, level 2 not
        lessons(1, 3).findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val modules = nextStarted()
        assertEquals(ModuleListActivity::class.java.name, modules.component!!.className)
        assertEquals("102", (modules.getSerializableExtra("ENTER_DATA") as SkipLessonData).textId)

        lessons(2, 1).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        assertEquals("学习完 上个课程才能解锁哦～", ShadowToast.getTextOfLatestToast())
    }
}
