/*
 * Drives a discovery screen as the view side of a presenter. initialized sets up a two-column grid
 * and creates FoundMainPresenter, then asks it for page data, the banner and a version check,
 * passing the app version name to the first and last of these. The presenter answers through
 * updateFoundData, updateBanner, updateAPK and updateFailed. updateFoundData fills the views by
 * block id and stores the block beans in lateinit fields that the click handlers read later.
 * Button clicks go through checkButton, which picks a destination from each button's btnId, and
 * onDestroy releases the slideshow.
 */
package student.lesson.fragment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import com.alibaba.android.arouter.launcher.ARouter
import com.allenliu.versionchecklib.v2.AllenVersionChecker
import com.allenliu.versionchecklib.v2.builder.UIData

import ib.common.base.StatusBarUtil

import kotlinx.android.synthetic.main.fragment_main_found.*

import lib.common.utils.LoadTool
import lib.student.base.mvp.BaseStudentFragment

import student.lesson.R
import student.lesson.activities.LevelTbActivity
import student.lesson.activities.MiddleExamActivity
import student.lesson.activities.SpaceItemDecoration
import student.lesson.adapters.FoundDubAdapter
import student.lesson.beans.BannerBean
import student.lesson.beans.BannerListBean
import student.lesson.beans.DiscoverBean
import student.lesson.beans.DiscoverItemBean
import student.lesson.beans.VersionBean
import student.lesson.ententes.FoundMainEntente
import student.lesson.presenters.FoundMainPresenter
import student.lesson.utils.ImageSlideshow

