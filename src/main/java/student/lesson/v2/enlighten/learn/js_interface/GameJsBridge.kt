/*
 * Connects a game running as JavaScript in a WebView to native audio playback, recording with
 * scoring, and file upload. The page calls the @JavascriptInterface methods, which hand the work
 * to the VoicePlayerTool, VoiceLocalPlayerTool and VoiceScoreTool singletons. Results return
 * through the callback overrides, which run `javascript:` URLs on the UI thread to call page
 * functions such as soundRecordEndHandle. A start call stores mQuestionId, and the scoring onEnd
 * later reads it and stores mCurrentRecordFile, so a scoring result names the upload after the
 * most recent start. The init block registers this bridge with all three singletons, and destroy
 * cancels unfinished uploads and releases them.
 */
package student.lesson.v2.enlighten.learn.js_interface

import android.app.Activity
import android.text.TextUtils
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.widget.Toast
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask
import lib.common.net.oss.Callback
import lib.common.net.oss.OssUtils
import lib.common.utils.LL
import lib.common.utils.VoicePlayerTool
import lib.student.utils.SPUtils
import lib.voice.VoiceLocalPlayerTool
import lib.voice.VoiceScoreTool
import org.json.JSONObject
import student.lesson.question.utils.HomeworkUtil

/**
 * initGameData is sent to the page's initGame. userId and homeworkId name uploaded files. When
 * isHomework is true, a recording is uploaded before its result is reported to the page.
 */
class GameJsBridge(private val mActivity: Activity, private val mWebView: WebView, private val initGameData: String, private val userId: String, private val homeworkId: String?, private val isHomework: Boolean/*作业中*/) : VoicePlayerTool.OnPlayCallBack, VoiceLocalPlayerTool.OnPlayCallBack, VoiceScoreTool.OnCallBack {
    /**
     * Every upload task is added here so destroy can cancel unfinished ones. Nothing removes
     * entries, so the list grows by one per upload.
     */
    private val mTaskList: MutableList<OSSAsyncTask<*>> = ArrayList()
    /**
     * Holds the path of the last scored recording, set in onEnd(score, file). It stays null until
     * the first recording finishes, and replaying while null shows a toast.
     */
    private var mCurrentRecordFile: String? = null
    /**
     * Each start call overwrites this, so onEnd reads the id from the latest start.
     */
    private var mQuestionId: String = "";

    interface GameCallback {
        fun currentGameModuleEnd(score: Int)
        fun quitGame()

        //单点登录
        fun singlePointLogin()
    }

    private var callback: GameCallback? = null
    /**
     * This property and setGameCallback write the same field.
     */
    var gameCallback: GameCallback?
        get() = callback
        /**
         * Both setters would compile to setGameCallback(GameCallback) on the JVM, so the property
         * setter is renamed to avoid the clash.
         */
        @JvmName("assignGameCallback") set(value) { callback = value }
    fun setGameCallback(callback: GameCallback) {
        this.callback = callback
    }

    /**
     * Registers this bridge with the playback, local playback and scoring singletons so their
     * events reach the overrides below.
     */
    init {
        VoicePlayerTool.getInstance().setOnPlayCallBack(this)
        VoiceLocalPlayerTool.getInstance().setOnPlayCallBack(this)
        VoiceScoreTool.getInstance().setOnCallBack(this)
    }

    /**
     * H5调用业务方
     */
    //============================================接口===========================================
    // 游戏初始化：把初始数据和指引记录传给H5
    @JavascriptInterface
    fun nativeInitGame(str: String) {
        val guideData = SPUtils.getInstance().getGameGuide()
        LL.i("zm----nativeInitGame--guideData->$guideData")
        // The game data is passed as an escaped string literal; the guide value is inserted
        // between single quotes with no escaping.
        val gameDataLiteral = JSONObject.quote(initGameData)
        // JavascriptInterface methods run off the UI thread, and WebView calls must be made on its
        // UI thread, so every loadUrl here is posted with runOnUiThread.
        mActivity.runOnUiThread { mWebView.loadUrl("javascript:initGame($gameDataLiteral,'$guideData')") }
    }

    //游戏流程结束
    @JavascriptInterface
    fun nativeFinishGame(str: Int) {
        LL.i("zm----nativeFinishGame--->$str")
        // When no callback is set, the finished score is dropped.
        if (null != callback) callback!!.currentGameModuleEnd(str)
    }

