/*
 * Shows the detail screen for one dubbing video and its recommended videos. verifyExtras reads the
 * type id, video id and cover from the extras, initialized asks the presenter for the detail, and
 * updataDubDetail fills the views and the player. mVideoList is set only in updataDubDetail, so
 * the start button and grid taps depend on that callback having run first. A grid tap opens
 * another instance of this same screen. The start button hands the video to DubActivity. Player
 * lifecycle calls go to the static Jzvd methods.
 */
package student.user.activities

import android.os.Bundle
import androidx.recyclerview.widget.GridLayoutManager
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import cn.jzvd.Jzvd
import cn.jzvd.JzvdStd

import com.alibaba.android.arouter.facade.annotation.Route
import com.bumptech.glide.Glide

import ib.common.base.StatusBarUtil

import kotlinx.android.synthetic.main.activity_dub_info.*

import lib.student.base.mvp.BaseStudentActivity
import lib.student.beans.dub.DubVideoDetail

import student.user.R
import student.user.adapters.DubMainAdapter
import student.user.adapters.SpaceItemDecoration
import student.user.bean.MyDubInfoBean
import student.user.bean.videoInfoBean
import student.user.ententes.DubInfoEntente
import student.user.presenters.DubDetailPresenter
import student.user.utils.JzVideoCustom

/**
 * 说明：配音详情页
 */
@Route(path = "/user/a/dubinfo")
class DubInfoActivity :
    BaseStudentActivity<DubInfoEntente.IView, DubDetailPresenter>(),
    DubInfoEntente.IView, View.OnClickListener, DubMainAdapter.OnItemClickLitener, JzVideoCustom.OnStateChangeLitener {

    private var mTypeId: Int = 0
    private var mVideoId: Int = 0
    private var mVideoImg: String = ""
    /**
     * Late-initialized in updataDubDetail, so reading it before the detail arrives throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mVideoList: DubVideoDetail
    private lateinit var dubMainAdapter: DubMainAdapter
    override fun getLayoutID(): Int {
        return R.layout.activity_dub_info
    }

    override fun setupViews() {
        //设置透明状态栏
        StatusBarUtil.transparentStatusBarNoNav(this)
        //缩放类型
        jz_dub_info_video.thumbImageView.scaleType = ImageView.ScaleType.FIT_XY
        //设置视频显示类型
        Jzvd.setVideoImageDisplayType(1)
        //标记存在标题栏
        Jzvd.TOOL_BAR_EXIST = true
        //视频控件状态改变监听
        jz_dub_info_video.setOnStateChangeLitener(this)
        //设置列表分割线
        rlv_dub_info_recommend.addItemDecoration(SpaceItemDecoration(0, 10))
        //设置列表样式
        rlv_dub_info_recommend.layoutManager = GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false)
    }

    override fun initialized() {
        // The presenter answers through updataDubDetail on success or updataFailed with a message.
        mPresenter = DubDetailPresenter(this)
        mPresenter.getDubDetail(mTypeId, mVideoId)
    }

    override fun updataDubDetail(data: DubVideoDetail) {
        // The detail must carry videoInfo, and onClick reads the same object again through
        // mVideoList.
        val videoInfo = data.videoInfo!!
        mVideoList = data
        //设置题目
        tv_dub_info_title.text = videoInfo.title
        //设置完成配音人数
        tv_dub_finish_num.text = "共有${videoInfo.dubs}人完成配音"
        //加载话题标签
        showDubTags(videoInfo.videoTagList, tv_dub_topic_01, tv_dub_topic_02, tv_dub_topic_03)
        //加载描述
        tv_dub_info_content.text = videoInfo.describe
        //加载推荐视频列表
        dubMainAdapter = DubMainAdapter(mVideoList.videoList, this)
        rlv_dub_info_recommend.adapter = dubMainAdapter
        //监听视频列表点击事件
        dubMainAdapter.setOnItemClickLitener(this)
        //重置进度
        Jzvd.clearSavedProgress(this,videoInfo.videoUrl)
        //设置播放地址
        jz_dub_info_video.setUp(videoInfo.videoUrl, videoInfo.title, JzvdStd.SCREEN_WINDOW_NORMAL)
        //设置缩略图
        Glide.with(this).load(mVideoImg).into(jz_dub_info_video.thumbImageView)
        //设置开始配音按钮点击事件
        btn_dub_info_start.setOnClickListener(this)
        //监听播放状态
        jz_dub_info_video.setOnStateChangeLitener(this)
    }

    override fun updataFailed(msg: String) {
        toast(msg)
    }

    //获取传参
    override fun verifyExtras(): Boolean {
        intent?.apply {
            extras?.apply {
                if (containsKey("ENTER_TEXT")) {
                    // getInt defaults to 0 for a missing key, so a missing or zero type id makes
                    // this return false even when ENTER_TEXT is present.
                    mTypeId = extras!!.getInt("ENTER_TEXT")
                    mVideoId = extras!!.getInt("videoId")
                    mVideoImg = extras!!.getString("videoImg")
                    return mTypeId != 0
                }
            }
        }
        return false
    }

    override fun onClick(v: View?) {
        when (v!!) {
            btn_dub_info_start -> {
                //跳转至配音页
                val bundle = Bundle()
                //视频详情
                bundle.putSerializable("ENTER_DATA", videoInfoBean(mVideoList.videoInfo!!))
                //视频缩略图
                bundle.putString("videoImg",mVideoImg)
                toActivity(DubActivity::class.java, bundle)
                //禁用按钮
                btn_dub_info_start.isEnabled = false
            }
        }
    }

    /**
     * 说明：列表点击监听器接口实现
     */
    override fun onItemClick(view: View?, position: Int) {
        // Uses the same keys verifyExtras reads, so the new screen loads the tapped video with the
        // current type id.
        val bundle = Bundle()
        //视频Id
        bundle.putInt("videoId", mVideoList.videoList[position].videoId)
        //视频缩略图
        bundle.putString("videoImg", mVideoList.videoList[position].coverImg)
        bundle.putInt("ENTER_TEXT", mTypeId)
        toActivity(DubInfoActivity::class.java, bundle)
    }

    override fun onStateChange(state: Int, progress: Int) {
    }

    override fun onBackClick() {
        finish()
    }

    /**
     * 说明：返回键事件
     */
    override fun onBackPressed() {
        // backPress returns true when the player itself handled the key, for example by leaving
        // fullscreen, so the activity stays open.
        if (Jzvd.backPress()) {
            return
        }
        super.onBackPressed()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every return to this screen, undoing the disable set in onClick.
        btn_dub_info_start.isEnabled = true
        JzvdStd.goOnPlayOnResume()
    }

    override fun onPause() {
        super.onPause()
        JzvdStd.goOnPlayOnPause()
    }

    /**
     * Description：释放所有的视频
     */
    override fun onDestroy() {
        super.onDestroy()
        // Called after super.onDestroy so any player still held by Jzvd is released once the
        // screen is gone.
        Jzvd.releaseAllVideos()
    }

    override fun getScore(data: MyDubInfoBean) {}
}

/**
 * Shows each topic tag in its own slot, in order. Slots are only made visible, never hidden; a list
 * with more tags than slots shows none.
 */
internal fun showDubTags(tags: List<String>, vararg slots: TextView) {
    if (tags.size > slots.size) return
    tags.forEachIndexed { i, tag ->
        slots[i].visibility = View.VISIBLE
        slots[i].text = tag
    }
}
