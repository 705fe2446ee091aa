package lib.common.net

import android.os.Build
import lib.common.base.BaseApplication
import lib.student.net.CommonApi
import okhttp3.FormBody
import okhttp3.Request
import okio.Buffer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import student.main.AppTest

/**
 * BaseParamsInterceptor as NetService puts it into the app's client: form posts get the app's
 * fields and headers (the stand-in server reads version and uid from them), other requests pass
 * unchanged. What goes out is seen by a network interceptor added after the app's own.
 */
@RunWith(RobolectricTestRunner::class)
class BaseParamsInterceptorTest : AppTest() {
    private val sent = ArrayList<Request>()
    private val net = NetService()
    /**
     * A network interceptor runs after the app's own interceptors, so it sees the request as it
     * goes out.
     */
    private val client = net.buildClient().addNetworkInterceptor { sent += it.request(); it.proceed(it.request()) }.build()
    private val api = net.buildRetrofit(client, server.baseUrl()).create(CommonApi::class.java)

    private fun Request.bodyText() = Buffer().also { body!!.writeTo(it) }.readUtf8()

    @Test
    fun formPostsGetTheAppFieldsAndHeaders() {
        BaseApplication.getBaseAppContext().setUid("1001")
        val version = api.getVersionInfo().blockingFirst()
        // the server compares the version field the interceptor adds with its latest (2.5.1)
        assertEquals(0, version.result.updateStatus)
        val post = sent.single()
        // The request already carried os=1, and the interceptor appends its own os, appid and
        // version after it.
        assertEquals("os=1&os=1&appid=1001&version=2.5.1", post.bodyText())
        assertEquals("x-www-form-urlencoded", post.body!!.contentType()!!.subtype)
        assertEquals(listOf("2.5.1"), post.headers("version"))
        assertEquals(listOf("1001"), post.headers("uid"))
        assertEquals(listOf(Build.MODEL), post.headers("model"))
        assertEquals(listOf("1"), post.headers("os"))

        // An empty form body gets only the fields the interceptor adds.
        client.newCall(Request.Builder().url(server.baseUrl() + "student/common/getVersionInfo").post(FormBody.Builder().build()).build())
            .execute().close()
        assertEquals("os=1&appid=1001&version=2.5.1", sent.last().bodyText())
    }

    @Test
    fun getsPassUnchanged() {
        // Only what is sent is checked here, not the reply.
        api.downloadFile(server.baseUrl() + "files/none.bin").execute()
        val get = sent.single()
        assertEquals("GET", get.method)
        // A GET gets neither the added headers nor the appid query parameter.
        assertNull(get.header("uid"))
        assertNull(get.header("version"))
        assertEquals(null, get.url.queryParameter("appid"))
    }
}
