/*
 * Walks through dubbing: the dub list, a video's lines, and liking and dubbing from the detail
 * screen. It also covers the draft kept on leaving and a finished dub that is uploaded, listed in
 * my dubs and deleted. The @Before step sets the user ids, gives every media source a 4500 ms
 * duration and makes the microphone give silence, so a recorded line scores 0. The pages of the
 * list screens are fragments tagged f0, f1 and so on, which the tests look up by tag before
 * reading their RecyclerView. The FFmpeg steps cannot run here, so the upload test writes the file
 * they would hand on by itself.
 */
package student.course

import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import java.io.File
import java.net.URL
import lib.student.arouter.ARouterLaunch
import lib.student.beans.dub.DubSentenceInfo
import lib.voice.VoiceScoreTool
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import student.lesson.silentMicrophone
import student.lesson.tickUntil
import student.main.AppTest
import student.user.R
import student.user.v2.dub.detail.DubVideoDetailActivity
import student.user.v2.dub.my.MyDubListActivity
import student.user.v2.dub.preview.UserDubPreviewActivity
import student.user.v2.dub.user.UserDubActivity
import student.user.v2.dub.user.UserDubAdapter

/** Dubbing: the dub list opens a video; its lines, recorded and scored from the dub detail, the draft, the upload and my dubs. */
@RunWith(RobolectricTestRunner::class)
class UserDubTest : AppTest() {
    @Before
    fun storedUserAndMicrophone() {
        user.userId = "S1001"
        user.setUID("1001")
        // Every source the shadow player prepares reports a 4500 ms duration and no preparation
        // delay, so a clip ends once the looper has moved 4.5 seconds on.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(4500, 0) }
        silentMicrophone()
    }

    @Test
    fun dubListOpensTheTappedVideo() {
        ARouterLaunch.toDubListActivity()
        val dubs = launch(nextStarted()) as FragmentActivity
        var list: RecyclerView? = null
        idleUntil("the first type's videos") {
            // The list sits in the page fragment tagged f0, which can be missing at first, so the
            // lookup runs again on each poll and the result is kept in list for the click below.
            list = dubs.supportFragmentManager.findFragmentByTag("f0")?.view?.findViewById(R.id.recycler_view)
            (list?.adapter?.itemCount ?: 0) == 2
        }
        // Row 1 needs a bound holder before it can be clicked, so the list is laid out first.
        list!!.layOut(480, 2000)
        list!!.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val detail = nextStarted()
        assertEquals(DubVideoDetailActivity::class.java.name, detail.component!!.className)
        assertEquals(32, detail.getIntExtra("videoId", 0))
    }

    @Test
    fun showsTheVideosLinesToDub() {
        ARouterLaunch.toUserDubActivity(31, -1)
        val dub = launch(nextStarted()) as UserDubActivity
        val lines = dub.findViewById<RecyclerView>(R.id.recycler_view)
        idleUntil("the lines") { lines.adapter?.itemCount == 2 }
        lines.layOut(480, 1600)
        val second = lines.findViewHolderForAdapterPosition(1)!!.itemView
        assertEquals("Nice to meet you.", second.findViewById<TextView>(R.id.txt_sentence).text.toString())
        assertEquals("很高兴见到你。", second.findViewById<TextView>(R.id.txt_sentence_chinese).text.toString())
        assertEquals("/2", second.findViewById<TextView>(R.id.txt_sentence_count).text.toString())
    }