class FoundMainFragment : BaseStudentFragment<FoundMainEntente.IView, FoundMainPresenter>(),
        FoundMainEntente.IView, View.OnClickListener, FoundDubAdapter.OnItemClickLitener {

    /**
     * Request and result codes that onActivityResult compares against.
     */
    private val REQUEST_ADD = 22
    private val RESULT_ADD = 23

    /**
     * Set by block 2 of updateFoundData; checkButton reads buttonList by position, from 0 to 3.
     */
    private lateinit var btnData:DiscoverItemBean  // 按钮模块数据,[list]
    /**
     * Set by block 4; onItemClick reads dubList without an initialization check, because the grid
     * adapter that fires those clicks exists only after this field is assigned.
     */
    private lateinit var dubData:DiscoverItemBean   // 配音数据
    private lateinit var everydayData:DiscoverItemBean  //三句歌谣数据,部分数据
    private lateinit var mBanner: BannerListBean

    override fun getLayoutID() = R.layout.fragment_main_found

    override fun initialized() {
        rlv_cartoon_dub.addItemDecoration(SpaceItemDecoration(0, 0))
        rlv_cartoon_dub.layoutManager = GridLayoutManager(activity, 2, GridLayoutManager.VERTICAL, false)
        var statusParam = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        statusParam.setMargins(0, StatusBarUtil.getStatusBarHeight(activity as Context), 0, 0)

        // The presenter is created here rather than earlier, so every mPresenter call, including
        // the one in onResume, depends on initialized having run first.
        mPresenter = FoundMainPresenter(this)
        mPresenter.getFoundMainData(getAppVersionName(activity))
        mPresenter.getBanner()
        mPresenter.checkVersion(getAppVersionName(activity))

    }

    override fun onResume() {
        super.onResume()
        // The grade state is requested again on every resume, but updateGradeState in this
        // fragment ignores the answer.
        mPresenter.getGradeState()

    }

    /**
     * Registers this fragment as the click listener for all seven views; onClick then tells them
     * apart by comparing the view instance.
     */
    override fun setupViews(view: View?) {

        ll_do_card.setOnClickListener(this)

        ll_do_sync.setOnClickListener(this)

        ll_do_dub.setOnClickListener(this)

        ll_do_middle.setOnClickListener(this)

        ll_everyday.setOnClickListener(this)

        btn_every_dub.setOnClickListener(this)

        tv_cartoon_dub.setOnClickListener(this)
    }

    override fun updateGradeState(isExistGrade: Boolean) {
        // do nothing
    }

    // 更新数据
    override fun updateFoundData(disBean: DiscoverBean) {
        // Blocks are handled in list order, and unknown blockId values are skipped. If a block id
        // appears twice, the later block overwrites the stored bean and the views.
        for (bean in disBean.discoveredPageList){
            when(bean.blockId){
                // 轮播图
                1 ->{
                    // Block 1 only makes the slideshow visible; its images come separately through
                    // updateBanner.
                    is_gallery.visibility = View.VISIBLE
                }
                // 按钮模块
                2 ->{
                    btnData = bean
                    // The first three entries are required: a null buttonList throws, and a list
                    // with fewer than three entries throws an index error. A fourth entry is
                    // optional. For example, a list of three hides ll_do_middle, so checkButton(3)
                    // can no longer be reached after the data arrives.
                    tv_do_card.text = bean.buttonList!![0].name
                    LoadTool.loadPicture(activity as Context, bean.buttonList!![0].image,
                            iv_do_card, 2)
                    tv_do_sync.text = bean.buttonList!![1].name
                    LoadTool.loadPicture(activity as Context, bean.buttonList!![1].image,
                            iv_do_sync, 2)
                    tv_do_dub.text = bean.buttonList!![2].name
                    LoadTool.loadPicture(activity as Context, bean.buttonList!![2].image,
                            iv_do_dub, 2)
                    if (bean.buttonList!!.size > 3){
                        tv_do_middle.text = bean.buttonList!![3].name
                        LoadTool.loadPicture(activity as Context, bean.buttonList!![3].image,
                                iv_do_middle, 2)
                    }else{
                        ll_do_middle.visibility = View.GONE
                    }
                }

                // 三句歌谣
                3 ->{
                    LoadTool.loadCirclePicture(activity as Context,bean.image,
                            iv_everyday, 20f)
                    tv_everyday_title.text = bean.tagline
                    everydayData = bean
                    // Any typeId other than 1 replaces the button label; type 1 keeps the label
                    // set in the layout.
                    if (bean.typeId != 1) {
                        btn_every_dub.text = "看一看"
                    }
                }
                // 配音
                4 ->{
                    dubData = bean
                    LoadTool.loadCirclePicture(activity as Context,bean.image,
                            tv_cartoon_dub, 20f, 1)
                    // A new adapter is built each time block 4 arrives, and the click listener is
                    // attached to that new adapter.
                    val adapter = FoundDubAdapter(bean.dubList, activity)
                    rlv_cartoon_dub.adapter = adapter
                    adapter.setOnItemClickLitener(this)
                }
            }
        }
    }

    override fun updateBanner(banner: BannerListBean) {

        mBanner = banner

        // The range 0..size-1 is empty when bannerList is empty, so no images are added. Each
        // element is cast to BannerBean, which throws if an element has another type.
        for (i in 0..mBanner.bannerList.size - 1) {

            is_gallery.addImageTitle((mBanner.bannerList[i] as BannerBean).bannerImg, (mBanner.bannerList[i] as BannerBean).bannerTitle)

        }
        is_gallery.dotSpace = 20
        is_gallery.dotSize = 20
        is_gallery.delay = 3000 // 自动轮播间隔时间

        // The click position indexes the same bannerList that supplied the images, so position i
        // opens the URL and title of banner i.
        is_gallery.setOnItemClickListener(object : ImageSlideshow.OnItemClickListener {
            override fun onItemClick(view: View?, position: Int) {

                var bundle = Bundle()
                bundle.putString("ENTER_TEXT", (banner.bannerList[position] as BannerBean).bannerUrl)
                bundle.putString("title", (banner.bannerList[position] as BannerBean).bannerTitle)
                ARouter.getInstance().build("/grade/found/web/a").with(bundle).navigation()
            }

        })

        // commit is called last, after the images, dot settings, delay and listener have all been
        // set.
        is_gallery.commit()

    }

    //版本更新
    override fun updateAPK(data: VersionBean) {
        // An updateStatus of 0 means no dialog; any other value offers the download.
        if (data.updateStatus != 0) {
            showBackDialog(data)
        }
    }

    /**
     * 版本更新下载对话框
     */
    private fun showBackDialog(data: VersionBean) {
        // The dialog title shows updateContent and the body is left blank; downloadOnly downloads
        // from apkDownloadURL.
        AllenVersionChecker
                .getInstance()
                .downloadOnly(UIData.create().setTitle(data.updateContent).setContent("")
                        .setDownloadUrl(data.apkDownloadURL))
                .executeMission(activity as Context)
    }


    override fun updateFailed(msg: String) {
        toast(msg)
    }

    override fun onClick(v: View?) {
        // A null view throws here. Each branch matches one of the views registered in setupViews.
        when (v!!){
            // 口算提卡
            ll_do_card ->{
                checkButton(0)
            }
            // 同步学习
            ll_do_sync ->{
                checkButton(1)
            }
            // 配音列表页
            tv_cartoon_dub ->{
                ARouter.getInstance().build("/user/a/ductility").navigation()
            }
            // 想配音
            ll_do_dub ->{
                checkButton(2)
            }
            // 期中复习
            ll_do_middle ->{
                checkButton(3)
            }
            // 三句歌谣
            btn_every_dub, ll_everyday ->{

                // everydayData is lateinit; a click before block 3 has arrived is ignored.
                // A typeId other than 1 or 2 does nothing.
                if (!::everydayData.isInitialized) return
                when (everydayData.typeId){
                    // 三句歌谣
                    1 -> {
                        var bundle = Bundle()
                        bundle.putInt("ENTER_TEXT", everydayData.dubTypeId)
                        bundle.putInt("videoId", everydayData.dubId)
                        bundle.putString("videoImg", everydayData.image)
                        ARouter.getInstance().build("/user/a/dubinfo").with(bundle).navigation()
                    }
                    // 广告模块
                    2 ->{
                        var bundle = Bundle()
                        bundle.putString("ENTER_TEXT", everydayData.url)
                        bundle.putString("title", everydayData.name)
                        ARouter.getInstance().build("/grade/found/web/a").with(bundle).navigation()
                    }
                }

            }
        }
    }

    /**
     * 判断按钮功能
     */
    private fun checkButton(index: Int) {
        // A click that arrives before block 2 is ignored. The destination comes from the button's
        // btnId, not its position. For example, if buttonList[0] has btnId 3, ll_do_card opens the
        // dub page, and an unknown btnId only shows a toast.
        if (!::btnData.isInitialized) return
        when(btnData.buttonList!![index].btnId){
            // 口算提卡
            1 ->{
                ARouter.getInstance().build("/user/sign/a").navigation()
            }
            // 同步学习
            2 ->{
                toActivity(LevelTbActivity::class.java)
            }
            // 想配音
            3 ->{
                ARouter.getInstance().build("/user/a/ductility").navigation()
            }
            // 期中复习会
            4 ->{
                toActivity(MiddleExamActivity::class.java)
            }
            else ->{
                toast("敬请期待")
            }
        }
    }

    override fun onItemClick(view: View?, position: Int) {
        var bundle = Bundle()
        // The position indexes dubList, which is the same list that was handed to FoundDubAdapter.
        bundle.putInt("ENTER_TEXT", dubData.dubList[position].typeId)
        bundle.putInt("videoId", dubData.dubList[position].videoId)
        bundle.putString("videoImg", dubData.dubList[position].coverImg)
        ARouter.getInstance().build("/user/a/dubinfo").with(bundle).navigation()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == RESULT_ADD) {
            when(requestCode){
                REQUEST_ADD -> {

                }
            }
        }
    }

    /*** 获取版本名称 */
    private fun getAppVersionName(context: Context): String {
        // Starts as an empty string, so if getPackageInfo throws, the catch only logs and the
        // method still returns an empty string.
        var versionName: String? = ""
        try {
            // ---get the package info---
            val pm = context.getPackageManager()
            val pi = pm.getPackageInfo(context.getPackageName(), 0)
            versionName = pi.versionName
            val versionCode = pi.versionCode
            // A null or empty versionName returns an empty string early, so the non-null assertion
            // below never sees null.
            if (versionName == null || versionName.length <= 0) {
                return ""
            }
        } catch (e: Exception) {
            Log.e("VersionInfo", "Exception", e)
        }

        return versionName!!
    }

    override fun onDestroy() {
        // The synthetic view lookup can return null once the view is gone, so the slideshow is
        // released only when it still exists, and before super.onDestroy.
        if (is_gallery != null){
            is_gallery.releaseResource()
        }
        super.onDestroy()
    }
}
