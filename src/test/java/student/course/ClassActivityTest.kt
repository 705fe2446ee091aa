package student.course

import android.animation.ValueAnimator
import android.app.Activity
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import java.io.IOException
import lib.student.arouter.ARouterLaunch
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import student.grade.activities.Home_MoreInteresting
import student.lesson.R
import student.lesson.recordAndStop
import student.lesson.silentMicrophone
import student.lesson.v2.cartoon.activity.ActivitesDetailActivity
import student.lesson.v2.cartoon.activity.ClockInCompleteActivity
import student.lesson.v2.cartoon.activity.ClockInMapActivity
import student.lesson.v2.cartoon.activity.ClockInReadFollowActivity
import student.lesson.v2.learn.practice.fragment.cartoon_book.Part23FollowCompleteFragment
import student.lesson.v2.learn.practice.fragment.cartoon_book.Part23FollowFragment
import student.lesson.v2.learn.practice.fragment.cartoon_book.Part23Fragment
import student.lesson.v2.learn.practice.fragment.cartoon_book.Part23ReadFragment
import student.lesson.tickUntil
import student.main.AppTest

/** The class's activities (我的活动): one's detail, joining it, its clock-in map, and today's book read to its completion. */
@RunWith(RobolectricTestRunner::class)
class ClassActivityTest : AppTest() {
    @Test
    fun joinsAClassActivityAndReadsTodaysBookToItsCompletion() {
        user.userId = "S1001"
        ARouterLaunch.toCartoonActivityIndex("301")
        val more = launch(nextStarted()) as Home_MoreInteresting
        assertEquals("我的活动", more.findViewById<TextView>(R.id.tvTopTitle).text.toString())
        val list = more.findViewById<RecyclerView>(R.id.rlv_me_dub)
        idleUntil("the activities") { list.adapter!!.itemCount == 1 }
        list.layOut(480, 800)
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<android.view.View>(R.id.ll_dub_root).performClick()
        val open = nextStarted()
        assertEquals(ActivitesDetailActivity::class.java.name, open.component!!.className)

        val detail = launch(open)
        val text = detail.findViewById<TextView>(R.id.txt_detail_text)
        idleUntil("the detail") { text.text.startsWith("春季绘本打卡") }
        assertEquals("开启活动", detail.findViewById<TextView>(R.id.btn_open_activity).text.toString())
        detail.tap(R.id.btn_open_activity)
        val map = nextStarted()
        assertEquals(ClockInMapActivity::class.java.name, map.component!!.className)
        assertEquals("A1", map.getStringExtra("activityId"))
        assertEquals(Activity.RESULT_OK, shadowOf(detail).resultCode)
        assertTrue(detail.isFinishing)

        // today's book: read, followed (the page recorded, scored and uploaded), handed in; the map shows the day done
        val days = launch(map) as ClockInMapActivity
        val dayList = days.findViewById<RecyclerView>(R.id.rv_activity_map)
        idleUntil("the days") { dayList.adapter!!.itemCount == 2 }
        assertEquals("坚持打卡0/2天", days.findViewById<TextView>(R.id.tvTopTitle).text.toString())
        dayList.layOut(480, 1600)
        dayList.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val book = launch(nextStarted()) as ClockInReadFollowActivity
        var cover: Part23Fragment? = null
        idleUntil("the book") { (book.supportFragmentManager.findFragmentById(R.id.frame_activity) as? Part23Fragment).also { cover = it }?.view != null }
        val coverView = cover!!.requireView()
        coverView.findViewById<View>(R.id.btn_cartoon_read).performClick()
        val reading = cover!!.page<Part23ReadFragment>()
        assertEquals("This is a big cat.", reading.requireView().findViewById<TextView>(R.id.txt_cartoon_book_sentence).text.toString())
        reading.requireView().findViewById<View>(R.id.view_pager).drag() // past the last page
        idleUntil("the reading done") { cover!!.childFragmentManager.findFragmentByTag("finish_read") != null }
        Thread.sleep(1000) // the cover's buttons take one tap a second (wall clock)
        coverView.findViewById<View>(R.id.btn_cartoon_follow).performClick()
        val follow = cover!!.page<Part23FollowFragment>()
        val kept = cover!!.childFragmentManager.saveFragmentInstanceState(follow) // as the system keeps the page, e.g. for a rotation
        val record = follow.requireView().findViewById<View>(R.id.img_btn_record)
        recordAndStop(record)
        val pager = follow.requireView().findViewById<View>(R.id.view_pager_follow)
        tickUntil("the page scored and uploaded, then past the last page") {
            (cover!!.childFragmentManager.findFragmentById(R.id.frame_cartoon_book) is Part23FollowCompleteFragment).also { if (!it) pager.drag() }
        }
        cover!!.page<Part23FollowCompleteFragment>().requireView().findViewById<View>(R.id.img_btn_practice_complete).performClick()
        val complete = launch(nextStarted()) as ClockInCompleteActivity
        assertEquals("第1天打卡完成", complete.findViewById<TextView>(R.id.txt_title).text.toString())
        assertEquals("1/2", complete.findViewById<TextView>(R.id.txt_day).text.toString())
        idleUntil("the stars") { complete.findViewById<TextView>(R.id.txt_star).text == "★" } // the microphone gives silence
        val again = launch(map) as ClockInMapActivity
        idleUntil("the map again") { again.findViewById<TextView>(R.id.tvTopTitle).text == "坚持打卡1/2天" }

        // the follow page brought back from its kept state shows the book again
        val restored = Part23FollowFragment().apply { setInitialSavedState(kept) }
        again.supportFragmentManager.beginTransaction().add(restored, null).commitNow()
        assertEquals("This is a big cat.", restored.requireView().findViewById<TextView>(R.id.txt_follow_sentence).text.toString())
    }

    @Before
    fun soundAndMicrophone() {
        // animations off, as on a test device: the record button's ring would otherwise play out at once on the looper's clock, past the recording's time
        ValueAnimator.setDurationScale(0f)
        // a prepared player's speed setting is missing here: sounds never finish loading, the page's fails at once
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(200, -1) }
        ShadowMediaPlayer.addException(DataSource.toDataSource(server.baseUrl() + "files/books/b1p1.mp3"), IOException("no sound"))
        silentMicrophone()
    }

    @After
    fun animationsOn() = ValueAnimator.setDurationScale(1f)

    /** The book's page shown in the cover's place, once its view is there. */
    private inline fun <reified T : Fragment> Part23Fragment.page(): T {
        var page: T? = null
        idleUntil(T::class.java.simpleName) { (childFragmentManager.findFragmentById(R.id.frame_cartoon_book) as? T).also { page = it }?.view != null }
        return page!!
    }

    /** Lays out a page turner and drags it leftwards from its shown page. */
    private fun View.drag() {
        measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        layout(0, 0, 480, 800)
        val down = SystemClock.uptimeMillis()
        for ((i, action) in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP).withIndex()) {
            dispatchTouchEvent(MotionEvent.obtain(down, down + 50L * i, action, if (i == 0) 400f else 100f, 300f, 0))
        }
    }
}
