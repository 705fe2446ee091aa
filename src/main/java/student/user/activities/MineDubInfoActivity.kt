/*
 * Shows one of the user's finished dubs: a video player muted while the dub audio plays beside it,
 * the dub's title, time, score and tags, a two-column grid and a share sheet. verifyExtras reads
 * the type, video, cover and dub ids from the launch intent, and initialized then asks
 * DubDetailPresenter for the video detail and the dub info, answered in updataDubDetail and
 * getScore. getScore prepares the player and starts downloading the dub audio, and onStateChange
 * drives a VoicePlayerTool from the player's states. mVideoList, filled by updataDubDetail, is
 * read by the record button and by item clicks.
 */
package student.user.activities

import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.GridLayoutManager
import android.util.Log
import android.view.View
import android.widget.ImageView

import cn.jzvd.Jzvd
import cn.jzvd.JzvdStd

import com.alibaba.android.arouter.facade.annotation.Route
import com.bumptech.glide.Glide
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb

import ib.common.base.StatusBarUtil

import kotlinx.android.synthetic.main.activity_minedub_info.*

import lib.common.control.APPConfig
import lib.common.utils.VoicePlayerTool
import lib.student.base.BaseStudentApplication
import lib.student.base.mvp.BaseStudentActivity
import lib.student.beans.dub.DubVideoDetail

import student.user.R
import student.user.adapters.DubInfoAdapter
import student.user.adapters.DubMainAdapter
import student.user.adapters.SpaceItemDecoration
import student.user.bean.MyDubInfoBean
import student.user.bean.videoInfoBean
import student.user.ententes.DubInfoEntente
import student.user.presenters.DubDetailPresenter
import student.user.utils.DownloadListener
import student.user.utils.DownloadUtil
import student.user.utils.JzVideoCustom

/**
 * DES:我在配音页面
 */

