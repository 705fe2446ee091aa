package student.course

import android.app.Activity
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import lib.student.arouter.ARouterLaunch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import student.grade.activities.Home_MoreInteresting
import student.lesson.R
import student.lesson.v2.cartoon.activity.ActivitesDetailActivity
import student.lesson.v2.cartoon.activity.ClockInMapActivity
import student.main.AppTest

/** J26: the class's activities (我的活动): one's detail, joining it, then its clock-in map. */
@RunWith(RobolectricTestRunner::class)
class ClassActivityTest : AppTest() {
    @Test
    fun listsTheClassActivitiesAndJoinsOneToItsClockInMap() {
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
    }
}
