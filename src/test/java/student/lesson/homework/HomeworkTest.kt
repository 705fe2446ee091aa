/*
 * Covers a learn card's homework from start to end. It opens the homework from the main screen's
 * card, reads and hands in a word practice, and shows the teacher's check with its photos. It also
 * runs a two-question test homework and a homework's AI analysis with its AI practice. The @Before
 * step makes both words' sounds fail to load and the microphone give silence, so every word scores
 * 0. Waits use idleUntil, or tickUntil where players, the recorder and dialogs need the main
 * looper's clock to move. Results are checked on screen and in the server's records: coins,
 * uploaded recordings and test scores.
 */
package student.lesson.homework

import android.Manifest
import android.app.Activity
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.webkit.WebView
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.google.android.material.tabs.TabLayout
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration
import lib.common.utils.VoicePlayerTool
import lib.voice.VoiceScoreTool
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAudioRecord
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import student.grade.activities.HomeworkCheckActivity
import student.grade.activities.HomeworkDetailActivity
import student.grade.activities.PreviewUploadPhotoActivity
import student.lesson.activities.TestResultActivity
import student.lesson.assister.HomeworkAiResultDialog
import student.lesson.activities.TestWorkActivity
import student.lesson.fragment.testWork.Fragment5
import student.lesson.R
import student.lesson.v2.learn.detail.LearnDetailActivity
import student.lesson.v2.learn.practice.fragment.Part1Fragment
import student.lesson.recordAndStop
import student.lesson.soundAndMicrophone
import student.lesson.tickUntil
import student.main.AppTest

/** A learn card's homework: its module practice (words read, scored and handed in), and the teacher's check; a test homework; a homework's analysis and its AI practice. */
@RunWith(RobolectricTestRunner::class)
class HomeworkTest : AppTest() {
    @Before
    fun wordsAndMicrophone() {
        // the player's speed setting is missing here: the words' sounds fail to load, as a bad address would
        soundAndMicrophone("hello", "goodbye")
    }

    /** The homework of the learn card on home tab [tab], opened as the card does. */
    private fun cardHomework(tab: Int): HomeworkDetailActivity {
        // These user settings are in place before the route starts the main screen;
        // learnTaskCardStatus 1 gives the home with learn-card tabs that the wait below expects.
        user.firstLaunchStatus = false
        user.userId = "S1001"
        user.learnTaskCardStatus = 1
        ARouter.getInstance().build("/main/a").navigation()
        val main = launch(nextStarted())
        val tabs = main.findViewById<TabLayout>(R.id.tab_layout)
        idleUntil("the learn cards") { tabs.tabCount == 2 }
        tabs.getTabAt(tab)!!.select()
        var card: View? = null
        idleUntil("the card's homework") {
            // find returns every view with id tak_1, and the tab index picks one of them.
            // getOrNull keeps the wait going while fewer are present, and ll_parent only counts
            // once its click listener is set.
            card = find(main.window.decorView) { it.id == R.id.tak_1 }.getOrNull(tab)?.findViewById(R.id.ll_parent)
            card?.hasOnClickListeners() == true
        }
        card!!.performClick()
        val detail = launch(nextStarted()) as HomeworkDetailActivity
        // btnOpen is enabled only after the homework loads, so callers can read the task name and
        // button text at once.
        idleUntil("the homework") { detail.findViewById<View>(R.id.btnOpen).isEnabled }
        return detail
    }

    /** Reads the shown word: record, stop, wait for the engine's score. */
    private fun readWord(part: Part1Fragment, record: View) {
        recordAndStop(record)
        // The score text ends in 分 once it is shown, and mIsRecording must also be false, so the
        // next step never starts while the part is still recording.
        tickUntil("the score") { part.requireView().findViewById<TextView>(R.id.tvVoiceScore).text.endsWith("分") && !part.mIsRecording }
    }

