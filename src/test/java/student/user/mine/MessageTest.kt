package student.user.mine

import android.app.Activity
import android.view.View
import android.widget.TextView
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import student.user.R

/** The Mine tab's unread badge, the message list, and the badge gone once read. */
@RunWith(RobolectricTestRunner::class)
class MessageTest : MineEntryTest() {
    @Test
    fun readingMessagesClearsTheBadge() {
        val mine = mine("S1001", "301")
        val badge = mine.findViewById<TextView>(R.id.tvMessageCount)
        idleUntil("the unread badge") { badge.isShown && badge.text.toString() == "1" }
        mine.findViewById<View>(R.id.my_message).performClick()
        val toMessages = nextStarted()
        val messages = launch(toMessages)
        val screen = messages.window.decorView
        idleUntil("the message") { shows(screen, "欢迎加入三年级(1)班") }
        assertTrue(shows(screen, "2023-03-01 ")) // the date header: the time less its hour and minute
        shadowOf(host).receiveResult(toMessages, Activity.RESULT_OK, null)
        idleUntil("the badge gone") { !badge.isShown }
    }
}
