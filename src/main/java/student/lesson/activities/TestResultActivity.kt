/*
 * Shows the result of one homework test. The homework id, a display type and a module name come in
 * as intent extras. The presenter fetches a summary that fills the header text views, and a
 * WebView loads an H5 report page built from the id, the current user id and a background flag.
 * verifyExtras must store the id before setupViews starts the request, and initialized builds the
 * report URL before it configures and loads the WebView. The WebView is resumed, paused and
 * destroyed along with the activity.
 */
package student.lesson.activities

import com.alibaba.android.arouter.facade.annotation.Route
import android.os.Bundle
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebSettings

import androidx.core.content.ContextCompat

import com.alibaba.android.arouter.launcher.ARouter

import kotlinx.android.synthetic.main.activity_test_result2.*

import lib.student.base.BaseStudentApplication
import lib.student.base.mvp.BaseStudentActivity

import student.lesson.R
import student.lesson.beans.TestResultBean
import student.lesson.ententes.TestResultEntente
import student.lesson.presenters.TestResultPresenter

@Route(path = "/lesson/Result/a")
class TestResultActivity: BaseStudentActivity<TestResultEntente.IView, TestResultPresenter>(), TestResultEntente.IView, View.OnClickListener {


    /**
     * Homework id from the ENTER_TEXT extra. verifyExtras fails when it is null, and setupViews
     * passes it to the presenter with !!.
     */
    private var mHomeWorkId: String? = null
    /**
     * Display type extra. Only the value "1" keeps the layout's header styling and sends bgc=1 in
     * the report URL.
     */
    private var type: String? = null
    private var moduleName: String? = null
    private var testResultUrl = ""//测试结果URL
    private var errorUrl = ""//错题本URl


    /**
     * Removes the named JavaScript interfaces from the WebView and turns off password saving and
     * file access. It reads testResultUrl to choose the JavaScript setting, so it must run after
     * initialized has assigned that URL.
     */
    private fun initSetting() {
        wv_test_result.removeJavascriptInterface("searchBoxJavaBridge_")
        wv_test_result.removeJavascriptInterface("accessibility")
        wv_test_result.removeJavascriptInterface("accessibilityTraversal")
        wv_test_result.settings?.let {
            it.savePassword = false
            it.allowFileAccess=false
            it.allowFileAccessFromFileURLs = false
            it.allowUniversalAccessFromFileURLs = false
            // 本地文件页面不启用JS
            if (testResultUrl?.startsWith("file://")!!) {
                it.javaScriptEnabled = false
            } else {
                it.javaScriptEnabled = true
            }
        }
    }

    /**
     * The presenter calls this with the fetched summary. It shows the homework name, the deadline
     * after a fixed label, and the module name as the title.
     */
    override fun updateResult(data: TestResultBean) {
        tv_test_name.text=data.homeworkName
        tv_test_finish_time.text="截止日期："+data.finishedTime
        tv_test_result_title.text=moduleName
        data.score
    }

    /**
     * Accepts the launch only when the extras contain ENTER_TEXT with a non-null value. type and
     * moduleName may stay null. Returns false when the intent has no extras.
     */
    override fun verifyExtras(): Boolean {
        intent?.let {
            if (null != it.extras && it.extras!!.containsKey("ENTER_TEXT")) {
                mHomeWorkId = it.extras!!.getString("ENTER_TEXT")
                type=it.extras!!.getString("type")
                moduleName=it.extras!!.getString("moduleName")
                return null != mHomeWorkId
            }
        }
        return false
    }

    override fun initialized() {
        // For type "1", bgc is 1 and the header is left unchanged. Any other type, including null,
        // switches the header to the card background, the back drawable and darker title text,
        // shows the title-name row, and sets bgc to 0. For example, type "2" gives bgc=0 in the
        // URL.
        val bgc = if ("1" == type) 1 else {
            rl_test_top.setBackgroundColor(ContextCompat.getColor(this,R.color.colorCard))
            iv_quit.setImageResource(R.drawable.ls_back)
            tv_test_result_title.setTextColor(ContextCompat.getColor(this,R.color.SLText09))
            rl_test_title_name.visibility=View.VISIBLE
            0
        }

        // The query carries the homework id, the logged-in user's id as sid, and bgc. The report
        // route follows the # fragment.
        testResultUrl = "https://h5.example/?homeworkId=$mHomeWorkId&sid=${BaseStudentApplication.getAppContext().user_2.userId}&bgc=$bgc#/jieduanreport"
        errorUrl="https://h5.example/?userId=1969#/wrongtopic"
        try {
            wv_test_result.settings?.setRenderPriority(WebSettings.RenderPriority.HIGH)
            wv_test_result.settings!!.cacheMode = -1
            // Must run after testResultUrl is set, because initSetting picks the JavaScript
            // setting from that URL's scheme.
            initSetting()

            //开启 DOM storage API 功能
            wv_test_result.settings!!.domStorageEnabled = true
            //开启 database storage API 功能
            wv_test_result.settings!!.databaseEnabled = true
            wv_test_result.settings!!.mediaPlaybackRequiresUserGesture = false
            // The database and app cache both point to a webcache folder inside the app's private
            // files directory.
            val cacheDirPath = filesDir.absolutePath + "/webcache"
            //设置  Database Path
            wv_test_result.settings!!.setDatabasePath(cacheDirPath)
            wv_test_result.settings!!.setAppCachePath(cacheDirPath)
            //开启 Application Caches 功能
            wv_test_result.settings!!.setAppCacheEnabled(true)
            wv_test_result.settings.loadWithOverviewMode = true
            wv_test_result.webChromeClient = WebChromeClient()
            wv_test_result.settings.javaScriptEnabled = true
            wv_test_result.loadUrl(testResultUrl)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun getLayoutID(): Int {
        return R.layout.activity_test_result2
    }

    override fun setupViews() {
        mPresenter = TestResultPresenter(this)
        iv_quit.setOnClickListener(this)
        btn_test_error.setOnClickListener(this)
        btn_test_error.visibility = View.GONE
        // Shows progress and requests the result, relying on verifyExtras having set the homework
        // id.
        showProgress("", 0)
        mPresenter.getTestResult(mHomeWorkId!!)
    }

    override fun onClick(v: View?) {
        when (v!!) {
            iv_quit -> {
                finish()
            }
            btn_test_error -> {
                // Sends the wrong-answer URL under ENTER_TEXT, with a title, to the generic web
                // route.
                val bundle = Bundle()
                bundle.putString("ENTER_TEXT", errorUrl)
                bundle.putString("title", "错题")
                ARouter.getInstance().build("/grade/found/web/a")
                        .with(bundle)
                        .navigation()
            }else->{}
        }
    }

    //重写onResume、onPause和onDestroy方法，以暂停或者恢复WebView的活动
    override fun onResume() {
        super.onResume()
        if (wv_test_result != null) wv_test_result.onResume()
    }

    override fun onPause() {
        super.onPause()
        if (wv_test_result != null) wv_test_result.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Turns off JavaScript, clears history and detaches child views before destroy. Any
        // failure is only printed.
        try {
            wv_test_result.settings!!.javaScriptEnabled = false
            wv_test_result.clearHistory()
            wv_test_result.removeAllViews()
            wv_test_result.destroy()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
