/*
 * Background job that totals the locally stored learning-duration records older than today and
 * submits the sum with the last record's date to the server. It deletes those records once the
 * server answers with code 200.
 */
package lib.student.work.learn

import android.content.Context
import android.util.Log
import androidx.work.Worker
import androidx.work.WorkerParameters
import java.util.Calendar
import lib.common.db.AppDatabase
import lib.common.db.LearnTimeRepository
import lib.common.net.ServiceData
import lib.student.net.StudentApiManage

/**
 * Describe 上传学习时长的Worker
 */
class LearnTimeUploadWorker(context: Context,workerParams: WorkerParameters) :Worker(context,workerParams){
    override fun doWork(): Result {
        val instance = AppDatabase.getInstance(applicationContext)
        val learnTimeRepository = LearnTimeRepository.getInstance(instance.learnTimeDao())
        val calendar = Calendar.getInstance()
        val year = calendar[Calendar.YEAR]
        // Calendar.MONTH is zero-based, so one is added; March reads as 2 and becomes 3.
        val month = calendar[Calendar.MONTH] + 1
        val day = calendar[Calendar.DATE]
        //查询这条数据，如果数据不存在，则全部数据上传
        val todayTimeRecord = learnTimeRepository.getTodayTimeRecord(year, month, day)
        // When today has a record, only the rows the repository returns for before its id are
        // sent, so today's record stays stored; with no record for today, every stored row is
        // sent.
        val allTimeRecord = if (todayTimeRecord == null) {
            learnTimeRepository.allTimeRecord
        } else {
            learnTimeRepository.getBeforeTimeRecord(todayTimeRecord.id)
        }
        if (allTimeRecord != null && allTimeRecord.isNotEmpty()) {

            var learnDuration = 0 //总共学习的时长
            // Every record in the loop overwrites this, so a non-empty list always ends with the
            // date of its last element.
            var date = "$year-$month-$day" //最后一条数据的日期
            allTimeRecord.forEach {
                // Durations 30 and 45 give 75, which is sent once under the last record's date.
                learnDuration += it.learnDuration
                date = "${it.year}-${it.month}-${it.day}"
            }

            // execute() runs the request synchronously on the worker's background thread.
            val result: ServiceData<Any?>? = StudentApiManage.instance.systemApi().submitLearnDuration(date, learnDuration).execute().body()
            Log.d(this::class.java.name, "result is $result")
            if (result != null && result.code == 200) {
                //上报成功，则删除学习数据
                val deleteLearnTimeRecord = learnTimeRepository.deleteLearnTimeRecord(allTimeRecord!!)
                Log.d(this::class.java.name, "上报成功，已删除$deleteLearnTimeRecord 条记录")
                return Result.success()
            } else {
                return Result.failure()
            }

        } else {
            Log.d(this::class.java.name, "没有需要上报的内容")
            // Having nothing to send counts as success.
            return Result.success()
        }
    }

}
