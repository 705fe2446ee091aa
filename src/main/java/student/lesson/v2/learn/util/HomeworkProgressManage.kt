/*
 * Stores one PracticeResult per user, homework and module as a Gson JSON file in the app's private
 * files directory. Save, read and delete each build the file name the same way from uid,
 * homeworkId and moduleId. All three calls must get identical arguments to reach the same file.
 * When reading, a missing file, empty content or malformed JSON all give null.
 */
package student.lesson.v2.learn.util

import android.content.Context
import android.text.TextUtils
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import student.lesson.v2.learn.PracticeResult
import java.io.File
import java.io.FileNotFoundException
import java.io.IOException
import java.nio.charset.Charset

object HomeworkProgressManage {
    fun saveProgress(context: Context?, uid: String?, homeworkId: String?, moduleId: String?, data: PracticeResult) {
        if (context == null) return
        // The parts are joined with no separator, and a null part is written as the text null. For
        // example, uid 7, homework 12 and module 3 give 7123.json.
        val fileName = "$uid$homeworkId$moduleId.json"
        println("Progress--save--fileName-->$fileName")
        // MODE_PRIVATE truncates the file, so each save replaces the earlier progress.
        context.openFileOutput(fileName, Context.MODE_PRIVATE).use {
            try {
                it.write(Gson().toJson(data).toByteArray())
            } catch (e: FileNotFoundException) {
            } finally {
                it.close()
            }
        }
    }


    @Throws(IOException::class)
    fun readProgress(context: Context?, uid: String?, homeworkId: String?, moduleId: String?): PracticeResult? {
        if (context == null) return null
        val fileName = "$uid$homeworkId$moduleId.json"
        println("Progress--read--fileName-->$fileName")
        // Checking for the file first returns null for a module that was never saved, instead of
        // letting openFileInput throw.
        if (File(context.filesDir, fileName).exists()) {
            context.openFileInput(fileName).use {
                val content = String(it.readBytes(), Charset.defaultCharset())
                if (!TextUtils.isEmpty(content)) {
                    try {
                        return Gson().fromJson(content, PracticeResult::class.java)
                    } catch (e: JsonSyntaxException) {
                        // Malformed progress file is treated as no progress
                    } catch (e: FileNotFoundException) {
                    } finally {
                        it.close()
                    }
                }
            }
        }
        return null
    }


    fun deleteProgress(context: Context?, uid: String?, homeworkId: String?, moduleId: String?) {
        if (context == null) return
        val fileName = "$uid$homeworkId$moduleId.json"
        println("Progress--delete--fileName-->$fileName")
        context.deleteFile(fileName)
    }
}