    @Test
    fun opensTheCardsHomeworkAndScoresAWord() {
        val detail = cardHomework(0)
        assertEquals("Unit 1 跟读", detail.findViewById<TextView>(R.id.tvTaskName).text.toString())
        assertEquals("开始巩固", detail.findViewById<TextView>(R.id.btnOpen).text.toString())
        detail.tap(R.id.btnOpen)
        val practice = launch(nextStarted()) as LearnDetailActivity
        var part: Part1Fragment? = null
        idleUntil("the word practice") {
            part = practice.supportFragmentManager.findFragmentById(R.id.practice_container) as? Part1Fragment
            part?.view != null
        }
        assertEquals("单词跟读", practice.findViewById<TextView>(R.id.txt_title).text.toString())
        assertEquals("hello", part!!.requireView().findViewById<TextView>(R.id.tvWord).text.toString())
        val record = part!!.requireView().findViewById<View>(R.id.ivVoiceRecord)
        // The coins are read before the practice so the award can be checked as a difference.
        val coins = server.coins("S1001")
        readWord(part!!, record)
        assertEquals("0分", part!!.requireView().findViewById<TextView>(R.id.tvVoiceScore).text.toString()) // the microphone gives silence
        nextWord(part!!)
        // The swipe changes the word through the looper, so the new word is awaited before the
        // same record button is used again.
        tickUntil("the next word") { part!!.requireView().findViewById<TextView>(R.id.tvWord).text == "goodbye" }
        readWord(part!!, record)
        nextWord(part!!) // the last word: the recordings go to the OSS store and the module is handed in
        var end: Fragment? = null
        tickUntil("the module's end") { practice.supportFragmentManager.findFragmentByTag("learn_end").also { end = it } != null }
        assertEquals(10, end!!.requireArguments().getInt("quxueCoin")) // the module's coins, the first time it is finished
        // The check uses >= because the server total also takes the card node's award on top of
        // the module's 10.
        assertTrue(server.coins("S1001") >= coins + 10) // and the card node's, as it was the card's last module
        // The server keeps the module's recordings as one comma-joined string. Empty pieces are
        // dropped so a stray comma does not count, which leaves one recording per word.
        val recordings = server.lastPartAudio("S1001")!!.split(",").filter { it.isNotEmpty() }
        assertEquals(2, recordings.size)
        for (url in recordings) assertTrue((URL(url).openConnection() as HttpURLConnection).responseCode == 200)
    }