    //播放原音(返回音频url地址评测原音地址和用户录音地址)
    @JavascriptInterface
    fun nativeReplayByUr(url: String) {
        LL.i("zm--播放原音--nativeReplayByUr--->$url")
        playAudio(url)
    }

    //播放本地 asset 目录原音
    @JavascriptInterface
    fun nativeReplayByName(json: String) {
        LL.e("zm--播放本地原音--nativeReplayByName---：$json")
        if (TextUtils.isEmpty(json)) return
        val jsonObject = JSONObject(json)
        // For example, {"name":"a","type":"mp3"} gives "a.mp3". Missing keys become empty strings,
        // which leaves just ".".
        val voiceName = jsonObject.optString("name") + "." + jsonObject.optString("type")
        playLocalAudio(voiceName)
    }

    //停止播放
    @JavascriptInterface
    fun nativeStopReplay(str: String) {
        // Only the network player is checked and stopped. Local asset playback is not touched.
        stopPlayAudio()
    }

    //关闭游戏
    @JavascriptInterface
    fun quitGame(reason: Int) {
        if (null != callback) callback!!.quitGame()
    }

    //录音打分--开始录音
    @JavascriptInterface
    fun nativeMarkStart(json: String) {
        LL.e("zm--nativeMarkStart--录音打分开始---：$json")
        val jsonObject = JSONObject(json)
        val content = jsonObject.optString("text")
        mQuestionId = jsonObject.optString("questionId")
        // The record type depends on whether the text has a space.
        val type = getRecordType(content)
        VoiceScoreTool.getInstance().startRecord(type, content, mActivity, false)
    }

    //录音打分--录音结束
    @JavascriptInterface
    fun nativeMarkEnd(text: String) {
        LL.e("zm--nativeMarkEnd--录音打分结束---：$text")
        VoiceScoreTool.getInstance().stopRecord()
    }

    //开始录音
    @JavascriptInterface
    fun nativeRecordStart(str: String) {
        LL.e("zm--nativeRecordStart--录音开始---：$str")
        val jsonObject = JSONObject(str)
        mQuestionId = jsonObject.optString("questionId")
        // Record-only mode passes the fixed text "abc" and a limit of 60 * 1000 = 60000 ms.
        VoiceScoreTool.getInstance().startRecord(VoiceScoreTool.RECORD_PRED_SKEGN, "abc", mActivity, false, (60 * 1000).toLong())//最多录制60s
    }

    //仅录音--结束
    @JavascriptInterface
    fun nativeRecordEnd(str: String) {
        LL.e("zm--nativeRecordEnd--仅录音结束---：$str")
        VoiceScoreTool.getInstance().stopRecord()
    }

    //重听录音（本地重听）
    @JavascriptInterface
    fun nativeReplayRecord(text: String) {
        LL.e("zm--nativeReplayRecord--播放本地录音---本地路径：$mCurrentRecordFile")
        if (TextUtils.isEmpty(mCurrentRecordFile)) {
            Toast.makeText(mActivity.applicationContext, "录音文件损毁！", Toast.LENGTH_SHORT).show()
            return
        }
        // The local recording is replayed through the network player, the same path used for
        // remote URLs.
        playAudio(mCurrentRecordFile)
    }

    //保存指引记录
    @JavascriptInterface
    fun nativeSaveGuideRecord(str: Int) {
        LL.e("zm--nativeSaveGuideRecord--保存指引记录---$str")
        SPUtils.getInstance().setGameGuide(str)
    }

    @JavascriptInterface
    fun NMSetupSingleLogin(str: String) {
        if (null != callback) callback!!.singlePointLogin()
    }

    //=============================================接口End======================================

    private fun playAudio(path: String?) {
        if (path == null) return
        VoicePlayerTool.getInstance().playNetVoice(path, mActivity)
    }

    //播放本地 asset 目录原音
    private fun playLocalAudio(voiceName: String) {
        VoiceLocalPlayerTool.getInstance().playRead(mActivity, voiceName)
    }

    private fun stopPlayAudio() {
        // The player is stopped only if it reports that it is playing.
        if (VoicePlayerTool.getInstance().getIsPlaying()) {
            VoicePlayerTool.getInstance().stopPlayer()
        }
    }

    override fun onStart(voiceDuration: Int) {
    }

