/*
 * Discover screen that builds its sections from two presenter requests, one for the banner
 * carousel and one for a list of blocks. initData creates the presenter and starts both requests.
 * The presenter answers through loadFoundDataSuccess, loadDataFailed, updateBanner or
 * updateFailed, which fill the carousel, a button grid, a daily card, a dub grid, and ear and live
 * lists, chosen by each block's id. Clicks open other screens through ARouterLaunch, ARouter or
 * intents, and the button grid and the daily card share everyDayRecommend. loadDataSuccess records
 * whether block data has ever loaded, so onResume can retry, and the loading view also works as a
 * retry button.
 */
package student.lesson.tab.found

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener

import ib.common.base.StatusBarUtil

import kotlinx.android.synthetic.main.fragment_main_found.*

import lib.common.base.v2.mvp.BaseViewFragment
import lib.common.imageloader.ImageLoader
import lib.common.net.ApiException
import lib.common.utils.DensityUtil
import lib.common.utils.LoadTool
import lib.common.utils.NetUtil
import lib.common.views.LoadingStatusView
import lib.student.arouter.ARouterLaunch
import lib.student.base.BaseStudentApplication
import lib.student.control.StudentPreferences
import lib.student.utils.BannerIntentUntil

import student.lesson.R
import student.lesson.activities.SpaceItemDecoration
import student.lesson.adapters.FoundDubAdapter
import student.lesson.beans.BannerListBean
import student.lesson.beans.DiscoverBean
import student.lesson.beans.DiscoverItemBean
import student.lesson.beans.DubBean
import student.lesson.beans.EarItem
import student.lesson.beans.IconBean
import student.lesson.beans.ImageTitleBean
import student.lesson.ententes.FoundMainEntente
import student.lesson.presenters.FoundMainPresenter
import student.lesson.utils.ImageSlideshow
import student.lesson.v2.live.LiveAttr
import student.lesson.v2.live.LiveHistoryAdapter
import student.lesson.v2.live.detail.LiveDetailActivity
import student.lesson.v2.live.index.LiveIndexActivity

/**
 * ARouter can build this fragment from this path.
 */
@Route(path = "/lesson/found/f")
class FoundMainFragment : BaseViewFragment(), FoundMainEntente.IView, View.OnClickListener {

    /**
     * Null until initData, so the ?. calls on it do nothing before that point.
     */
    private var mPresenter: FoundMainPresenter? = null
    /**
     * The last banner list passed to updateBanner.
     */
    private var mBanner: BannerListBean? = null

    /**
     * Assigned in initListener. Block 2 in loadFoundDataSuccess reads it, so initListener must run
     * before block data arrives, or the lateinit read throws.
     */
    private lateinit var buttonItemClickListener: OnItemClickListener

    /** 每日推荐的数据。*/
    private var everydayData: DiscoverItemBean? = null
    /**
     * The button block (id 2) and the dub block (id 4) from the latest successful load.
     */
    private var btnData: DiscoverItemBean? = null
    private var dubData: DiscoverItemBean? = null

    /**
     * False until the first loadFoundDataSuccess. It limits the logo GIF to the first success and
     * tells onResume whether a retry is still needed.
     */
    private var loadDataSuccess = false

    /**
     * Set in initData. Banner clicks read isNewOrOldInterface from it, so a click before initData
     * would hit an uninitialised lateinit.
     */
    lateinit var user: StudentPreferences


    override fun getLayoutId(): Int {
        return R.layout.fragment_main_found
    }

    override fun initData() {
        user = BaseStudentApplication.appContext.user
        user.setCheck(true)

        rlv_cartoon_dub.addItemDecoration(SpaceItemDecoration(0, 0))
        // Dub items are laid out two per row.
        rlv_cartoon_dub.layoutManager = GridLayoutManager(
                mContext,
                2,
                GridLayoutManager.VERTICAL, false
        )

        val layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        )
        layoutParams.setMargins(0, StatusBarUtil.getStatusBarHeight(activity), 0, 0)