    /** Swipes the practice left, once the score dialog has closed. */
    private fun nextWord(part: Part1Fragment) {
        tickUntil("the score dialog to close") { part.parentFragmentManager.findFragmentByTag("score_dialog") == null }
        val box = part.requireView().findViewById<View>(R.id.ll_container)
        val down = SystemClock.uptimeMillis()
        // A DOWN at x 300 followed 50 ms later by a MOVE to x 100 is a 200 px drag to the left; no
        // UP is sent.
        box.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 300f, 100f, 0))
        box.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_MOVE, 100f, 100f, 0))
    }

    @Test
    fun showsTheTeachersCheckAndItsPhotos() {
        val detail = cardHomework(1)
        assertEquals("Unit 2 跟读", detail.findViewById<TextView>(R.id.tvTaskName).text.toString())
        assertEquals("查看批改", detail.findViewById<TextView>(R.id.btnOpen).text.toString())
        detail.tap(R.id.btnOpen)
        val check = launch(nextStarted()) as HomeworkCheckActivity
        assertEquals("95分", check.findViewById<TextView>(R.id.tvScore).text.toString())
        assertEquals("读得很好，继续加油！", check.findViewById<TextView>(R.id.tvTeacherComment).text.toString())
        assertEquals("12s", check.findViewById<TextView>(R.id.tvVoiceTime).text.toString())
        val photos = check.findViewById<RecyclerView>(R.id.mRecycle_View)
        assertEquals(2, photos.adapter!!.itemCount)
        photos.layOut(480, 800)
        // The check holds two photos. Clicking the second one passes the whole list as ENTER_DATA,
        // so index 1 is that photo's address.
        photos.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val preview = nextStarted()
        assertEquals(PreviewUploadPhotoActivity::class.java.name, preview.component!!.className)
        assertEquals(server.baseUrl() + "files/check/5003-2.jpg", preview.getStringArrayListExtra("ENTER_DATA")!![1])
    }

    /** Picks [word] in the test's current question and goes on (the button takes one tap a second). */
    private fun answer(test: TestWorkActivity, number: String, word: String) {
        var question: Fragment5? = null
        idleUntil("question $number") {
            // Each question is a Fragment5 in flLearn. The wait also needs the question number, so
            // the previous question's fragment is never answered a second time.
            question = test.supportFragmentManager.findFragmentById(R.id.flLearn) as? Fragment5
            question?.view != null && test.findViewById<TextView>(R.id.txt_question_number).text == number
        }
        // single() fails if the word is on no button or on more than one.
        find(question!!.requireView()) { it is Button && it.text == word }.single().performClick()
        // The sleep lets real time pass before the next button is tapped, as the button takes only
        // one tap a second.
        Thread.sleep(1000)
        question!!.requireView().findViewById<View>(R.id.btn_test_next5).performClick()
    }

    @Test
    fun handsInATestHomeworkAndShowsItsResult() {
        user.userId = "S1001"
        // The detail route takes the homework id as the string extra ENTER_TEXT.
        ARouter.getInstance().build("/grade/work/detail/a").withString("ENTER_TEXT", "5004").navigation()
        val detail = launch(nextStarted()) as HomeworkDetailActivity
        idleUntil("the homework") { detail.findViewById<View>(R.id.btnOpen).isEnabled }
        assertEquals("Unit 1 小测", detail.findViewById<TextView>(R.id.tvTaskName).text.toString())
        detail.tap(R.id.btnOpen)
        val test = launch(nextStarted()) as TestWorkActivity
        answer(test, "1/2", "hello") // right: 你好
        answer(test, "2/2", "red") // wrong: 再见
        val result = launch(nextStarted()) as TestResultActivity
        idleUntil("the result") { result.findViewById<TextView>(R.id.tv_test_name).text == "Unit 1 小测" }
        // One of the two answers is right, so the server records 1 / 2 = 50.
        assertEquals(50, server.testScore("S1001", "5004"))
        // the score is shown by the report page of this homework and user
        val report = shadowOf(result.findViewById<WebView>(R.id.wv_test_result)).lastLoadedUrl
        assertTrue(report.startsWith("https://")) // the page carries the user's id: not over cleartext
        assertTrue(report.contains("homeworkId=5004&sid=S1001"))
    }

    /** Picks [answer] in the AI practice's current question (it goes on a second later). */
    private fun choose(practice: Activity, number: String, answer: String) {
        tickUntil("question $number") { practice.findViewById<TextView>(R.id.tvPage)?.text == number }
        // Each question has three options, so the fourth choice view must be hidden.
        assertFalse(practice.findViewById<View>(R.id.tvChoose4).isShown) // three options: no fourth
        val texts = listOf(R.id.tvChoose1, R.id.tvChoose2, R.id.tvChoose3).map { practice.findViewById<TextView>(it) }
        // indexOfFirst gives -1 when no option matches; the row lookup below then throws, so a
        // missing answer can never click a wrong row.
        val option = texts.indexOfFirst { it.text.toString() == answer }
        val row = practice.findViewById<View>(listOf(R.id.rlChoose1, R.id.rlChoose2, R.id.rlChoose3)[option])
        assertTrue(generateSequence(texts[option].parent) { it.parent }.any { it === row }) // the text sits in the row it taps
        row.performClick()
    }

    @Test
    fun showsAHomeworksAnalysisAndDoesItsAiPractice() {
        // Any player handed an empty address throws IOException when its data source is set.
        ShadowMediaPlayer.addException(DataSource.toDataSource(""), IOException("no sound")) // the AI guide's voices: none stored
        user.userId = "S1001"
        ARouter.getInstance().build("/grade/work/detail/a").withString("ENTER_TEXT", "5006").navigation()
        val detail = launch(nextStarted()) as HomeworkDetailActivity
        idleUntil("the homework") { detail.findViewById<View>(R.id.btnOpen).isEnabled }
        assertEquals(View.VISIBLE, detail.findViewById<View>(R.id.btn_open_ai).visibility)
        detail.tap(R.id.btn_open_ai)
        // The analysis is a plain Dialog, taken from ShadowDialog as the latest one shown.
        idleUntil("the homework's analysis") { ShadowDialog.getLatestDialog()?.isShowing == true }
        val analysis = ShadowDialog.getLatestDialog()
        val panel = analysis.findViewById<View>(R.id.ll_homework_detail)
        // The panel appears only after the GIF has played on the looper's clock, so the test waits
        // with tickUntil and not idleUntil.
        tickUntil("the analysis panel, after the GIF") { panel.visibility == View.VISIBLE }
        assertEquals("50%", analysis.findViewById<TextView>(R.id.tv_homework_ai_current).text.toString())
        assertEquals("1min35s", analysis.findViewById<TextView>(R.id.tv_homework_ai_time).text.toString())
        assertEquals("问候语巩固", analysis.findViewById<TextView>(R.id.tv_module_name1).text.toString())
        assertEquals("问候语巩固", analysis.findViewById<TextView>(R.id.tv_homework_ai_grasp_type0).text.toString())
        assertEquals("问候语还需要多练习，AI老师为你准备了专项练习", analysis.findViewById<TextView>(R.id.tv_ai_content).text.toString())
        // Only one module needs practice, so the second module name is hidden.
        assertEquals(View.GONE, analysis.findViewById<View>(R.id.tv_module_name2).visibility)

        analysis.findViewById<View>(R.id.btn_ai_subject).performClick() // a second GIF, then the AI practice
        // The analysis dialog closes when the AI practice starts, and that start also waits on
        // looper time.
        tickUntil("the AI practice") { !analysis.isShowing }
        // The practice activity is not named here; choose finds its views by id on whatever
        // activity started.
        val practice = launch(nextStarted())
        choose(practice, "1/2", "你好")
        choose(practice, "2/2", "谢谢")
        tickUntil("the AI practice's result") { ShadowDialog.getLatestDialog() is HomeworkAiResultDialog }

        // A fresh detail activity, built with createIntent from the first one, loads the homework
        // from the server again to read its new state.
        val again = launch(HomeworkDetailActivity::class.java, HomeworkDetailActivity.createIntent(detail, "5006", ""))
        idleUntil("the homework again") { again.findViewById<View>(R.id.btnOpen).isEnabled }
        assertEquals(View.GONE, again.findViewById<View>(R.id.btn_open_ai).visibility) // the AI practice is done
    }
}
