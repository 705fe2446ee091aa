/*
 * Previews a dubbed video with the video track muted while a separate mixed audio file plays
 * alongside it, then uploads that audio and submits the dub. verifyExtras reads the video address,
 * cover, mix file, id and score. initialized prepares the player and asks the presenter for an
 * upload token, and the loading overlay stays up until updataDubToken hides it and starts
 * playback. Player state changes drive one VoicePlayerTool instance, and lifecycle callbacks
 * pause, resume and release both players together. Tapping save uploads the mix file with that
 * token, and on success submitDub leads to updataSubmit, which opens DubFinishActivity.
 */
package student.user.activities

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import cn.jzvd.Jzvd
import cn.jzvd.JzvdStd

import com.bumptech.glide.Glide
import com.qiniu.android.http.ResponseInfo
import com.qiniu.android.storage.UpCompletionHandler

import ib.common.base.StatusBarUtil

import kotlinx.android.synthetic.main.activity_preview_dub.*

import lib.common.utils.LoadTool
import lib.common.utils.VoicePlayerTool
import lib.student.base.mvp.BaseStudentActivity
import lib.student.beans.dub.QiNiuToken
import lib.student.beans.dub.SubmitDubBean

import org.json.JSONObject

import student.user.R
import student.user.audioedit.UserApp
import student.user.ententes.ConmitDubEntente
import student.user.presenters.DubConmitPresenter
import student.user.utils.JzVideoCustom

/**
 * 配音后的视频预览
 */
class PreviewDubActivity : BaseStudentActivity<ConmitDubEntente.IView, DubConmitPresenter>(), ConmitDubEntente.IView, View.OnClickListener, JzVideoCustom.OnStateChangeLitener {
    /**
     * Filled from "ENTER_TEXT"; it is the address given to the video player, not the mixed audio.
     */
    private var audioUrl: String? = null
    private var mVideoImg = ""
    private var mVoicePlay: VoicePlayerTool? = null
    /**
     * Path of the mixed audio; it is both played beside the video and the file uploaded in
     * submitQiNiu.
     */
    private var mVideoFile: String? = null
    /**
     * Upload token; null until updataDubToken arrives, so an upload before then has no token.
     */
    private var mToken: String? = null
    private var mVideoId: Int? = null
    /**
     * Shown as the score text and later passed through toInt, so it must hold an integer string.
     */
    private var mScore = ""

    override fun getLayoutID(): Int {
        return R.layout.activity_preview_dub
    }

    override fun setupViews() {
        StatusBarUtil.transparentStatusBar(this)//设置状态栏的背景颜色
        LoadTool.loadGif(this, R.drawable.img_save_dub, iv_save_image_submit)
        val btnPreviewSave = findViewById<View>(R.id.tv_dub_score) as TextView
        btnPreviewSave.text = mScore
        val btnImg = findViewById<View>(R.id.btn_dub_preview_save) as Button
        btnImg.setOnClickListener(this)
    }

    override fun initialized() {
        jz_dub_preview_audio.thumbImageView.scaleType = ImageView.ScaleType.FIT_XY
        //把视频充满画面
        Jzvd.setVideoImageDisplayType(1)
        Jzvd.TOOL_BAR_EXIST = true
        // Saved progress is cleared before and after setup so the preview always begins at the
        // start.
        Jzvd.clearSavedProgress(this, audioUrl)
        jz_dub_preview_audio.setUp(audioUrl, "", 0)
        Glide.with(this)
                .load(mVideoImg)
                .into(jz_dub_preview_audio.thumbImageView)
        Jzvd.clearSavedProgress(this, audioUrl)
        jz_dub_preview_audio.setOnStateChangeLitener(this)
        mPresenter = DubConmitPresenter(this)
        // The token arrives in updataDubToken, which also starts the video; until then the overlay
        // below covers the screen.
        mPresenter.getDubToken() //获取上传token

        fl_save_bg_submit.visibility = View.VISIBLE
        fl_save_bg_submit.setOnClickListener(this)
    }

    override fun verifyExtras(): Boolean {
        if (intent != null) {
            val extras = intent.extras
            if (extras != null && extras.containsKey("ENTER_TEXT")) {
                audioUrl = extras.getString("ENTER_TEXT")
                mVideoImg = extras.getString("videoImg")
                mVideoFile = extras.getString("mixFile")
                mVideoId = extras.getInt("videoId")
                mScore = extras.getString("score")
                // Both the video address and the mix file are required; without either, or without
                // the "ENTER_TEXT" extra, this returns false.
                return if (audioUrl == null || mVideoFile == null) {
                    false
                } else {
                    true
                }
            }
        }
        return false
    }