        // The presenter must exist before either request. The two requests run side by side, so
        // either callback can arrive first, and each one makes sv_found_layout visible on its own.
        mPresenter = FoundMainPresenter(this)
        mPresenter?.getBanner()
        mPresenter?.getFoundMainData()

    }

    /**
     * Runs only while mContext is non-null. It gives the sign button a pill shape: the corner
     * radius is 25dp converted to pixels by DensityUtil. The loading view starts in the loading
     * state until a callback hides it or shows an error.
     */
    override fun initView() {
        mContext?.let { context ->
            /**配置签到按钮样式。*/
            val dp2px = DensityUtil.dp2px(context, 25f)
            val imgBtnSign = requireView().findViewById<View>(R.id.img_btn_sign) as TextView
            val gradientDrawable = GradientDrawable()
            gradientDrawable.cornerRadius = dp2px.toFloat()
            gradientDrawable.setColor(Color.parseColor("#ffffa70e"))
            imgBtnSign.background = gradientDrawable

            loading_view.setStatusType(LoadingStatusView.NETWORK_LOADING)
        }
    }


    override fun initListener() {
        super.initListener()
        txt_ear_subtitle.setOnClickListener(this)
        txt_live_subtitle.setOnClickListener(this)

        loading_view.setOnClickListener(this)

        // Maps each button's btnId (1 to 7) to a destination, and any other id does nothing. For
        // id 5 the icon itself is passed, so everyDayRecommend reads the dub fields from the icon
        // instead of from everydayData.
        buttonItemClickListener = object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, i: Int) {
                if (adapter is ButtonAdapter) {
                    val icon = adapter.getItem(i)

                    when (icon.btnId) {
                        1 -> ARouterLaunch.toUserSignActivity()
                        2 -> ARouterLaunch.toSyncBookActivity(icon.name)
                        3 -> ARouterLaunch.toDubListActivity()
                        4 -> ARouterLaunch.toMiddleExamActivity(icon.name)
                        5 -> everyDayRecommend(icon.typeId, icon)
                        6 -> ARouterLaunch.toDailyEarsIndexActivity()
                        7 -> startActivity(LiveIndexActivity.createIntent(mContext))
                    }
                }
            }
        }

        // The daily card and its button share one branch in onClick.
        ll_everyday.setOnClickListener(this)
        // 每日卡通 立即配音按钮的点击事件。


        btn_every_dub.setOnClickListener(this)
        tv_dub_more.setOnClickListener(this)
        img_btn_sign.setOnClickListener(this)

    }

    /**
     * Acts only when the presenter reports isDestroy. It rebinds the presenter, then reloads only
     * if no block load has ever succeeded, by showing the loading state and running the same path
     * as tapping the loading view.
     */
    override fun onResume() {
        super.onResume()
        // 数据加载失败后，从其他 activity 返回时，重新执行获取数据的方法
        if (mPresenter?.isDestroy() == true) {
            mPresenter?.rebind(this)
            if (!loadDataSuccess) {
                loading_view.setStatusType(LoadingStatusView.NETWORK_LOADING)
                onClick(loading_view)
            }
        }
    }

    /**
     * A null view matches no branch and does nothing.
     */
    override fun onClick(v: View?) {
        when (v?.id) {

            R.id.img_btn_sign -> ARouterLaunch.toUserSignActivity()
            // Tapping the loading view reloads both the blocks and the banners, which is the retry
            // after a failure.
            R.id.loading_view -> mPresenter?.apply {
                getFoundMainData()
                getBanner()
            }

            R.id.txt_ear_subtitle -> {
                ARouterLaunch.toDailyEarsIndexActivity()
            }
            R.id.txt_live_subtitle -> {
                startActivity(LiveIndexActivity.createIntent(context))
            }

            R.id.tv_dub_more -> run {
                ARouterLaunch.toDubListActivity()

            }
            R.id.btn_every_dub, R.id.ll_everyday -> run {
                // Falls back to 0 when no daily block has loaded. everyDayRecommend handles only 1
                // and 2, so a tap then opens nothing.
                val typeId = everydayData?.typeId ?: 0
                everyDayRecommend(typeId, null)
            }
        }
    }

    /**
     * A non-null item takes priority over everydayData as the source of dub ids, URL and title.
     * typeId 1 opens the dub video detail. For example, an icon with typeId 1 and dubId 7 calls
     * toDubVideoDetailActivity(7, 1). typeId 2 opens the web route with the URL under
     * "ENTER_TEXT". Any other typeId is ignored.
     */
    private fun everyDayRecommend(typeId: Int, item: IconBean?) {
        var dubTypeId = 0
        var dubId = 0
        var url: String? = null
        var title: String? = null
        if (item != null) {
            dubTypeId = item.typeId
            dubId = item.dubId
            url = item.url
            title = item.name
        } else if (everydayData != null) {
            dubTypeId = everydayData?.dubTypeId ?: 0
            dubId = everydayData?.dubId ?: 0
            url = everydayData?.url
            title = everydayData?.name
        }
        if (typeId == 1) {
            ARouterLaunch.toDubVideoDetailActivity(dubId, dubTypeId)
        } else if (typeId == 2) {
            val bundle = Bundle()
            bundle.putString("ENTER_TEXT", url)
            bundle.putString("title", title)
            ARouter.getInstance().build("/grade/found/web/a").with(bundle).navigation()
        }
    }


    /**
     * The synthetic is_gallery view can be null by this point, so it is checked before its
     * resources are released.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (is_gallery != null) {
            is_gallery.releaseResource()
        }
    }

    /**
     * A result code of 2 closes the whole host activity.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == 2) {
            activity?.finish()
        }
    }

    override fun onDestroyView() {
        // Unsubscribed before super.onDestroyView, while the views still exist.
        mPresenter?.unSubscribe()
        super.onDestroyView()
    }


    /**
     * Returns at once if the fragment is no longer attached. Blocks are applied in list order.
     * Unknown blockIds are skipped, and a repeated id overwrites the earlier setup of that
     * section.
     */
    override fun loadFoundDataSuccess(disBean: DiscoverBean) {
        val context = context ?: return

        loop@ for (bean in disBean.discoveredPageList) {
            when (bean.blockId) {
                1 -> is_gallery.visibility = View.VISIBLE
                2 -> {
                    /**加载按钮列表，并保存 btnData。*/
                    btnData = bean
                    val buttonrecycler = recycler_view_button

                    // One column per button, so 4 buttons give a single row of 4. A null list
                    // gives 5 columns, and coerceAtLeast(1) keeps an empty list from giving a span
                    // count of 0.
                    val gridLayoutManager = GridLayoutManager(
                            mContext,
                            (bean.buttonList?.size ?: 5).coerceAtLeast(1)
                    )
                    buttonrecycler.layoutManager = gridLayoutManager
                    val buttonAdapter = ButtonAdapter(bean.buttonList)

                    buttonAdapter.setOnItemClickListener(buttonItemClickListener)

                    buttonrecycler.adapter = buttonAdapter
                }
                3 -> {
                    ll_everyday.visibility = View.VISIBLE
                    LoadTool.loadCirclePicture(
                            activity, bean.image,
                            iv_everyday,
                            20f
                    )
                    tv_everyday_title.text = bean.tagline
                    // Kept so that taps on the daily card can read its typeId, dub ids and URL.
                    everydayData = bean
                    btn_every_dub.text = "看一看"
                }
                4 -> {
                    // A null or empty dub list skips the block and leaves its views unchanged.
                    val list_dub = bean.dubList ?: continue@loop
                    if (list_dub.isEmpty()) {
                        continue@loop
                    }
                    dubData = bean
                    tv_dub_more.text = bean.name
                    tv_dub_more.visibility = View.VISIBLE
                    rlv_cartoon_dub.visibility = View.VISIBLE
                    val foundDubAdapter = FoundDubAdapter(bean.dubList ?: ArrayList())
                    foundDubAdapter.setOnItemClickListener(object : OnItemClickListener {
                        override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                            val dub = adapter.getItem(position) as DubBean?
                            if (null != dub) {
                                // Network availability is checked before opening the video.
                                // Without a network the user gets a toast and stays on this
                                // screen.
                                if (NetUtil.isNetworkAvailable(activity)) {
                                    ARouterLaunch.toDubVideoDetailActivity(dub.videoId, dub.typeId)
                                } else {
                                    showToast("请检查手机是否正常联网，确认网络连接成功后重新打开软件")
                                }
                            }
                        }
                    })

                    rlv_cartoon_dub.adapter = foundDubAdapter
                }
                BLOCK_EAR -> {
                    val earList = bean.earList
                    // The comparison is true for both a null list (null != false) and an empty
                    // one, so either case skips the block.
                    if (earList?.isEmpty() != false) {
                        continue@loop
                    }
                    txt_ear_subtitle.visibility = View.VISIBLE
                    recycler_view_ear.visibility = View.VISIBLE
                    txt_ear_subtitle.text = bean.name
                    val earAdapter = EarAdapter(bean.earList)
                    earAdapter.setOnItemClickListener { adapter, view, position ->
                        val item = adapter.getItem(position) as EarItem
                        ARouterLaunch.toDailyEarsIndexActivity(item.bookId, item.levelId, item.id)
                    }
                    recycler_view_ear.adapter = earAdapter
                }
                BLOCK_LIVE -> {
                    val liveList = bean.liveList
                    if (liveList?.isEmpty() != false) {
                        continue@loop
                    }
                    txt_live_subtitle.visibility = View.VISIBLE
                    recycler_view_live.visibility = View.VISIBLE
                    txt_live_subtitle.text = bean.name
                    val liveHistoryAdapter = LiveHistoryAdapter(bean.liveList)
                    liveHistoryAdapter.setOnItemClickListener { adapter, _, position ->
                        val item = adapter.getItem(position) as LiveAttr
                        //直接进直播
                        startActivity(
                                LiveDetailActivity.createIntent(
                                        context,
                                        false,
                                        null,
                                        item.video,
                                        item.playComment,
                                        item.name,
                                        item.id))
                    }
                    recycler_view_live.adapter = liveHistoryAdapter
                }
            }
        }
        // Runs after all blocks are applied, even if every block was skipped.
        loading_view.setStatusType(LoadingStatusView.HIDE_LAYOUT)
        sv_found_layout.visibility = View.VISIBLE
        // The animated logo loads only on the first success, not on retries or later reloads.
        if (!loadDataSuccess){
            img_logo.run {
                ImageLoader.loadGif(mContext, this, R.drawable.sl_discover_sign_logo_gif, 1, true)
            }

        }
        loadDataSuccess = true

    }

    override fun loadDataFailed(ex: ApiException) {
        // Shows the error state for this exception. Tapping it retries through onClick, and
        // loadDataSuccess stays unchanged.
        loading_view.setApiExceptionStatus(ex)
    }

    /**
     * Each banner becomes an ImageTitleBean at the same index, so a carousel position maps
     * straight back into banner.bannerList in the click handler.
     */
    override fun updateBanner(banner: BannerListBean) {
        /**再次显示发现页整体*/
        sv_found_layout.visibility = View.VISIBLE
        /**保存轮播图数据。*/
        this.mBanner = banner
        val mList = ArrayList<ImageTitleBean>()
        for (i in 0 until banner.bannerList.size) {
            val bannerBean = banner.bannerList[i]
            /**创建一个ImageTitle的对象，用来存储轮播图信息*/
            val imageTitleBean = ImageTitleBean()
            imageTitleBean.imageUrl = bannerBean.bannerImg
            imageTitleBean.title = bannerBean.bannerTitle
            mList.add(imageTitleBean)
        }
        is_gallery.imageTitleBeanList = mList
        is_gallery.setDotSpace(20)
        is_gallery.setDotSize(20)
        is_gallery.setDelay(4000)
        is_gallery.setOnItemClickListener(object : ImageSlideshow.OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                val item = banner.bannerList[position]

                val isWeb = item.isWeb
                val params = LinkedHashMap<String, String?>()
                // The flag is passed as a string, for example "true".
                params["isNewOrOldInterface"] = user.isNewOrOldInterface.toString() + ""
                var id = 0
                if (isWeb) {
                    params["title"] = item.bannerTitle
                    params["url"] = item.bannerUrl
                } else {
                    // For non-web banners the URL holds a numeric id: "12" gives 12, and a value
                    // that cannot be parsed leaves id at 0.
                    try{
                        id = item.bannerUrl.toInt()
                    }catch (e: NumberFormatException){
                    }
                }

                BannerIntentUntil.startActivity(requireContext(), item.isWeb, id, params)
            }
        })
        // commit is skipped for an empty list, so an empty carousel is never started.
        if (banner.bannerList.isNotEmpty()) {
            is_gallery.commit()
        }
    }

    /**
     * The message is ignored in favour of a fixed toast, and the loading view is left as it is.
     */
    override fun updateFailed(msg: String) {
        showToast("加载焦点图失败")
    }


    companion object {
        /**
         * Block ids for the ear and live sections. Ids 1 to 4 are written as literals in
         * loadFoundDataSuccess.
         */
        private const val BLOCK_EAR = 8
        private const val BLOCK_LIVE = 9
    }
}
