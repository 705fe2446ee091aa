/*
 * Opens Mine entry 4, the learning record, and waits for both studied lessons with the expected
 * timestamp and 20 % progress. From the same Mine screen it then opens entry 5, the unlock
 * history, which must list the unlocked book's grade and volume with its no-data view hidden.
 */
package student.user.mine

import android.view.View
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import student.user.R

/** The learning record and the unlock history, opened from the Mine tab. */
@RunWith(RobolectricTestRunner::class)
class RecordTest : MineEntryTest() {
    @Test
    fun studiedLessonsAndUnlockedBooks() {
        val mine = mine("S1001", "301")
        mine.tapEntry(4)
        val record = launch(nextStarted()).window.decorView
        idleUntil("the studied lessons") { shows(record, "Colours") && shows(record, "Hello") }
        assertTrue(shows(record, "2023-03-09 19:05") && shows(record, "20 %"))
        mine.tapEntry(5)
        val unlocks = launch(nextStarted()).window.decorView
        idleUntil("the unlocked book") { shows(unlocks, "英语三年级") && shows(unlocks, "上册") }
        assertTrue(!unlocks.findViewById<View>(R.id.llNoData).isShown)
    }
}