    override fun onStateChange(state: Int, progress: Int) {
        when (state) {
            // The first PLAYING state creates the voice player and starts the mix file; later
            // PLAYING states call startOrPause on that instance instead of starting the file
            // again.
            Jzvd.CURRENT_STATE_PLAYING -> {
                if (mVoicePlay == null) {
                    mVoicePlay = VoicePlayerTool.getInstance()
                    resetCallBack()
                    mVoicePlay!!.playNetVoice(mVideoFile!!, this)
                } else {
                    mVoicePlay!!.startOrPause()
                }
                // The video's own sound is silenced so only the mixed audio is heard.
                jz_dub_preview_audio.changeVolume(0f)
            }
            Jzvd.CURRENT_STATE_PAUSE -> if (mVoicePlay != null) {
                mVoicePlay!!.startOrPause()
            }
            // On completion the voice player is released and cleared, so the next PLAYING state
            // starts the mix file from the beginning.
            Jzvd.CURRENT_STATE_AUTO_COMPLETE -> if (mVoicePlay != null) {
                mVoicePlay!!.release()
                mVoicePlay = null
            }
        }
    }

    override fun onBackClick() {
        finish()
    }

    /**
     * Callbacks only log; audio errors do not stop the video or show anything to the user.
     */
    fun resetCallBack() {
        mVoicePlay!!.setOnPlayCallBack(object : VoicePlayerTool.OnPlayCallBack {
            override fun onStart(voiceDuration4NS: Int) {
                log("---------start")
            }

            override fun onErr(hint: String) {
                log("---------onErr")
            }

            override fun onEnd() {
                log("---------onEnd")
            }
        })
    }

    override fun updataDubToken(data: QiNiuToken) {
        fl_save_bg_submit.visibility = View.GONE
        mToken = data.token
        // Seeking to 0 before startVideo makes playback begin at the start once the token is
        // ready.
        jz_dub_preview_audio.seekToInAdvance = 0
        jz_dub_preview_audio.startVideo()
    }

    override fun updataSubmit(data: SubmitDubBean) {
        fl_save_bg_submit.visibility = View.GONE
        val bundle = Bundle()
        bundle.putString("videoImg", mVideoImg)
        bundle.putInt("userDubId", data.userDubId)
        toActivity(DubFinishActivity::class.java, bundle)
        finish()
    }

    override fun updataFailed(msg: String) {
        fl_save_bg_submit.visibility = View.GONE
        toast(msg)
    }

    override fun onClick(v: View?) {
        // 只实现了保存文件的方法
        if (v!! == btn_dub_preview_save) {
            // Both players are paused before the upload starts, and the overlay below stays up
            // until the upload or submit result hides it.
            mVoicePlay?.run { startOrPause() }
            JzvdStd.goOnPlayOnPause()
            submitQiNiu()
            fl_save_bg_submit.visibility = View.VISIBLE
            iv_save_image_submit.visibility = View.VISIBLE
        } else if (v == fl_save_bg_submit) {
        }
    }

    fun submitQiNiu() {

        // The key is "audio/" plus the current time in milliseconds plus ".mp3"; the same key is
        // sent to submitDub after upload.
        val key = "audio/${System.currentTimeMillis()}" + ".mp3"
        val uploadManager = UserApp.getInstance()!!.uploadManager!!
        uploadManager.put(mVideoFile!!, key, mToken, object : UpCompletionHandler {
            override fun complete(key: String, info: ResponseInfo, res: JSONObject?) {
                //看响应说明
                if (info.isOK) {
                    // On success the stored key, video id and integer score go to the presenter,
                    // whose result arrives in updataSubmit or updataFailed.
                    mPresenter.submitDub(key, mVideoId!!, mScore.toInt())
                } else {
                    toast("提交失败：$info")
                    // On upload failure the overlay is hidden so the user can try saving again.
                    fl_save_bg_submit.visibility = View.GONE
                    Log.e("qiniu", "Upload Fail:$info")
                    //如果失败，这里可以把info信息上报自己的服务器，便于后面分析上传错误原因
                }
                log(res.toString())
            }
        }, null)
    }

    override fun onBackPressed() {
        // If the video player consumes the back press itself, the activity stays open.
        if (Jzvd.backPress()) {
            return
        }
        super.onBackPressed()
    }

    override fun onResume() {
        super.onResume()
        // Resuming restarts the video and calls startOrPause on the voice player, matching the
        // pause done in onPause.
        JzvdStd.goOnPlayOnResume()
        if (mVoicePlay != null) {
            mVoicePlay!!.startOrPause()
        }
    }

    override fun onPause() {
        super.onPause()
        mVoicePlay?.run { startOrPause() }
        JzvdStd.goOnPlayOnPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Both the video player and the voice player are released when the screen is destroyed.
        Jzvd.releaseAllVideos()
        mVoicePlay?.run { release() }
    }
}
