/*
 * Opens the main screen through openMain with a user id and a home style: 1 for the learn-card
 * home and 0 for the older one. Each test checks what that home shows for the user's data. The
 * tests wait with idleUntil for the server's replies, then click a node, button or task. They
 * check the intent it starts, or launch that intent and inspect the activity.
 */
package student.grade

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import student.grade.activities.AddGradeActivity
import student.grade.activities.HomeworkDetailActivity
import student.main.AppTest
import student.user.v2.dub.detail.DubVideoDetailActivity

/** The home tab of the main screen, style 1 (learn cards) and the older one. */
@RunWith(RobolectricTestRunner::class)
class HomeTabTest : AppTest() {
    /**
     * Collects the text of every shown TextView in the window, so a test can wait for a label
     * wherever the layout puts it.
     */
    private fun Activity.texts(): List<String> =
        find(window.decorView) { it is TextView && it.isShown }.map { (it as TextView).text.toString() }

    @Test
    fun styleOneShowsClassAndLearnCards() {
        val main = openMain("S1001", 1)
        val tabs = main.findViewById<TabLayout>(R.id.tab_layout)
        // Two tabs means both of this user's learn cards have arrived.
        idleUntil("the learn cards") { tabs.tabCount == 2 }
        assertEquals("三年级(1)班 英语三年级-上册", main.findViewById<TextView>(R.id.tv_className).text.toString())
        assertEquals(listOf("Unit 1 Hello", "Unit 2 Colours"),
            (0 until 2).map { tabs.getTabAt(it)!!.customView!!.findViewById<TextView>(R.id.tv_title).text.toString() })
        // The first card's tasks load after the tabs, so their label gets its own wait.
        idleUntil("the first card's tasks") { "巩固练习" in main.texts() }
    }

    @Test
    fun styleOneDubNodeOpensItsVideo() {
        val main = openMain("S1005", 1) // its card's earlier nodes are done, so the dub node is next
        // The wait is on the click listener and not on the view, because the view can exist before
        // its listener is set.
        idleUntil("the dub node") { main.findViewById<View>(R.id.tak_5)?.findViewById<View>(R.id.ll_parent)?.hasOnClickListeners() == true }
        main.findViewById<View>(R.id.tak_5).findViewById<View>(R.id.ll_parent).performClick()
        val detail = launch(nextStarted())
        assertTrue(detail is DubVideoDetailActivity)
        idleUntil("the video") { detail.findViewById<TextView>(R.id.txt_title).text.toString() == "Hello Friends" }
    }

    @Test
    fun styleOneWithoutClassOffersJoining() {
        val main = openMain("S1003", 1)
        idleUntil("the no-class view") { main.findViewById<View>(R.id.btn_input_class_id)?.isShown == true }
        main.tap(R.id.btn_input_class_id)
        val add = nextStarted()
        assertEquals(AddGradeActivity::class.java.name, add.component!!.className)
        // The join screen is cancelled, so the no-class view stays in place for the scan button
        // used next.
        shadowOf(main).receiveResult(add, Activity.RESULT_CANCELED, null)
        // The camera permission is granted first, so btn_scan goes on to start the scanner.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        main.tap(R.id.btn_scan)
        val scan = nextStarted()
        // The scanned link carries class 303, which the server has no class for, so a toast
        // reports it.
        shadowOf(main).receiveResult(scan, Activity.RESULT_OK, Intent().putExtra("qr_scan_result", "http://x/join?classId=303"))
        assertEquals("无法获取到班级信息", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun olderHomeShowsClassCourseAndTasksAndOpensOne() {
        val main = openMain("S1002", 0)
        idleUntil("the class") { main.findViewById<TextView>(R.id.txt_class_name).text.toString() == "四年级(2)班 英语四年级-上册" }
        idleUntil("the course (a request of its own)") { main.findViewById<View>(R.id.layout_course).isShown }
        assertEquals("王小红", main.findViewById<TextView>(R.id.txt_user_name).text.toString())
        assertEquals("英语四年级-上册", main.findViewById<TextView>(R.id.txt_course_name).text.toString())
        assertTrue(main.findViewById<View>(R.id.btn_unlock_book).isShown)
        assertEquals("1", main.findViewById<TextView>(R.id.txt_homework_num).text.toString())
        idleUntil("the homework task") { "Unit 3 听力" in main.texts() }
        val tasks = main.findViewById<RecyclerView>(R.id.recycler_my_task)
        // Row 0 is the single homework task. Its click starts HomeworkDetailActivity, whose
        // btnOpen is enabled once the homework loads.
        tasks.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val detail = launch(nextStarted()) as HomeworkDetailActivity
        idleUntil("the homework") { detail.findViewById<View>(R.id.btnOpen).isEnabled }
        assertEquals("Unit 3 听力", detail.findViewById<TextView>(R.id.tvTaskName).text.toString())
        assertEquals("开始巩固", detail.findViewById<TextView>(R.id.btnOpen).text.toString())
    }
}
