/*
 * Opens Mine entry 0 and waits for the first lesson's ranking, then checks the right-hand tab and
 * waits for the first homework's ranking. Each wait requires both the item's title and a
 * classmate's name on screen.
 */
package student.user.mine

import android.widget.RadioButton
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import student.user.R

/** The class ranking, opened from the Mine tab, per lesson and per homework. */
@RunWith(RobolectricTestRunner::class)
class RankingTest : MineEntryTest() {
    @Test
    fun ranksClassmatesForTheFirstLessonAndHomework() {
        mine("S1001", "301").tapEntry(0)
        val rank = launch(nextStarted())
        val screen = rank.window.decorView
        idleUntil("the lesson ranking") { shows(screen, "Unit 1  Hello") && shows(screen, "李小明") }
        rank.findViewById<RadioButton>(R.id.rbRight).isChecked = true
        idleUntil("the homework ranking") { shows(screen, "Unit 1 跟读") && shows(screen, "李小明") }
    }
}
