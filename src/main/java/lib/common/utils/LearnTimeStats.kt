/*
 * Measures how long a screen stays open and adds that many seconds to a per-day learning-time row.
 * activityStartTimeStamp stores the start time, and activityPauseTimeStamp turns the gap into
 * seconds and hands it to a RecordTask on a small thread pool. The task reads today's row through
 * the repository, then inserts a new one or adds to the existing total.
 */
package lib.common.utils

import android.os.Process
import lib.common.base.BaseApplication
import lib.common.db.AppDatabase
import lib.common.db.LearnTime
import lib.common.db.LearnTimeRepository
import java.util.Calendar
import java.util.concurrent.LinkedBlockingDeque
import java.util.concurrent.ThreadFactory
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

/**
 * 学习时长记录
 */

object LearnTimeStats {

    // 读写数据库操作在子线程中进行
    private class RecordTask(
        private val repository: LearnTimeRepository,
        private val learnDuration: Int
    ) : Runnable {

        override fun run() {
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND)

            val nowCalendar = Calendar.getInstance()
            val year = nowCalendar.get(Calendar.YEAR)
            // Calendar.MONTH is zero-based, so one is added to store January as 1.
            val month = nowCalendar.get(Calendar.MONTH) + 1
            val day = nowCalendar.get(Calendar.DATE)

            val learnTime = repository.getTodayTimeRecord(year, month, day)
            if (learnTime == null) {
                repository.insertLearnTimeRecord(
                    LearnTime(
                        learnDuration,
                        year,
                        month,
                        day, null
                    )
                )
            } else {
                learnTime.learnDuration += learnDuration
                repository.updateLearnTimeRecord(learnTime)
            }
        }
    }

    /**
     * Stays 0 until activityStartTimeStamp runs; the pause check skips recording while it is 0.
     */
    private var startTimeMills = 0L

    private var learnTImeRepository =
        LearnTimeRepository.getInstance(AppDatabase.getInstance(BaseApplication.baseAppContext).learnTimeDao())

    private val sThreadFactory = object : ThreadFactory {
        private val mCount = AtomicInteger(1)

        override fun newThread(r: Runnable): Thread {
            return Thread(r, "LearnTimeRecord #" + mCount.getAndIncrement())
        }
    }

    // 核心池容量 数据库操作线程池
    private val executor = ThreadPoolExecutor(2, 10, 10, TimeUnit.SECONDS,
        LinkedBlockingDeque(20), sThreadFactory
    )

    /** 记录activity 开始时间 */
    fun activityStartTimeStamp() {
        startTimeMills = System.currentTimeMillis()
    }


    /** 计算学习时长 并提交数据库 */
    fun activityPauseTimeStamp() {
        // Only a start time above 1000 or below 0 is used, so a pause with no recorded start,
        // where the value is still 0, adds nothing.
        if (0 > startTimeMills || 1000 < startTimeMills) {
            // Whole seconds, truncated: 2999 ms becomes 2 and is recorded, while 1999 ms becomes 1
            // and is dropped.
            val learnDuration = ((System.currentTimeMillis() - startTimeMills) / 1000).toInt()
            // 时间较短 不计入学习时长
            if (learnDuration < 2)
                return
            executor.execute(RecordTask(learnTImeRepository, learnDuration))
        }
    }
}
