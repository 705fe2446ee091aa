/*
 * Hosts an HTML game inside a WebView and connects it to the app through a JavaScript bridge. The
 * game's details arrive as a parcelable argument; `initData` reads them and configures the
 * WebView, and `initView` then installs the alert handler, registers the bridge and loads the
 * game. The game loads from local files, either at once or after a download dialog reports it is
 * ready. The bridge calls back into this fragment to quit, report a score or force a fresh login.
 * The WebView and the bridge are torn down together when the view is destroyed.
 */
package student.lesson.v2.enlighten.learn.fragment

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.webkit.JsResult
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView

import androidx.appcompat.app.AlertDialog

import kotlinx.android.synthetic.main.fragment_enlighten_game.*

import lib.common.base.v2.mvp.BaseView
import lib.common.utils.LL
import lib.student.base.BaseStudentApplication
import lib.student.utils.GameHelper
import lib.student.utils.GameStatus
import lib.student.utils.SPUtils
import lib.voice.VoiceScoreTool

import org.json.JSONObject

import student.lesson.R
import student.lesson.v2.enlighten.learn.AbstractEnlightenLearnFragment
import student.lesson.v2.enlighten.learn.GameDetail
import student.lesson.v2.enlighten.learn.dialog.EnlightenDownloadGameDialog
import student.lesson.v2.enlighten.learn.js_interface.GameJsBridge

class EnlightenGameFragment : AbstractEnlightenLearnFragment(), GameJsBridge.GameCallback {
    private var sid = ""
    /**
     * Set only when the "game_detail" argument is present, and read by `initView` to pick the
     * game's URL, id and version.
     */
    private lateinit var gameDetail: GameDetail
    private var gameJs: GameJsBridge? = null

    override fun getLayoutId(): Int = R.layout.fragment_enlighten_game

    override fun initData() {
        super.initData()
        sid = BaseStudentApplication.appContext.user_2.userId
        // Returns from `initData` without configuring the WebView when there is no context.
        VoiceScoreTool.getInstance().init(mContext ?: return)
        web_view.setBackgroundColor(Color.TRANSPARENT)
        val background = web_view.background
        // Clearing both the background colour and the drawable's alpha lets whatever lies behind
        // the WebView show through around the game.
        background.alpha = 0
        webViewParam()
        // `webViewSetting` runs only when a game detail was passed, so its settings depend on
        // `newInstance` having been used.
        arguments?.getParcelable<GameDetail>("game_detail")?.run {
            gameDetail = this
            webViewSetting()
        }

    }

    @SuppressLint("JavascriptInterface")
    override fun initView() {
        // The game's `alert()` calls become a native dialog that cannot be dismissed except by OK,
        // which confirms the `JsResult`; returning true tells the WebView the alert has been
        // handled, so the script stays blocked until OK is pressed.
        web_view.webChromeClient = object : WebChromeClient() {
            override fun onJsAlert(
                view: WebView?,
                url: String?,
                message: String?,
                result: JsResult?
            ): Boolean {
                LL.e("zm---->message ===== $message")
                val builder = AlertDialog.Builder(activity!!)
                builder.setTitle("Alert")
                builder.setMessage(message)
                builder.setPositiveButton(android.R.string.ok) { dialog, _ ->
                    result?.confirm()
                }
                builder.setCancelable(false)
                builder.create().show()
                return true
            }
        }
        if (activity != null) {
            // The bridge receives the JSON from `initGameNeedData`, the user's sid, the homework
            // id or "" when it is null, and the homework flag.
            gameJs = GameJsBridge(
                activity!!, web_view,
                initGameNeedData(), sid, "${homeworkId ?: ""}", isHomework
            )
            gameJs?.gameCallback = this
            // Page scripts reach the bridge's exposed methods through the global name "Android".
            web_view.addJavascriptInterface(gameJs!!, "Android")
            val url = gameDetail.gameUrl
            val gameStatus =
                GameHelper.getGameStatus(url, gameDetail.gameId, gameDetail.gameVersion)
            // Any status other than NORMAL goes through the download dialog, and the game is
            // loaded only once that dialog calls `onStartGame`.
            if (gameStatus == GameStatus.NORMAL) {
                val localPath = GameHelper.getGameLocalPath(url)
                web_view.loadUrl("file://$localPath/index.html")
            } else {
                EnlightenDownloadGameDialog.show(
                    childFragmentManager,
                    url,
                    object : EnlightenDownloadGameDialog.OnGameCallback {
                        override fun onStartGame() {
                            // The version is cached before loading, so a later `getGameStatus`
                            // check for the same id and version can take the direct-load branch.
                            SPUtils.getInstance().cacheGameVersion(gameDetail.gameId, gameDetail.gameVersion)
                            val localPath = GameHelper.getGameLocalPath(url)
                            web_view.loadUrl("file://$localPath/index.html")
                        }
                    }
                )
            }
        }
    }

