/*
 * Checks how learn time is stored per day and uploaded, under Robolectric and against the server
 * that AppTest provides. Every test starts with all rows deleted. One test opens and pauses
 * LoginActivity for real spans of wall-clock time and reads today's row. The others seed rows, run
 * LearnTimeUploadWorker through WorkManager, and compare the seconds the server holds and the rows
 * left behind.
 */
package lib.common.db

import androidx.work.Configuration
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager
import java.util.Calendar
import lib.common.base.BaseApplication
import lib.student.net.StudentApiManage
import lib.student.work.learn.LearnTimeUploadWorker
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import student.main.AppTest
import student.user.v2.login.LoginActivity

/**
 * Learn time as the screens record it (BaseActivity's resume and pause, one row per day) and as
 * LearnTimeUploadWorker sends the earlier days to the stand-in server and clears them.
 */
@RunWith(RobolectricTestRunner::class)
class LearnTimeTest : AppTest() {
    /**
     * A getter, so each use asks the singleton for the DAO of the application's database.
     */
    private val repository get() =
        LearnTimeRepository.getInstance(AppDatabase.getInstance(RuntimeEnvironment.getApplication()).learnTimeDao())

    private fun today(): LearnTime? = Calendar.getInstance().let {
        // Calendar months start at 0, so one is added to match the stored month: January is stored
        // as 1.
        repository.getTodayTimeRecord(it[Calendar.YEAR], it[Calendar.MONTH] + 1, it[Calendar.DATE])
    }

    @Before
    fun emptyStore() {
        // Deletes every row so nothing from an earlier test is counted.
        repository.deleteLearnTimeRecord(repository.allTimeRecord)
    }

    /** A screen shown for [millis] and then left. */
    private fun showScreen(millis: Long) {
        val screen = Robolectric.buildActivity(LoginActivity::class.java).setup()
        Thread.sleep(millis) // LearnTimeStats reads the wall clock
        screen.pause()
    }

    @Test
    fun screensAddUpTodaysTime() {
        showScreen(2100)
        // Polled with idleUntil because the row need not exist as soon as pause returns.
        idleUntil("today's row") { today() != null }
        val first = today()!!.learnDuration
        // 2100 ms on screen should store at least 2 seconds.
        assertTrue(first >= 2)
        showScreen(0) // under 2 s: not counted
        // Gives a late write time to land before checking that the duration did not change.
        Thread.sleep(300)
        assertEquals(first, today()!!.learnDuration)
        showScreen(2100)
        idleUntil("today's row to grow") { today()!!.learnDuration >= first + 2 }
        // Both counted visits went into one row for today, not two.
        assertEquals(1, repository.allTimeRecord.size)
    }

    /** LearnTimeUploadWorker run by WorkManager, as MainActivity enqueues it; its end state. */
    private fun upload(): WorkInfo.State {
        val app = RuntimeEnvironment.getApplication()
        val work = try {
            // getInstance throws IllegalStateException before WorkManager is initialised. The
            // catch initialises it with a default configuration and asks again.
            WorkManager.getInstance(app)
        } catch (e: IllegalStateException) {
            WorkManager.initialize(app, Configuration.Builder().build())
            WorkManager.getInstance(app)
        }
        val request = OneTimeWorkRequest.Builder(LearnTimeUploadWorker::class.java).build()
        work.enqueue(request)
        var state: WorkInfo.State? = null
        // Polls until the work reaches a finished state (succeeded, failed or cancelled), keeping
        // the last state seen.
        idleUntil("the upload") { work.getWorkInfoById(request.id).get()?.state.also { state = it }?.isFinished == true }
        return state!!
    }

    /** Seconds the stand-in server holds for the signed-in student on [date]. */
    private fun serverSeconds(date: String): Int {
        // Submits zero seconds for the date and reads the duration field of the reply, which reads
        // the total without adding to it.
        val result = StudentApiManage.instance.systemApi().submitLearnDuration(date, 0).execute().body()!!.result
        return ((result as Map<*, *>)["duration"] as Number).toInt()
    }

    private fun rows() = repository.allTimeRecord.map { "${it.year}-${it.month}-${it.day} ${it.learnDuration}" }

    @Test
    fun earlierDaysAreSentAndClearedTodayStays() {
        BaseApplication.getBaseAppContext().setUid("1001")
        val now = Calendar.getInstance()
        val today = "${now[Calendar.YEAR]}-${now[Calendar.MONTH] + 1}-${now[Calendar.DATE]}"
        // Two earlier days of 45 and 30 seconds, plus 20 seconds for today.
        repository.insertLearnTimeRecord(LearnTime(45, 2020, 5, 1, null))
        repository.insertLearnTimeRecord(LearnTime(30, 2020, 5, 2, null))
        repository.insertLearnTimeRecord(LearnTime(20, now[Calendar.YEAR], now[Calendar.MONTH] + 1, now[Calendar.DATE], null))
        val before = serverSeconds("2020-5-2")
        assertEquals(WorkInfo.State.SUCCEEDED, upload())
        // the sum goes under the last earlier day's date
        assertEquals(before + 75, serverSeconds("2020-5-2"))
        // Only today's row is left after the upload.
        assertEquals(listOf("$today 20"), rows())
        // A second run with no earlier days still succeeds and leaves today's row unchanged.
        assertEquals(WorkInfo.State.SUCCEEDED, upload())
        assertEquals(listOf("$today 20"), rows())
    }

    @Test
    fun aRefusedUploadKeepsTheRows() {
        // With this uid the upload is refused, so the work ends FAILED and the row stays for a
        // later run.
        BaseApplication.getBaseAppContext().setUid("9999")
        repository.insertLearnTimeRecord(LearnTime(45, 2020, 5, 1, null))
        assertEquals(WorkInfo.State.FAILED, upload())
        assertEquals(listOf("2020-5-1 45"), rows())
    }
}
