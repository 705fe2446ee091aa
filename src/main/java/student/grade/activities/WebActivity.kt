/*
 * Loads one URL, passed under "ENTER_TEXT", in a WebView below a header bar. The header title
 * comes from the "title" extra or, if that is empty, from the page. verifyExtras reads the extras,
 * setupViews wires the header, and initialized sets up the WebView settings and clients before
 * loading. The back key steps through page history first. Leaving the app can call a page script
 * when isKaErEnglish is set, and onDestroy turns off JavaScript and destroys the view.
 */
package student.grade.activities

import com.alibaba.android.arouter.facade.annotation.Route
import android.os.Build
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.TextView
import ib.common.base.StatusBarUtil
import lib.student.base.BaseStudentActivity
import lib.student.utils.ImmersedStatusbar
import student.grade.R

@Route(path = "/grade/found/web/a")
class WebActivity : BaseStudentActivity() {
    private var webUrl: String? = null
    //标题栏
    private var tvTopTitle: TextView? = null
    private var topView: View? = null

    private var title : String = ""
    /**
     * Set from the "isKaErEnglish" extra; only onUserLeaveHint reads it.
     */
    private var isKaErEnglish: Boolean=false
    private var autoFetchTitle: Boolean=false

    override fun getLayoutID(): Int = R.layout.sg_activity_web

    override fun setupViews() {
        ImmersedStatusbar.initAfterSetContentView(this@WebActivity, topView)
        StatusBarUtil.setLightMode(this@WebActivity,true)

        topView = findViewById<View>(R.id.mLinertop)
        StatusBarUtil.transparentStatusBar(this@WebActivity)

        // With no title extra, the header follows page titles from onReceivedTitle; otherwise the
        // extra stays fixed.
        autoFetchTitle = TextUtils.isEmpty(title)
        tvTopTitle = findViewById<TextView>(R.id.tvTopTitle)
        tvTopTitle?.text = title
        findViewById<ImageView>(R.id.ivTopBack).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
    }

    override fun initialized() {
        try {
            findViewById<WebView>(R.id.wvWeb).webViewClient = WebViewClient()
            // Removes these named JavaScript bridges from the WebView so page scripts cannot reach
            // them.
            findViewById<WebView>(R.id.wvWeb).removeJavascriptInterface("searchBoxJavaBridge_")
            findViewById<WebView>(R.id.wvWeb).removeJavascriptInterface("accessibility")
            findViewById<WebView>(R.id.wvWeb).removeJavascriptInterface("accessibilityTraversal")
            val webSettings = findViewById<WebView>(R.id.wvWeb).getSettings()
            webSettings.javaScriptEnabled = true
            webSettings.savePassword = false
            webSettings.allowFileAccess = true
            webSettings.allowFileAccessFromFileURLs = false
            webSettings.allowUniversalAccessFromFileURLs = false
            val isLocalHtmlFile = webUrl!!.startsWith("file://")
            if (isLocalHtmlFile) {
                webSettings.javaScriptEnabled = false
            } else {
                webSettings.javaScriptEnabled = true
            }
            webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH)
            webSettings.cacheMode = WebSettings.LOAD_DEFAULT
            webSettings.domStorageEnabled = true
            webSettings.databaseEnabled = true
            webSettings.setMediaPlaybackRequiresUserGesture(false)

            // The web database and the app cache share one folder under the app's private files
            // directory.
            val appCachePath = getFilesDir().absolutePath + "/webcache"
            webSettings.databasePath = appCachePath
            webSettings.setAppCachePath(appCachePath)
            webSettings.setAppCacheEnabled(true)
            webSettings.loadWithOverviewMode = true
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // On Lollipop and later, this mode lets secure pages load some insecure content in
                // a browser-like way, instead of applying the stricter default.
                webSettings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
            }

            findViewById<WebView>(R.id.wvWeb).webChromeClient = object : WebChromeClient() {
                override fun onReceivedTitle(view: WebView?, title: String?) {
                    if (autoFetchTitle) {
                        tvTopTitle?.setText(title)
                    }
                    super.onReceivedTitle(view, title)
                }
            }
            findViewById<WebView>(R.id.wvWeb).loadUrl(webUrl)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun verifyExtras(): Boolean {
        val extras = intent?.extras
        if (extras != null && extras.containsKey("ENTER_TEXT")) {
            webUrl = extras.getString("ENTER_TEXT")
            title = extras.getString("title") ?: ""
            isKaErEnglish = extras.getBoolean("isKaErEnglish")
            // Succeeds only for a non-empty URL; a missing title becomes an empty string, which
            // turns on autoFetchTitle.
            return webUrl != null && !TextUtils.isEmpty(webUrl)
        }

        return false
    }

    override fun onDestroy() {
        super.onDestroy()
        try {
            // Runs after super.onDestroy: scripts are turned off, history is cleared, and the view
            // is destroyed; errors are printed and ignored.
            val webSettings = findViewById<WebView>(R.id.wvWeb).getSettings()
            webSettings.javaScriptEnabled = false
            findViewById<WebView>(R.id.wvWeb).clearHistory()
            findViewById<WebView>(R.id.wvWeb).removeAllViews()
            findViewById<WebView>(R.id.wvWeb).destroy()
        } catch (e: Exception) {

            e.printStackTrace()
        }

    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back returns to the previous page while the WebView has history; once none is left, the
        // default handling applies.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && findViewById<WebView>(R.id.wvWeb).canGoBack()) {
            //设置WebView可返回
            findViewById<WebView>(R.id.wvWeb).goBack()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onUserLeaveHint() {
        // Calls userTouchHomeKey in the page when the user leaves the activity, for example by
        // pressing Home.
        if (isKaErEnglish) {
            findViewById<WebView>(R.id.wvWeb).loadUrl("javascript:userTouchHomeKey()")
        }
        super.onUserLeaveHint()
    }
}