@Route(path = "/user/b/dubinfo")
class MineDubInfoActivity : BaseStudentActivity<DubInfoEntente.IView, DubDetailPresenter>(),
        DubInfoEntente.IView, View.OnClickListener, DubMainAdapter.OnItemClickLitener, DubInfoAdapter.OnItemClickLitener, JzVideoCustom.OnStateChangeLitener {

    /**
     * Local path of the downloaded dub audio, set only in the download's onFinish; while it is
     * empty, state 3 plays the remote mAudioUrl instead.
     */
    var mAudioPath: String = ""
    private var channelId: Int? = null
    private var userDubId: Int = 0
    private var mVideoImg: String = ""
    private var mVideoId: Int = 0
    private var mTypeId: Int = 0
    private var mVideoUrl: String = ""
    private var mAudioUrl: String = ""
    private var mName: String = ""
    /**
     * Set by updataDubDetail; onClick and onItemClick read it, so they need that response to have
     * arrived first.
     */
    private lateinit var mVideoList: DubVideoDetail   //引用页面详情
    private lateinit var dubMainAdapter: DubMainAdapter
    /**
     * 0 when APPConfig.BASE_URL equals the address compared in setupViews, otherwise 1; it travels
     * as a query parameter of the share link.
     */
    private var productSever: Int? = null   //做三方分享回流
    override fun getLayoutID(): Int {
        return R.layout.activity_minedub_info
    }

    /**
     * Null until the video first reaches state 3, and set back to null by state 6 and by onPause.
     */
    private var mVoicePlay: VoicePlayerTool? = null

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwards results to UMShareAPI so the share SDK receives what the platform apps it
        // opened send back.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
    }

    override fun setupViews() {

        btn_dub_info_start.setOnClickListener(this)
        mName = BaseStudentApplication.appContext.user_2.user_name.toString()

        val thumb = UMImage(this, mVideoImg)
        val thumbImage = UMImage(this, mVideoImg)
        thumb.setThumb(thumbImage)
        if (APPConfig.BASE_URL == "http://203.0.113.10:9189") {
            productSever = 0
        } else {
            productSever = 1
        }
        Log.d("productSever:", "值==" + productSever)
        // The link reads userDubId, productSever and channelId once, here; later changes to those
        // fields do not reach it.
        val web = UMWeb("http://share.example/dub/H5share.html?userDubId=" + userDubId + "&productSever=" + productSever + "&channelId=" + channelId)
        Log.d("web===", web.toString())
        web.title = "我在示例App完成了一段配音"//标题
        web.setThumb(thumbImage)  //缩略图
        web.description = "小伙伴们，快来围观" + BaseStudentApplication.appContext.user_2.user_name.toString() + "的配音作品吧"//描述

        Log.d("webdescription===", web.description)
        StatusBarUtil.transparentStatusBar(this)

        //修改首页大小img大小
        jz_dub_info_video.thumbImageView.scaleType = ImageView.ScaleType.FIT_XY
        jz_dub_info_video.setOnStateChangeLitener(this)
        // These are static Jzvd settings, so they apply to every Jzvd player in the process, not
        // only this one.
        Jzvd.setVideoImageDisplayType(Jzvd.VIDEO_IMAGE_DISPLAY_TYPE_FILL_PARENT)
        Jzvd.TOOL_BAR_EXIST = true

        rlv_dub_info_recommend.addItemDecoration(SpaceItemDecoration(0, 10))
        // Two columns stacked vertically, with SpaceItemDecoration adding the spacing between
        // cells.
        rlv_dub_info_recommend.layoutManager = GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false)

        //分享

        btn_dub_info_share.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The sheet offers only these four platforms; every outcome is reported to
                // shareListener.
                ShareAction(this@MineDubInfoActivity)
                        .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE)
                        .withMedia(web)
                        .setCallback(shareListener).open()
            }
        })
    }

    override fun initialized() {
        // Both requests start together, so updataDubDetail and getScore may run in either order.
        mPresenter = DubDetailPresenter(this)
        //获取配音详情
        mPresenter.getDubDetail(mTypeId, mVideoId)
        mPresenter.getDubInfor(userDubId)
    }

    /**
     * The download below runs through listener callbacks and the rest of this method does not wait
     * for it.
     */
    override fun getScore(data: MyDubInfoBean) {

        //文件下载
        DownloadUtil().downloadFile(data.userAudio, object : DownloadListener {
            override fun onStart() {
                Log.e("tag", "onStart: ")
            }

            //文件下载过程
            override fun onProgress(currentLength: Int) {

                Log.e("tag", "onLoading: $currentLength")
            }

            //文件下载完成
            override fun onFinish(localPath: String) {
                //下载音频地址
                mAudioPath = localPath
                Log.e("mVideoPath:", "onFinish: $mAudioPath")

            }

            //文件下载异常
            override fun onFailure(erroInfo: String) {
                Log.e("tag", "onFailure: $erroInfo")
                // On failure mAudioPath stays empty, so playback falls back to the remote
                // mAudioUrl.
                toast("资源错误")
            }

        })

        //获取到视频和音频地址

        mVideoUrl = data.videoUrl ?: ""
        mAudioUrl = data.userAudio
        Log.d("mVideoUrl:", "视频地址：：" + mVideoUrl)
        Log.d("mAudioUrl:", "音频地址：：" + mAudioUrl)

        tv_dub_info_title.text = data.title
        // Keeps the first 16 characters of createTime; a shorter string makes substring throw.
        timetwo.text = "时间：" + data.createTime.substring(0, 16)
        mText__score.text = data.score.toString()
        // Turns off Jzvd's remembered position globally, so the video starts from its beginning.
        Jzvd.SAVE_PROGRESS = false
        Jzvd.clearSavedProgress(this@MineDubInfoActivity, mAudioPath)
        jz_dub_info_video.setUp(mVideoUrl, data.title, JzvdStd.SCREEN_WINDOW_NORMAL)

        Glide.with(this).load(mVideoImg).into(jz_dub_info_video.thumbImageView)


        //点击播放 监听
        jz_dub_info_video.setOnStateChangeLitener(this@MineDubInfoActivity)

        // dubMainAdapter is lateinit and is not assigned in this class, so the check avoids
        // UninitializedPropertyAccessException.
        if (::dubMainAdapter.isInitialized)
            dubMainAdapter.setOnItemClickLitener(this)


        //显示标签

        showDubTags(data.tagsArr, tv_dub_topic_01, tv_dub_topic_02, tv_dub_topic_03)


    }

    override fun updataDubDetail(data: DubVideoDetail) {
        mVideoList = data
        // This follows the same rule as the tags in getScore: each tag fills its own slot. Whichever response
        // arrives second can make another slot visible, but it never hides one.
        showDubTags(data.videoInfo!!.videoTagList, tv_dub_topic_01, tv_dub_topic_02, tv_dub_topic_03)

    }

    override fun updataFailed(msg: String) {
        toast(msg)
    }

    /**
     * Only states 3, 5 and 6 are handled; any other state leaves the dub player untouched.
     */
    override fun onStateChange(state: Int, progress: Int) {


        when (state) {
            // 视频开始播放：静音视频，播放配音
            3 -> {
                if (mVoicePlay == null) {
                    mVoicePlay = VoicePlayerTool.getInstance()
                    resetCallBack()
                    // For example, if playback starts before the download finishes, the first
                    // player streams mAudioUrl; after a release, a later state 3 may pick up the
                    // local file.
                    mVoicePlay!!.playNetVoice(if (mAudioPath.isNotEmpty()) mAudioPath else mAudioUrl, this)
                } else {
                    mVoicePlay!!.startOrPause()
                }
                // The video is muted on every entry to state 3, so only the dub is heard.
                jz_dub_info_video.changeVolume(0f)
            }
            5 ->
                if (mVoicePlay != null)
                    // States 3 and 5 both call startOrPause on an existing player, so each switch
                    // between them flips the dub between playing and paused.
                    mVoicePlay!!.startOrPause()

            // Releasing and nulling the player makes the next state 3 create a fresh player. The
            // player is released only if one is held.
            6 -> {
                mVoicePlay?.release()
                mVoicePlay = null
            }
        }
    }

    override fun onBackClick() {
        finish()
    }

    //        播放回调
    fun resetCallBack() {
        // The callbacks only log; they do not change state here.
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

    //分享监听器
    private val shareListener = object : UMShareListener {

        /**
         * 分享开始的回调
         * @param platform 平台类型
         */
        override fun onStart(platform: SHARE_MEDIA) {
        }

        /**
         * 分享成功的回调
         * @param platform 平台类型
         */
        override fun onResult(platform: SHARE_MEDIA) {

        }

        /**
         * 分享失败的回调
         * @param platform 平台类型
         * @param t 错误原因
         */
        override fun onError(platform: SHARE_MEDIA, t: Throwable) {
            // Only errors are logged; start, result and cancel do nothing.
            Log.d("===--", t.message)
        }

        /**
         * 分享取消的回调
         * @param platform 平台类型
         */
        override fun onCancel(platform: SHARE_MEDIA) {

        }
    }

    /**
     * Returns true only when ENTER_TEXT is present and non-zero; Bundle.getInt gives 0 for an
     * absent key, so a missing videoId or userDubId becomes 0.
     */
    override fun verifyExtras(): Boolean {
        if (intent != null) {
            intent.extras?.let {
                if (it.containsKey("ENTER_TEXT")) {
                    mTypeId = it.getInt("ENTER_TEXT")
                    mVideoId = it.getInt("videoId")
                    mVideoImg = it.getString("videoImg")
                    userDubId = it.getInt("userDubId")
                    if (mTypeId != 0)
                        return true
                }
            }
        }
        return false
    }

    override fun onClick(v: View?) {
        // Only the start button is handled; v!! assumes a non-null view.
        when (v!!) {
        //今日配音
            btn_dub_info_start -> {
                //跳转录制
                var bundle = Bundle()
                // Passes the detail's videoInfo, wrapped in videoInfoBean, under "ENTER_DATA";
                // this needs updataDubDetail to have run.
                bundle.putSerializable("ENTER_DATA", videoInfoBean(mVideoList.videoInfo!!))
                bundle.putString("videoImg", mVideoImg)
                toActivity(DubActivity::class.java, bundle)
            }
        }
    }

    override fun onItemClick(view: View?, position: Int) {
        var bundle = Bundle()
        // Opens another copy of this activity for the tapped video; no userDubId is put, so that
        // copy reads 0 for it, and its share link and dub info request use 0.
        bundle.putInt("videoId", mVideoList.videoList[position].videoId)
        bundle.putString("videoImg", mVideoList.videoList[position].coverImg)
        bundle.putInt("ENTER_TEXT", mTypeId)
        toActivity(MineDubInfoActivity::class.java, bundle)
    }

    override fun onBackPressed() {
        // When Jzvd handles the back press itself, the activity stays open.
        if (Jzvd.backPress()) {
            return
        }
        super.onBackPressed()
    }

    override fun onBack(v: View) {
        super.onBack(v)
        // finish() runs after the base class's own onBack handling.
        finish()
    }

    override fun onResume() {
        super.onResume()
        // A video that was playing goes back to state 3, which starts the dub again on a fresh
        // player.
        JzvdStd.goOnPlayOnResume()
    }

    override fun onPause() {
        super.onPause()
        // The dub player is paused by releasing it, not by pausing it, so its position is lost.
        JzvdStd.goOnPlayOnPause()
        if (mVoicePlay != null) {
            // The player is released and the reference cleared, so the next state 3 creates a
            // fresh player.
            mVoicePlay!!.release()
            mVoicePlay = null
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        // Releases every Jzvd player, then the dub player if one is still held.
        Jzvd.releaseAllVideos()
        if (mVoicePlay != null)
            mVoicePlay!!.release()
    }
}