    @Test
    fun likesThenRecordsAndScoresALineAndKeepsTheDraft() {
        ARouterLaunch.toDubVideoDetailActivity(31, 1)
        val opened = nextStarted()
        var detail = launch(opened) as DubVideoDetailActivity
        // likes is a lambda that reads detail each time, because detail is replaced below and the
        // later check must see the new activity.
        val likes = { detail.findViewById<TextView>(R.id.txt_like_count).text.toString() }
        idleUntil("the video") { detail.findViewById<TextView>(R.id.txt_title).text == "Hello Friends" }
        // The starting count is taken only after the video loads, so the check works whatever
        // number the server begins with.
        val before = likes().toInt()
        detail.tap(R.id.img_like)
        idleUntil("the like") { likes() == "${before + 1}" }
        // Launching the same intent again builds a fresh activity, so the kept count has to come
        // back from the server and not from the old views.
        detail = launch(opened) as DubVideoDetailActivity // the stand-in keeps the like
        idleUntil("the video again") { detail.findViewById<TextView>(R.id.txt_title).text == "Hello Friends" }
        assertEquals("${before + 1}", likes())

        detail.tap(R.id.btn_dub)
        val dub = launch(nextStarted()) as UserDubActivity
        val lines = dub.findViewById<RecyclerView>(R.id.recycler_view)
        idleUntil("the lines") { lines.adapter?.itemCount == 2 }
        lines.layOut(480, 1600)
        // Each call lays the list out again and fetches the holder afresh, because recording and
        // scoring rebind the row.
        val first = { lines.layOut(480, 1600); lines.findViewHolderForAdapterPosition(0)!!.itemView }
        // The record view is clicked only while it is enabled, which is not the case while the
        // line's clip plays. tickUntil moves the main looper 50 ms per poll until the 4500 ms clip
        // is over and recording has begun.
        tickUntil("the line recording, once its clip has played") {
            first().findViewById<View>(R.id.recording_view).let { if (it.isEnabled) it.performClick() }
            VoiceScoreTool.getInstance().isRecording()
        }
        tickUntil("the line's score") { first().findViewById<View>(R.id.img_user_score_label_open).visibility == View.VISIBLE }
        // The score is read from the adapter's data for row 0, not from the row's views.
        assertEquals("0", (lines.adapter as UserDubAdapter).data[0].score) // the microphone gives silence
        assertEquals(View.VISIBLE, first().findViewById<View>(R.id.img_btn_play_me).visibility)
        assertFalse(dub.findViewById<View>(R.id.btn_preview_dub).isEnabled) // until every line is recorded
        // the background sound came from the stand-in; cutting it needs FFmpeg's binary, which can't run here
        idleUntil("FFmpeg's failure") { ShadowToast.showedToast("合成失败") }

        // Going back with lines recorded opens a dialog fragment tagged dub_finish; confirming it
        // keeps the draft and finishes the activity.
        dub.tap(R.id.img_back)
        idleUntil("the keep-draft dialog") { dub.supportFragmentManager.findFragmentByTag("dub_finish") != null }
        (dub.supportFragmentManager.findFragmentByTag("dub_finish") as DialogFragment).requireView()
            .findViewById<View>(R.id.btn_confirm).performClick()
        assertTrue(dub.isFinishing)
        ARouterLaunch.toMyDubListActivity()
        val mine = launch(nextStarted()) as MyDubListActivity
        // Tab 1 is the drafts page, so its rows are read from page f1.
        mine.findViewById<TabLayout>(R.id.tab_layout).getTabAt(1)!!.select()
        val drafts = myDubRows(mine, 1)
        assertEquals("Hello Friends", drafts.findViewById<TextView>(R.id.txt_title).text.toString())
        // One of the video's two lines was recorded, so the draft shows 1 / 2 = 50%.
        assertEquals("完成 50%", drafts.findViewById<TextView>(R.id.txt_dub_finish_percent).text.toString())
    }

    @Test
    fun uploadsAFinishedDubThenListsAndDeletesIt() {
        val app = RuntimeEnvironment.getApplication()
        // the file the FFmpeg steps hand on (their binary can't run here), and the lines' scores
        val dubbed = File(app.getExternalFilesDir("dub_audio"), "concatVideo1.aac").apply { writeBytes(ByteArray(6000) { it.toByte() }) }
        // The two lines scored 90 and 70, and the preview shows their mean: (90 + 70) / 2 = 80.
        val scores = Gson().toJson(listOf(DubSentenceInfo(1, 90, "", "Hello!", null), DubSentenceInfo(2, 70, "0 3", "Nice to meet you.", null)))
        val preview = launch(UserDubPreviewActivity::class.java, UserDubPreviewActivity.createIntent(app,
            server.baseUrl() + "files/dub31.mp4", dubbed.path, scores, 31, 1, "", 0L))
        assertEquals("80 分", preview.findViewById<TextView>(R.id.txt_all_score).text.toString())
        idleUntil("the upload token") {
            // The save is tapped only once the private qiNiuToken field, read through reflection,
            // is set.
            UserDubPreviewActivity::class.java.getDeclaredField("qiNiuToken").apply { isAccessible = true }.get(preview) != null
        }
        preview.tap(R.id.btn_save_dub)
        idleUntil("the dub saved") { ShadowToast.showedToast("保存成功，请在(我的配音）中查看") }
        // The audio the server stored as S1001's latest dub must match the file written above,
        // byte for byte.
        assertArrayEquals(dubbed.readBytes(), URL(server.lastDubAudio("S1001")).readBytes()) // uploaded through Qiniu's form

        ARouterLaunch.toMyDubListActivity()
        val mine = launch(nextStarted()) as MyDubListActivity
        val finished = myDubRows(mine, 0)
        assertEquals("Hello Friends", finished.findViewById<TextView>(R.id.txt_title).text.toString())
        mine.tap(R.id.txt_edit)
        myDubRows(mine, 0).performClick() // the row, bound again in edit mode, is selected
        val page = mine.supportFragmentManager.findFragmentByTag("f0")!!.requireView()
        // Deleting the only selected dub empties page f0, which then shows layout_no_data and
        // hides its list.
        page.findViewById<View>(R.id.btn_delete).performClick()
        idleUntil("the empty list") { page.findViewById<View>(R.id.layout_no_data).visibility == View.VISIBLE }
        // After the delete the server holds no dub audio for S1001.
        assertNull(server.lastDubAudio("S1001"))
        assertFalse(page.findViewById<View>(R.id.recycler_view).isShown)
    }

    /** The first row of my dubs' page (0 finished, 1 drafts), once loaded. */
    private fun myDubRows(mine: MyDubListActivity, page: Int): View {
        // The page fragment may not be attached yet, so the tag lookup runs again on each poll and
        // the list is kept for use after the wait.
        var list: RecyclerView? = null
        idleUntil("my dubs' page $page") {
            list = mine.supportFragmentManager.findFragmentByTag("f$page")?.view?.findViewById(R.id.recycler_view)
            (list?.adapter?.itemCount ?: 0) > 0
        }
        list!!.layOut(480, 1600)
        return list!!.findViewHolderForAdapterPosition(0)!!.itemView
    }
}
