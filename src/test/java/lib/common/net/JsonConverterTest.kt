/*
 * Checks how the three observer kinds used by presenters turn the {code,result,error} envelope
 * into callbacks. Each helper subscribes one observer to a call, records every callback and view
 * call as a line of text, and returns the lines, so a test compares the exact list in order. Real
 * user-info answers come from the server. Odd bodies are first stored on the server with a PUT and
 * then fetched through the app's Retrofit by way of the Fetch interface, which takes any URL.
 */
package lib.common.net

import io.reactivex.Observable
import lib.common.base.mvp.BaseView
import lib.student.beans.user.UserData
import lib.student.net.StudentApiManage
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.http.GET
import retrofit2.http.Url
import student.main.AppTest

/**
 * The envelope {code,result,error} as MJsonConverterFactory reads it and as the observers the
 * presenters use (ServiceObserver, AbstractObserver, v2.AbstractObserver) hand it on: real answers
 * of the stand-in server, and odd bodies put into its file store and fetched through the app's
 * Retrofit.
 */
@RunWith(RobolectricTestRunner::class)
class JsonConverterTest : AppTest() {
    /**
     * A Retrofit interface taking a full URL per call, so any stored body is read as
     * ServiceData<UserData>.
     */
    interface Fetch {
        @GET
        fun userData(@Url url: String): Observable<ServiceData<UserData>>
    }

    private val api get() = StudentApiManage.instance
    /**
     * Built again on each use from the app's Retrofit.
     */
    private val fetch get() = api.create(Fetch::class.java)

    /** The address of [body] in the stand-in server's file store. */
    private fun served(name: String, body: String): String {
        val url = server.baseUrl() + "files/converter/$name"
        // The body is stored with a plain OkHttpClient, so none of the app client's interceptors
        // touch the PUT.
        OkHttpClient().newCall(Request.Builder().url(url).put(body.toRequestBody()).build()).execute().close()
        return url
    }

    /** A presenter's view (lib.common.base.mvp) that writes what it is told into [seen]. */
    private fun viewInto(seen: MutableList<String>) = object : BaseView {
        override fun showProgress(text: String, type: Int) {}
        override fun hideProgress() {}
        // The code is recorded with the text, so hints with different codes stay distinct.
        override fun showHintText(text: String, isWarn: Boolean, code: Int) { seen += "hint $code $text" }
        override fun userErr(text: String) { seen += "userErr $text" }
    }

    /** What a ServiceObserver and its view are told about [call]. */
    private fun serviceObserver(call: Observable<ServiceData<UserData>>): List<String> {
        // The list is returned right after subscribe, so the call has to deliver synchronously for
        // the lines to be in it.
        val seen = ArrayList<String>()
        call.subscribe(object : ServiceObserver<UserData>(viewInto(seen)) {
            override fun onComplete(data: UserData) { seen += "data ${data.userInfo?.uid}" }
            // The callback ServiceObserver uses when the code is 200 but the result is null, as
            // errorCodesWithoutResult shows.
            override fun onError4CodeWin() { seen += "no result" }
        })
        return seen
    }

    /** What a lib.common.net.AbstractObserver and its view are told about [call]. */
    private fun abstractObserver(call: Observable<ServiceData<UserData>>): List<String> {
        val seen = ArrayList<String>()
        call.subscribe(object : AbstractObserver<UserData>(viewInto(seen)) {
            override fun onSuccess(result: UserData) { seen += "data ${result.userInfo?.uid}" }
            override fun onFailed(exception: ApiException) { seen += "failed ${exception.code} ${exception.message}" }
        })
        return seen
    }

    /** What a v2 AbstractObserver and its view are told about [call]. */
    private fun v2Observer(call: Observable<ServiceData<UserData>>): List<String> {
        val seen = ArrayList<String>()
        val view = object : lib.common.base.v2.mvp.BaseView {
            override fun showLoading() {}
            override fun dismissLoading() {}
            override fun versionUpgrade(message: String?) { seen += "upgrade $message" }
            override fun remoteLogin(message: String?) { seen += "remoteLogin $message" }
        }
        call.subscribe(object : lib.common.net.v2.AbstractObserver<UserData>(view) {
            override fun onSuccess(result: UserData) { seen += "data ${result.userInfo?.uid}" }
            override fun onFailed(e: ApiException) { seen += "failed ${e.code} ${e.message}" }
        })
        return seen
    }

