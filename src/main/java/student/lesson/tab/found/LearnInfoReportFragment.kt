/*
 * Shows a web page inside the fragment through AgentWeb. initData takes the URL from the "url"
 * argument or builds one from the current user's ids. initView then loads that URL into the
 * FrameLayout container, adjusts the WebView settings and registers a JavaScript bridge, and
 * onDestroy tears AgentWeb down. initData has to run before initView, because both the page load
 * and the JavaScript switch read linkUrl.
 */
package student.lesson.tab.found

import android.content.Context
import android.widget.FrameLayout

import com.just.agentweb.AgentWeb

import java.lang.ref.WeakReference

import lib.common.base.v2.mvp.BaseViewFragment
import lib.student.activity.WebActivity
import lib.student.base.BaseStudentApplication

import student.lesson.R

class LearnInfoReportFragment : BaseViewFragment() {

    private var linkUrl: String? = null
    private lateinit var agentWeb: AgentWeb

    override fun getLayoutId(): Int {
        return R.layout.fragment_learn_info_report
    }

    override fun initData() {
        val user = BaseStudentApplication.getAppContext().user_2
        linkUrl = arguments?.getString("url")

        // Without a url argument, the user's userId and classId become query parameters, e.g.
        // userId 7 and classId 3 give sid=7&classId=3.
        if (linkUrl == null) linkUrl = "https://h5.example/shareSong?sid=" + user.userId +
                "&classId=" + user.classId
    }

    override fun initView() {

        agentWeb = AgentWeb.with(this)
                .setAgentWebParent(view!!.findViewById<FrameLayout>(R.id.web_view_report), FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
                .useDefaultIndicator()
                .createAgentWeb()
                .ready()
                .go(linkUrl)

        initSetting()


        // Page scripts reach this object under the name ActivityJs. It is WebActivity's
        // ActivityJs, not the nested class below, and activity!! requires the fragment to be
        // attached.
        agentWeb.jsInterfaceHolder.addJavaObject("ActivityJs", WebActivity.ActivityJs(activity!!))
    }

    /**
     * 对webview进行一些设置
     */
    private fun initSetting() {
        val webCreator = agentWeb.webCreator
        //    //获取WebView
        val webView = webCreator.webView

        //修复漏洞
        webView.removeJavascriptInterface("searchBoxJavaBridge_")
        webView.removeJavascriptInterface("accessibility")
        webView.removeJavascriptInterface("accessibilityTraversal")

        val settings = webView.settings
        if (settings != null) {
            // 不保存密码
            settings.savePassword = false
            // 允许文件访问
            settings.allowFileAccess = true
            // 允许在file域内执行JavaScript脚本,默认false
            settings.allowFileAccessFromFileURLs = false
            // 允许在file域内载入JavaScript，默认false
            settings.allowUniversalAccessFromFileURLs = false
            if (linkUrl!!.startsWith("file://")) {
                settings.javaScriptEnabled = false
            } else {
                settings.javaScriptEnabled = true
            }

        }
    }

    override fun onDestroy() {
        // Because agentWeb is lateinit, this throws UninitializedPropertyAccessException if
        // initView never ran.
        agentWeb.destroy()
        super.onDestroy()
    }


    /**
     * Keeps only a weak reference to the context, so holding this object does not keep the context
     * alive; it declares no methods.
     */
    class ActivityJs(context: Context) {
        private val contextReference: WeakReference<Context>

        init {
            contextReference = WeakReference<Context>(context)
        }
    }

    private fun initWebView() {
    }

}