    /**
     * A finished replay and a failed one (onErr below) both call nativeReplayEnd, so the page
     * resets either way.
     */
    override fun onEnd() {
        //重听end
        mActivity.runOnUiThread { mWebView.loadUrl("javascript:nativeReplayEnd('')") }
    }

    override fun onErr(hint: String) {
        //重听失败
        mActivity.runOnUiThread { mWebView.loadUrl("javascript:nativeReplayEnd('')") }
    }

    override fun onStart(duration: Long) {
        LL.e("zm---->onStart ===开始打分")
    }

    /**
     * Each scoring result lands here. The score and the path are placed inside single quotes in
     * the JavaScript call.
     */
    override fun onEnd(score: String, file: String) {
        LL.e("zm---->onEnd ===分数：$score---路径：$file")
        mCurrentRecordFile = file
        if (isHomework) {// 作业中上传到OSS，否则直接回传本地路径
            uploadAudioFile(score, file, mQuestionId)
        } else {
            mActivity.runOnUiThread { mWebView.loadUrl("javascript:soundRecordEndHandle('$score','$file')") }
        }
    }

    override fun onEnd2(url: String) {
        LL.e("zm--录音打分结束--onEnd2---：$url")
    }

    //录音打分失败，回传0分
    override fun onRecordMarkError(hint: String) {
        LL.e("zm--录音打分失败--onRecordMarkError---：$hint")
        // On a scoring failure the page still receives soundRecordEndHandle, with score '0' and an
        // empty path.
        mActivity.runOnUiThread {
            Toast.makeText(mActivity, "录音打分失败", Toast.LENGTH_SHORT).show()
            mWebView.loadUrl("javascript:soundRecordEndHandle('0','')")
        }
    }

    // 含空格的文本按类型2评测，否则按类型1
    private fun getRecordType(content: String): Int {
        // For example, "apple" gives 1 and "good morning" gives 2.
        var type = 1
        if (content.contains(" ")) {
            val str = content.split(" ")
            if (str.isNotEmpty()) {
                type = 2
            }
        }
        return type
    }

    //上传阿里云
    fun uploadAudioFile(score: String, audioLocalPath: String?, practiceId: String?) {
        if (audioLocalPath == null) return
        // The bucket and object key are read with argument 2. The fixed defaults apply when no
        // value is stored.
        var ossBucket = SPUtils.getInstance().getOssBucket(2)
        if (ossBucket == null) ossBucket = "quxue-data" //做一个保底
        var ossObjectKey = SPUtils.getInstance().getOssObjectKey(2)
        if (ossObjectKey == null) ossObjectKey = "test_homework_audio/"
        // Upload callbacks may arrive off the UI thread, so both branches post their work with
        // runOnUiThread.
        mTaskList.add(OssUtils.getInstance(mActivity).uploadFile(ossBucket, ossObjectKey, object : Callback {
            override fun onProgress(currentSize: Long, totalSize: Long) { // 上传进度回调
            }

            override fun onSuccess(result: String) { // 上传OSS成功
                LL.e("zm--上传音频文件--成功-onSuccess-")
                // After a successful upload, the page receives the upload result instead of the
                // local path.
                mActivity.runOnUiThread { mWebView.loadUrl("javascript:soundRecordEndHandle('$score','$result')") }
            }

            override fun onFailure(message: String?) { // 上传OSS失败
                LL.e("zm--上传音频文件--失败-onFailure-")
                // A failed upload only shows a toast. The page gets no soundRecordEndHandle call.
                mActivity.runOnUiThread { Toast.makeText(mActivity, "录音上传失败，请重新录音", Toast.LENGTH_SHORT).show() }
            }
        }, HomeworkUtil.getUploadAudioFileName(userId, homeworkId, practiceId), audioLocalPath))
    }

    fun destroy() {
        // Only tasks that have not completed are cancelled.
        for (task in mTaskList) {
            if (!task.isCompleted) {
                task.cancel()
            }
        }
        // The shared singletons are released, so this bridge must not be used after destroy.
        VoicePlayerTool.getInstance().release()
        VoiceLocalPlayerTool.getInstance().release()
        VoiceScoreTool.getInstance().release()
    }

    /**
     * Start and error events from local playback are ignored.
     */
    override fun onPlayerLocalStart() {

    }

    override fun onPlayerLocalError(hint: String) {

    }
}