    /**
     * Builds the start-up JSON passed to the game. Android's `JSONObject.put` removes a key whose
     * value is null, so a null id such as `homeworkId` is left out of the string entirely.
     */
    private fun initGameNeedData(): String {
        val jsonObject = JSONObject()
        jsonObject.put("sid", sid)
        jsonObject.put("appid", "1001")
        jsonObject.put("bookId", bookId)
        jsonObject.put("levelId", levelId)
        jsonObject.put("lessonId", lessonId)
        jsonObject.put("moduleId", moduleId)
        jsonObject.put("homeworkId", homeworkId)
        jsonObject.put("sectionId", sectionId)
        return jsonObject.toString()
    }

    override fun quitGame() {
        activity?.finish()
    }

    override fun currentGameModuleEnd(score: Int) {
        // A game module reports only a score, so the practice result passed on is null.
        completeListener?.onComplete(null, score)
    }

    override fun singlePointLogin() {
        val ac = activity
        // The forced login is triggered only when the host activity implements `BaseView`;
        // otherwise the call does nothing.
        if (ac is BaseView) {
            ac.remoteLogin(null)
        }
    }

    companion object {
        fun newInstance(gameDetail: GameDetail): EnlightenGameFragment {
            val fragment =
                EnlightenGameFragment()
            val bundle = Bundle()
            // This key must match the one `initData` reads the game detail from.
            bundle.putParcelable("game_detail", gameDetail)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The WebView is destroyed before the bridge that was registered on it.
        web_view.removeAllViews()
        web_view.destroy()
        gameJs?.destroy()
    }

    private fun webViewParam() {
        //设置属性
        val webSetting = web_view.settings
        // The game and the "Android" bridge both depend on JavaScript being enabled.
        webSetting.javaScriptEnabled = true
        webSetting.setAllowUniversalAccessFromFileURLs(false)
        webSetting.javaScriptCanOpenWindowsAutomatically = true
        webSetting?.apply {
            // 提高渲染优先级
            setRenderPriority(WebSettings.RenderPriority.HIGH)
            // 设置缓存,加速WebView
            cacheMode = WebSettings.LOAD_DEFAULT
            domStorageEnabled = true
            databaseEnabled = true
            // 支持自动播放
            mediaPlaybackRequiresUserGesture = false
            // 设置路径
            val dir = "${activity?.filesDir?.absolutePath}/webcache"
            databasePath = dir
            setAppCachePath(dir)
            setAppCacheEnabled(true)
            // 以概览模式加载页面
            loadWithOverviewMode = true
            // `mixedContentMode` exists only from API 21, hence the version check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
            }
        }
    }
    private fun webViewSetting(){
        //防惡意文檔 漏洞
        web_view.removeJavascriptInterface("searchBoxJavaBridge_")
        web_view.removeJavascriptInterface("accessibility")
        web_view.removeJavascriptInterface("accessibilityTraversal")
        web_view.settings?.apply {
            //禁止密碼明文
            savePassword = false
            //关闭了WebView读取文件数据
            allowFileAccessFromFileURLs = false
        }
    }
}
