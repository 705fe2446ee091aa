package lib.student.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.Log
import android.webkit.JavascriptInterface
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.TextView
import com.just.agentweb.AgentWeb
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb
import java.lang.ref.WeakReference
import lib.common.base.v2.BaseActivity
import lib.common.utils.isWxAppInstalledAndSupported
import lib.common.utils.toast
import lib.student.R
import lib.student.base.BaseStudentApplication
import util.UrlManage

class WebActivity : BaseActivity() {
    private var linkUrl:String?=null
    private var title:String?=null
    /**
     * Assigned in initView and destroyed in onDestroy.
     */
    private lateinit var  agentWeb : AgentWeb

    override fun getLayoutId():Int= R.layout.ls_activity_webview

    /**
     * Reads the extras under the same keys createIntent writes; a missing extra leaves the value
     * null, and the title view then shows no text.
     */
    override fun initData() {
        linkUrl=intent.getStringExtra(URL)
        title=intent.getStringExtra(TITLE)
        findViewById<TextView>(R.id.txt_title).text=title
    }

    override fun initView() {
        initWebView()
        // Attaches the web view to web_view_root at full size (-1 is MATCH_PARENT for both width
        // and height), then loads linkUrl, which initData must already have set.
        agentWeb=AgentWeb.with(this)
                .setAgentWebParent(findViewById<FrameLayout>(R.id.web_view_root), FrameLayout.LayoutParams(-1,-1))
                .useDefaultIndicator()
                .createAgentWeb()
                .ready()
                .go(linkUrl)
        initSetting()
        // Exposes an ActivityJs instance to page scripts under the name ActivityJs; only methods
        // marked @JavascriptInterface can be called from the page.
        agentWeb.jsInterfaceHolder.addJavaObject("ActivityJs",ActivityJs(this))
    }

    override fun initListener() {
        super.initListener()
        findViewById<ImageButton>(R.id.img_back).setOnClickListener { finish() }
    }

    private fun initWebView(){
    }

    /**
     * Holds the context weakly so the bridge does not keep the activity alive; each method returns
     * without effect once the reference is cleared. ShareAction needs an Activity, so the stored
     * context is cast to one.
     */
    class ActivityJs(context: Context){
        private var contextReference:WeakReference<Context>?=null
        init {
            contextReference=WeakReference(context)
        }

        /**
         * Shares a fixed remote image, with the app logo as its thumbnail, to a WeChat chat; when
         * the install check fails it only shows a toast.
         */
        @JavascriptInterface
        fun sendWeChat(){
            var context=contextReference?.get()
            context?.let {
                val activity=it as Activity
                if (isWxAppInstalledAndSupported(it)){
                    val image=UMImage(activity,
                        "https://cdn.example/project_iteration/coin/wechat_share.png")
                    image?.let { it.setThumb(UMImage(activity, R.mipmap.ic_quxue_app_logo)) }
                    ShareAction(activity)
                            .withMedia(image)
                            .setPlatform(SHARE_MEDIA.WEIXIN).share()
                }else{
                    toast("未安装微信",it)
                }
            }
        }

        /**
         * Builds a web-link share to the invite URL for the current user's uid, with fixed title,
         * description and logo thumbnail; isFriend true targets WEIXIN_CIRCLE and false a single
         * WEIXIN chat. The listener only logs each share outcome.
         */
        @JavascriptInterface
        fun invitedFriend(isFriend:Boolean){
            var context=contextReference?.get()
            context?.let {
                val uid=BaseStudentApplication.appContext.user.uid
                val  share_invited_friend_url= UrlManage.getShareInvitedFriendUrl(uid)
                val web = UMWeb(share_invited_friend_url)
                web.title = "海量配音资源免费送！更多闯关游戏等你来！"
                web.setThumb(UMImage(it, R.mipmap.ic_quxue_app_logo))
                web.description = "玩游戏也能学英语，每日磨耳朵，养成好习惯，还有更多绘本免费领！"
                if (isWxAppInstalledAndSupported(it)){
                    val activity=it as Activity
                    ShareAction(activity)
                            .setPlatform(if (isFriend) SHARE_MEDIA.WEIXIN_CIRCLE else SHARE_MEDIA.WEIXIN)
                            .withMedia(web)
                            .setCallback(object : UMShareListener {
                                override fun onStart(share_media: SHARE_MEDIA) {
                                    Log.d("tag", "invitedFriendonStart")
                                }

                                override fun onResult(share_media: SHARE_MEDIA) {
                                    Log.d("tag", "invitedFriendonResult")
                                }

                                override fun onError(share_media: SHARE_MEDIA, throwable: Throwable) {
                                    Log.d("tag", "invitedFriendonError")
                                }

                                override fun onCancel(share_media: SHARE_MEDIA) {
                                    Log.d("tag", "invitedFriendonCancel")
                                }
                            }).share()
                }else{
                    toast("未安装微信",it)
                }

            }
        }
    }


    /**
     * Removes three JavaScript interfaces that some WebView builds inject by default, so page
     * scripts cannot call them. It then turns off password saving and blocks access from file URLs
     * to other files or origins, while still allowing file access itself.
     */
    private fun initSetting() {
        val webCreator = agentWeb.webCreator
        val webView = webCreator.webView
        webView.removeJavascriptInterface("searchBoxJavaBridge_")//接口是隐藏的
        webView.removeJavascriptInterface("accessibility")
        webView.removeJavascriptInterface("accessibilityTraversal")
        val webSetting = webView.settings
        if (null != webSetting) {
            webSetting.savePassword = false
            //支持file协议
            webSetting.allowFileAccess = true
            webSetting.allowFileAccessFromFileURLs = false
            webSetting.allowUniversalAccessFromFileURLs = false
            if (linkUrl?.startsWith("file://") == true) {
                webSetting.javaScriptEnabled = false
            } else {
                webSetting.javaScriptEnabled = true
            }
        }
    }

    override fun onDestroy() {
        // Releases the AgentWeb and its web view before the superclass teardown runs.
        agentWeb.destroy()
        super.onDestroy()
    }

    companion object {
        private val URL = "url"
        private val TITLE = "title"
        /**
         * The extra keys here must stay in step with initData; a null url or title is stored as a
         * null extra.
         */
        fun createIntent(context: Context, linkUrl: String?, title: String?): Intent {
            val intent = Intent(context, WebActivity::class.java)
            intent.putExtra(URL, linkUrl)
            intent.putExtra(TITLE, title)
            return intent
        }
    }
}