    @Test
    fun serverAnswersReachTheObservers() {
        assertEquals(listOf("data 1001"), serviceObserver(api.commonApi().getUserInfo("S1001")))
        // For an expired login, ServiceObserver reports twice: userErr to the view, then a hint
        // with code 505.
        assertEquals(listOf("userErr 登录已失效，请重新登录", "hint 505 登录已失效，请重新登录"),
            serviceObserver(api.commonApi().getUserInfo("S9999")))
        assertEquals(listOf("data 1001"), v2Observer(api.commonApi().getUserInfo("S1001")))
        // The v2 observer sends the same answer only to remoteLogin, with no onFailed.
        assertEquals(listOf("remoteLogin 登录已失效，请重新登录"), v2Observer(api.commonApi().getUserInfo("S9999")))
        assertEquals(listOf("data 1001"), abstractObserver(api.commonApi().getUserInfo("S1001")))
        // lib.common.net.AbstractObserver sends it only to userErr, without the hint.
        assertEquals(listOf("userErr 登录已失效，请重新登录"), abstractObserver(api.commonApi().getUserInfo("S9999")))
    }

    @Test
    fun errorCodesWithoutResult() {
        val noError = served("400.json", """{"code":400}""")
        // Code 400 with no error text: ServiceObserver shows a hint with a default message.
        assertEquals(listOf("hint 400 加载失败"), serviceObserver(fetch.userData(noError)))
        // The v2 observer passes the code on with a null message.
        assertEquals(listOf("failed 400 null"), v2Observer(fetch.userData(noError)))
        val upgrade = served("506.json", """{"code":506,"error":""}""")
        assertEquals(listOf("failed 506 版本过低，请升级到最新版本", "upgrade 版本过低，请升级到最新版本"),
            v2Observer(fetch.userData(upgrade)))
        // lib.common.net.AbstractObserver turns 506 into a hint with code -1 and calls no failure
        // callback.
        assertEquals(listOf("hint -1 版本过低，请升级到最新版本"), abstractObserver(fetch.userData(upgrade)))
        val noResult = served("200.json", """{"code":200,"result":null,"error":""}""")
        // Code 200 with a null result: ServiceObserver calls onError4CodeWin, while the v2
        // observer reports a parse failure 1001.
        assertEquals(listOf("no result"), serviceObserver(fetch.userData(noResult)))
        assertEquals(listOf("failed 1001 解析异常"), v2Observer(fetch.userData(noResult)))
    }

    @Test
    fun badBodiesAndHttpErrors() {
        // Three bodies that are not a valid envelope for UserData: not JSON, no code, and a result
        // that is an array.
        for (body in listOf("<html>busy</html>", """{"result":{}}""", """{"code":200,"result":[1,2]}""")) {
            // Naming by body length keeps the stored files apart: the lengths are 17, 13 and 27.
            val url = served("bad${body.length}.json", body)
            // The body is the assertion message, so a failure names the body that caused it.
            assertEquals(body, listOf("hint 1001 解析异常"), serviceObserver(fetch.userData(url)))
            assertEquals(body, listOf("failed 1001 解析异常"), v2Observer(fetch.userData(url)))
            assertEquals(body, listOf("failed 1001 解析异常"), abstractObserver(fetch.userData(url)))
        }
        // A file never stored, so the server answers 404.
        val missing = server.baseUrl() + "files/converter/none.json"
        // ServiceObserver reports the HTTP error as a network hint with code -1, while both other
        // observers pass on 404 and its reason phrase.
        assertEquals(listOf("hint -1 请检查手机是否正常联网，确认网络连接成功后重新打开软件"), serviceObserver(fetch.userData(missing)))
        assertEquals(listOf("failed 404 Not Found"), v2Observer(fetch.userData(missing)))
        assertEquals(listOf("failed 404 Not Found"), abstractObserver(fetch.userData(missing)))
    }
}
