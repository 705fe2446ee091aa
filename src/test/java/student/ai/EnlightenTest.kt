/*
 * Drives the enlightenment screens for students whose progress on the server differs. firstTheme
 * opens the theme list for toEnlightenThemeActivity(5, 9) and returns the first theme's row.
 * openLessonOne taps that row's first lesson and waits until the module names are shown. The tests
 * then check which modules and lessons are locked and hand in the song for coins, which opens the
 * story. They also read a finished lesson's report and follow a checked homework to its photo
 * preview. Each test sets user.userId before any screen loads, because the server answers by that
 * user.
 */
package student.ai

import android.Manifest
import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import java.time.Duration
import lib.student.arouter.ARouterLaunch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import student.grade.activities.PreviewUploadPhotoActivity
import student.lesson.R
import student.lesson.v2.enlighten.homework.check.EnlightenHomeworkCheckActivity
import student.lesson.v2.enlighten.learn.EnlightenLearnDetailActivity
import student.lesson.v2.enlighten.lesson.EnlightenLessonActivity
import student.lesson.v2.enlighten.lesson.dialog.EnlightenLearnReportDialog
import student.lesson.v2.enlighten.theme.EnlightenThemeActivity
import student.main.AppTest

/** Enlightenment themes and lessons (each opens after the one before), a module handed in, a lesson's report and the enlightenment homework (its photos). */
@RunWith(RobolectricTestRunner::class)
class EnlightenTest : AppTest() {
    /** The first theme of the enlightenment book 5, level 9, as the theme screen shows it to this user. */
    private fun firstTheme(userId: String): View {
        // Set before launching, so the theme screen loads this user's progress.
        user.userId = userId
        ARouterLaunch.toEnlightenThemeActivity(5, 9)
        val themes = launch(nextStarted()) as EnlightenThemeActivity
        val list = themes.findViewById<RecyclerView>(R.id.recycler_view)
        // Waits until the adapter is set, meaning the themes have loaded.
        idleUntil("the themes") { list.adapter != null }
        // Lays the list out at 1200 by 800 so that position 0 has a view holder to return.
        list.layOut(1200, 800)
        return list.findViewHolderForAdapterPosition(0)!!.itemView
    }

    private fun openLessonOne(theme: View): EnlightenLessonActivity {
        theme.findViewById<View>(R.id.layout_lesson_one).performClick()
        val lesson = launch(nextStarted()) as EnlightenLessonActivity
        // The story module's name appearing shows that the lesson's modules have loaded.
        idleUntil("the modules") { lesson.findViewById<TextView>(R.id.txt_story_name).text == "故事" }
        return lesson
    }

    @Test
    fun opensTheFirstLessonAndItsFirstModuleOnly() {
        val theme = firstTheme("S1001")
        assertEquals("Theme 1 Animals", theme.findViewById<TextView>(R.id.txt_theme_name).text.toString())
        theme.findViewById<View>(R.id.layout_lesson_two).performClick()
        // The second lesson stays locked until the first is done, so tapping it only shows this
        // toast.
        assertEquals("课程未解锁", ShadowToast.getTextOfLatestToast())

        val lesson = openLessonOne(theme)
        lesson.tap(R.id.img_btn_story)
        // Only the first module is open: the story waits for the song, and the report waits for
        // all modules.
        assertEquals("完成上一个模块就能解锁啦", ShadowToast.getTextOfLatestToast())
        lesson.tap(R.id.img_btn_learn_report)
        assertEquals("完成全部模块才可以查看学习报告哦", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun handsInTheLessonsSongAndOpensTheStory() {
        // Recording and storage permissions are granted up front, so the song screen gets no
        // permission prompt.
        shadowOf(RuntimeEnvironment.getApplication())
            .grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // The balance before, for comparison once the song is handed in.
        val coins = server.coins("S1004")
        val lesson = openLessonOne(firstTheme("S1004"))
        lesson.tap(R.id.img_btn_song)
        val song = nextStarted()
        val learn = launch(song) as EnlightenLearnDetailActivity
        var end: Fragment? = null
        idleUntil("the song to end and be handed in") { // the song plays on the looper's clock
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
            learn.supportFragmentManager.findFragmentByTag("enlighten_learn_end").also { end = it } != null
        }
        // The end fragment's argument and the server balance agree: handing in the song pays 5
        // coins.
        assertEquals(5, end!!.requireArguments().getInt("quxueCoin"))
        assertEquals(coins + 5, server.coins("S1004"))
        shadowOf(lesson).receiveResult(song, Activity.RESULT_CANCELED, null) // the lesson reloads on any return
        idleUntil("the story open") {
            // createdFromResId identifies the status image; the doing image marks the story as now
            // open.
            lesson.findViewById<ImageView>(R.id.img_story_status).drawable?.let { shadowOf(it).createdFromResId } == R.mipmap.sl_enlighten_lesson_status_doing
        }
        lesson.tap(R.id.img_btn_story)
        // The story now starts a learn detail screen instead of showing the lock toast.
        assertEquals(EnlightenLearnDetailActivity::class.java.name, nextStarted().component!!.className)
    }

    @Test
    fun showsAFinishedLessonsReport() {
        val lesson = openLessonOne(firstTheme("S1002")) // S1002 played all four modules of the lesson
        lesson.tap(R.id.img_btn_learn_report)
        var report: View? = null
        idleUntil("the report") {
            report = (lesson.supportFragmentManager.findFragmentByTag("enlighten_learn_report") as? EnlightenLearnReportDialog)?.view
            // The word count appearing shows that the report dialog has filled in its data.
            report?.findViewById<TextView>(R.id.txt_word_statistical)?.text == "已学习2个，共2个"
        }
        // The words are each followed by three spaces.
        assertEquals("cat   dog   ", report!!.findViewById<TextView>(R.id.txt_word_content).text.toString())
        assertEquals("已学习1个，共1个", report!!.findViewById<TextView>(R.id.txt_sentence_statistical).text.toString())
        assertEquals("3次", report!!.findViewById<TextView>(R.id.txt_speak_count_statistical).text.toString())
        assertEquals("10min", report!!.findViewById<TextView>(R.id.txt_time_statistical).text.toString())
    }

    @Test
    fun showsACheckedHomeworksCorrection() {
        user.userId = "S1001"
        ARouterLaunch.toEnlightenHomeworkDetailActivity(5003)
        val detail = launch(nextStarted())
        // The homework's name appearing shows that its detail has loaded.
        idleUntil("the homework") { detail.findViewById<TextView>(R.id.txt_homework_name).text == "Unit 2 跟读" }
        // A checked homework's button offers to view the correction instead of doing the work.
        assertEquals("查看批改", detail.findViewById<TextView>(R.id.btn_do_homework).text.toString())
        detail.tap(R.id.btn_do_homework)
        val check = launch(nextStarted()) as EnlightenHomeworkCheckActivity
        val photos = check.findViewById<RecyclerView>(R.id.recycler_view)
        idleUntil("the teacher's photos") { photos.adapter != null }
        photos.layOut(480, 800)
        photos.findViewHolderForAdapterPosition(0)!!.itemView.performClick() // the photo preview opens with the photos
        val preview = launch(nextStarted()) as PreviewUploadPhotoActivity
        assertFalse(preview.isFinishing)
        // The preview opens on the homework's two photos.
        assertEquals(2, preview.findViewById<ViewPager>(R.id.viewPager).adapter!!.count)
    }
}
