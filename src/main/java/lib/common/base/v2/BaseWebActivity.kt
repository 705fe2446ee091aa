/*
 * Abstract base activity that shows a WebView from a fixed layout and configures it once.
 * `initData` binds `mWebView` and `initView` then applies the settings, so `initData` must run
 * first or the lateinit read throws. The settings turn on JavaScript, DOM storage and database
 * storage, allow media without a gesture, and put the database and app cache under the app's files
 * directory. `onDestroy` releases the WebView.
 */
package lib.common.base.v2

import android.annotation.SuppressLint
import android.os.Build
import android.webkit.WebSettings
import android.webkit.WebView

import lib.common.R

abstract class BaseWebActivity : BaseActivity() {

    /**
     * Lateinit: reading it before `initData` runs, including from `onDestroy`, throws
     * `UninitializedPropertyAccessException`.
     */
    protected lateinit var mWebView: WebView

    override fun getLayoutId(): Int {
        return R.layout.activity_webview
    }

    @SuppressLint("ResourceAsColor")
    override fun initData() {
        mWebView = findViewById(R.id.web_view)
    }

    override fun initView() {
        webViewParam()
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun webViewParam() {
        //① 设置WebView属性，能够执行Javascript脚本
        val webSettings: WebSettings = mWebView.getSettings()
        webSettings.javaScriptEnabled = true
        //④ 不允许file协议加载的页面跨域访问
        webSettings.setAllowUniversalAccessFromFileURLs(false)

        webSettings.javaScriptCanOpenWindowsAutomatically = true//支持通过JS打开新窗口

        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH)

        //MIX_ALWAYS_ALLOW：允许从任何来源加载内容，即使起源是不安全的；
        //MIX_NEVER_ALLOW：不允许Https加载Http的内容，即不允许从安全的起源去加载一个不安全的资源；
        //MIX_COMPATIBILITY_MODE：当涉及到混合式内容时，WebView会尝试去兼容最新Web浏览器的风格。
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The setter exists only from API 21, so older devices keep the WebView default.
            webSettings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }

        //缓存配置
        webSettings.cacheMode = WebSettings.LOAD_DEFAULT

        // 启用DOM存储和数据库
        webSettings.domStorageEnabled = true
        webSettings.databaseEnabled = true
        //设置媒体播放是否需要用户手势触发
        webSettings.mediaPlaybackRequiresUserGesture = false

        //④⑤ 设置缓存路径
        var webCachePath = filesDir.absolutePath + "/webcache"
        // The database and the app cache share one directory, `<filesDir>/webcache`.
        webSettings.databasePath = webCachePath
        webSettings.setAppCachePath(webCachePath)
        webSettings.setAppCacheEnabled(true)

        //其他配置 --> 缩放
        webSettings.setLoadWithOverviewMode(true) // 缩放至屏幕的大小
    }

    override fun onDestroy() {
        super.onDestroy()
        //⑥ WebView销毁
        mWebView.removeAllViews();
        // Child views are removed before `destroy()`, and both calls run after
        // `super.onDestroy()`.
        mWebView.destroy();
    }

}
