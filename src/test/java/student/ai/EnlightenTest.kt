package student.ai

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import lib.student.arouter.ARouterLaunch
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import student.lesson.R
import student.lesson.v2.enlighten.homework.check.EnlightenHomeworkCheckActivity
import student.lesson.v2.enlighten.lesson.EnlightenLessonActivity
import student.lesson.v2.enlighten.theme.EnlightenThemeActivity
import student.main.AppTest

/** J12: enlightenment themes and lessons (each opens after the one before) and the enlightenment homework. */
@RunWith(RobolectricTestRunner::class)
class EnlightenTest : AppTest() {
    @Test
    fun opensTheFirstLessonAndItsFirstModuleOnly() {
        user.userId = "S1001"
        ARouterLaunch.toEnlightenThemeActivity(5, 9)
        val themes = launch(nextStarted()) as EnlightenThemeActivity
        val list = themes.findViewById<RecyclerView>(R.id.recycler_view)
        idleUntil("the themes") { list.adapter != null }
        list.layOut(1200, 800)
        val theme = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("Theme 1 Animals", theme.findViewById<TextView>(R.id.txt_theme_name).text.toString())
        theme.findViewById<View>(R.id.layout_lesson_two).performClick()
        assertEquals("课程未解锁", ShadowToast.getTextOfLatestToast())

        theme.findViewById<View>(R.id.layout_lesson_one).performClick()
        val lesson = launch(nextStarted()) as EnlightenLessonActivity
        idleUntil("the modules") { lesson.findViewById<TextView>(R.id.txt_story_name).text == "故事" }
        lesson.tap(R.id.img_btn_story)
        assertEquals("完成上一个模块就能解锁啦", ShadowToast.getTextOfLatestToast())
        lesson.tap(R.id.img_btn_learn_report)
        assertEquals("完成全部模块才可以查看学习报告哦", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun showsACheckedHomeworksCorrection() {
        user.userId = "S1001"
        ARouterLaunch.toEnlightenHomeworkDetailActivity(5003)
        val detail = launch(nextStarted())
        idleUntil("the homework") { detail.findViewById<TextView>(R.id.txt_homework_name).text == "Unit 2 跟读" }
        assertEquals("查看批改", detail.findViewById<TextView>(R.id.btn_do_homework).text.toString())
        detail.tap(R.id.btn_do_homework)
        assertEquals(EnlightenHomeworkCheckActivity::class.java.name, nextStarted().component!!.className)
    }
}
