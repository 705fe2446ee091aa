/*
 * Checks DownloadManager.downloadFile against files held by the test server, through one
 * DownloadListener that records every progress report, the finished file and the failure message.
 * The download helper starts a download and idles the app until finished or failure is set. Both
 * fields keep their values afterwards, so failures() clears failure between calls; otherwise the
 * next wait would end at once on the old message. The first test stores content on the server and
 * then downloads it over an older local copy. The second test takes three different failure paths.
 */
package lib.student.download

import java.io.File
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import student.main.AppTest

/** DownloadManager fetching files the stand-in server holds, as the game and dub screens use it. */
@RunWith(RobolectricTestRunner::class)
class DownloadManagerTest : AppTest() {
    private val dir = File(RuntimeEnvironment.getApplication().filesDir, "game")
    private val progress = ArrayList<Int>()
    private var finished: File? = null
    private var failure: String? = null
    private val listener = object : DownloadListener {
        // Appends under the list's lock, so a report arriving on another thread can't interleave
        // with another append.
        override fun onProgress(currentLength: Int) { synchronized(progress) { progress += currentLength } }
        override fun onFinish(file: File) { finished = file }
        override fun onFailure(errorInfo: String?) { failure = errorInfo }
    }

    private fun download(url: String) {
        DownloadManager.getInstance().downloadFile("g1.zip", url, dir.path, listener)
        // Returns as soon as either callback has fired, whichever comes first.
        idleUntil("the download to end") { finished != null || failure != null }
    }

    @Test
    fun aServedFileIsWrittenWithProgressToTheEnd() {
        // 5000 bytes cycling through 0..250, so a truncated, shifted or partly kept write fails
        // the byte comparison.
        val content = ByteArray(5000) { (it % 251).toByte() }
        val url = server.baseUrl() + "files/games/g1.zip"
        // The PUT puts the content at this URL on the server before the download asks for it.
        OkHttpClient().newCall(Request.Builder().url(url).put(content.toRequestBody()).build()).execute().close()
        // A stale file already at the target path must end up fully replaced by the served bytes.
        File(dir, "g1.zip").apply { dir.mkdirs(); writeText("an older copy") }
        download(url)
        assertEquals(File(dir, "g1.zip"), finished)
        assertArrayEquals(content, finished!!.readBytes())
        // The reports end at 100, never go down (the list equals its sorted copy), and there are
        // at least five of them for 5000 bytes.
        assertEquals(100, progress.last())
        assertEquals(progress.sorted(), progress)
        assertTrue(progress.size >= 5)
    }

    @Test
    fun failures() {
        // A URL the server holds no file for ends in this resource message.
        download(server.baseUrl() + "files/games/none.zip")
        assertEquals("资源错误", failure)
        failure = null
        // Nothing answers on port 1 of the loopback address, which gives the network message
        // instead.
        download("http://127.0.0.1:1/g1.zip")
        assertEquals("网络错误！", failure)
        failure = null
        // A plain file named plain makes plain/game impossible to create as a directory; the
        // assertion follows without any wait, so downloadFile reports this failure before it
        // returns.
        val notADir = File(RuntimeEnvironment.getApplication().filesDir, "plain").apply { parentFile!!.mkdirs(); writeText("") }
        DownloadManager.getInstance().downloadFile("g1.zip", server.baseUrl() + "files/games/g1.zip", File(notADir, "game").path, listener)
        assertEquals("创建下载文件目录失败，请尝试打开存储权限", failure)
    }
}
