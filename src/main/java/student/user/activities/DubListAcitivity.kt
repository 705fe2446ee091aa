/*
 * Shows dubbing categories as swipeable ViewPager pages with a MagicIndicator tab strip and a
 * drop-down grid menu of the same categories. setupViews wires the back button and title, then
 * initialized creates the presenter and requests the type list. updataDubTypeList stores it,
 * builds one DubFragment per type and installs the pager, the tabs and the popup. Because
 * mDataList feeds the fragments, the tab titles and the grid in the same order, a list index is
 * also a page index everywhere. The menu button gets its listener only once the list has arrived,
 * so onClick never reaches the popup or list before they are assigned.
 */
package student.user.activities

import android.content.Context
import android.graphics.Rect
import android.os.Build
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

import com.alibaba.android.arouter.facade.annotation.Route

import ib.common.base.StatusBarUtil

import lib.student.base.mvp.BaseStudentActivity
import lib.student.beans.dub.DubTypeItem
import lib.student.beans.dub.DubTypeList

import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.UIUtil
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView

import student.user.R
import student.user.adapters.DubMainTopsAdapter
import student.user.adapters.DubPagerAdapter
import student.user.adapters.SpaceItemDecoration
import student.user.ententes.UserDubEntente
import student.user.fragments.DubFragment
import student.user.presenters.UserDubPresenter
import student.user.utils.PopupWinUtils

/**
 * Registered under this ARouter path so it can be opened by path rather than by class.
 */
@Route(path = "/user/a/ductility")
class DubListAcitivity : BaseStudentActivity<UserDubEntente.IView, UserDubPresenter>(),
        UserDubEntente.IView, View.OnClickListener, DubMainTopsAdapter.OnItemClickLitener, ViewPager.OnPageChangeListener {


    /**  逻辑数据  */
    private lateinit var mDataList: ArrayList<DubTypeItem>


    /**
     * Created once in updataDubTypeList and reused for every menu opening, so views inside its
     * content keep their state between openings.
     */
    private lateinit var popu: PopupWindow

    override fun getLayoutID() = R.layout.activity_dub_acitivity

    override fun setupViews() {

        // Makes the status bar transparent so the layout can draw beneath it.
        StatusBarUtil.transparentStatusBar(this)

        /** 点击事件设置  */
        findViewById<ImageView>(R.id.iv_dub_exam_back).setOnClickListener(this)

        /** 设置标题  */
        findViewById<TextView>(R.id.tv_dub_exam_title).text = "配音"
    }

    override fun initialized() {
        mPresenter = UserDubPresenter(this)
        // The type list arrives later through updataDubTypeList or updataFailed.
        mPresenter.getDubTypeList()
    }


    override fun updataDubTypeList(data: DubTypeList) {

        /** 设置点击事件  */
        findViewById<ImageView>(R.id.iv_dub_menu).setOnClickListener(this)

        // Must be assigned before initMagicIndicator, whose adapter reads this list for both the
        // tab count and the titles.
        this@DubListAcitivity.mDataList = data.dubTypeList

        val fragmentList: ArrayList<DubFragment> = ArrayList()

        // Fragment i gets type i's typeId and its index i, so page order matches list order; for
        // an empty list no pages or tabs are built.
        repeat(data.dubTypeList.size) {
            val fragment = DubFragment()
            fragment.setData(data.dubTypeList[it].typeId, it)
            fragmentList.add(fragment)
        }

        /** viewPage 数据适配器  */
        val adapter = DubPagerAdapter(fragmentList, supportFragmentManager)
        val vp = findViewById<ViewPager>(R.id.vp_dub)
        vp.adapter = adapter

        // The pager must already have its adapter here, because the indicator is bound to it at
        // the end of initMagicIndicator.
        this.initMagicIndicator()

        /** 初始化下拉弹窗  */
        this@DubListAcitivity.popu = PopupWinUtils.PopupWindowUtils(this@DubListAcitivity, R.layout.fragment_dub)
        this@DubListAcitivity.popu.setOnDismissListener(object : PopupWindow.OnDismissListener {
            override fun onDismiss() {
                // Restores the normal menu icon that showAsDropDown switched to the pressed one,
                // whether the popup closes by item choice or outside touch.
                findViewById<ImageView>(R.id.iv_dub_menu).setImageResource(R.drawable.dub_topbar_ico_menu_n)
            }
        })
    }


    override fun updataFailed(msg: String) {
        // On failure the menu listener is never set, so the menu button stays inert.
        this@DubListAcitivity.toast(msg)
    }


    /** magicIndicator viewPager 滑动动画绑定  */
    private fun initMagicIndicator() {

        /** 设置 UI 显示  */
        val tab = CommonNavigator(this)
        // Keeps the selected title scrolled to about 65% across the strip's width.
        tab.scrollPivotX = 0.65f
        tab.adapter = object : CommonNavigatorAdapter() {

            override fun getCount(): Int = if (mDataList == null) 0 else mDataList.size

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val simplePagerTitleView = ColorTransitionPagerTitleView(context)
                simplePagerTitleView.text = mDataList[index].typeName
                simplePagerTitleView.normalColor = ContextCompat.getColor(context, R.color.SUTxt02)
                simplePagerTitleView.selectedColor = ContextCompat.getColor(context, R.color.SUTxt01)
                simplePagerTitleView.setOnClickListener {
                    // Tapping a title jumps the pager to the same index, valid because titles and
                    // fragments share list order.
                    findViewById<ViewPager>(R.id.vp_dub).currentItem = index
                }

                return simplePagerTitleView
            }

            override fun getIndicator(context: Context): IPagerIndicator {

                val linePagerIndicator = LinePagerIndicator(context)
                // MODE_EXACTLY draws the line at the fixed lineWidth of 10dp instead of the title
                // width; a 3dp radius is half the 6dp height, so the ends are fully rounded.
                linePagerIndicator.mode = LinePagerIndicator.MODE_EXACTLY
                linePagerIndicator.lineHeight = UIUtil.dip2px(context, 6.0).toFloat()
                linePagerIndicator.lineWidth = UIUtil.dip2px(context, 10.0).toFloat()
                linePagerIndicator.roundRadius = UIUtil.dip2px(context, 3.0).toFloat()
                // Accelerating start and decelerating end make the line stretch and then catch up
                // while sliding between tabs.
                linePagerIndicator.startInterpolator = AccelerateInterpolator()
                linePagerIndicator.endInterpolator = DecelerateInterpolator(2.0f)
                linePagerIndicator.setColors(ContextCompat.getColor(context, R.color.SUTxt01))

                return linePagerIndicator
            }
        }

        /** 绑定滑动事件  */
        findViewById<ViewPager>(R.id.vp_dub).addOnPageChangeListener(this)

        findViewById<MagicIndicator>(R.id.magic_dub).navigator = tab
        // Binding forwards pager scroll and selection events to the indicator so the line and
        // title colours follow swipes.
        ViewPagerHelper.bind(findViewById<MagicIndicator>(R.id.magic_dub), findViewById<ViewPager>(R.id.vp_dub))

    }


    /** 点击事件  */
    override fun onClick(v: View?) {
        // A null view throws; each branch matches by looking the view up again and comparing it
        // with the clicked one.
        when (v ?: throw NullPointerException()) {

        /** 退出当前页 */
            findViewById<ImageView>(R.id.iv_dub_exam_back) -> this@DubListAcitivity.finish()


        /** 下拉菜单  */
            findViewById<ImageView>(R.id.iv_dub_menu) -> {
                val rlv_dub_exam = popu.contentView.findViewById<RecyclerView>(R.id.rlv_dub_main)

                popu.contentView.findViewById<LinearLayout>(R.id.ll_top_all).visibility = View.VISIBLE

                // Added only once, since every opening runs this code and repeated decorations
                // would stack the spacing.
                if (rlv_dub_exam.itemDecorationCount == 0) rlv_dub_exam.addItemDecoration(SpaceItemDecoration(0, 10))
                // The 4-column layout manager and the adapter are rebuilt from the current
                // mDataList on each opening.
                rlv_dub_exam.layoutManager = GridLayoutManager(this@DubListAcitivity, 4, GridLayoutManager.VERTICAL, false)
                // 创建适配器
                val mAdapter = DubMainTopsAdapter(mDataList, this@DubListAcitivity)
                rlv_dub_exam.adapter = mAdapter

                // Grid taps come back to onItemClick, which closes the popup and selects the page.
                mAdapter.setOnItemClickLitener(this@DubListAcitivity)


                val vgDub = this@DubListAcitivity.findViewById<ImageView>(R.id.iv_dub_menu)

                this@DubListAcitivity.showAsDropDown(this@DubListAcitivity.popu, vgDub, 0, 0)
            }
        }
    }


    //    API_Level >= 24 时先按锚点位置计算并设置弹窗高度，再显示弹窗
    fun showAsDropDown(pw: PopupWindow, anchor: View, xoff: Int, yoff: Int) {

        findViewById<ImageView>(R.id.iv_dub_menu).setImageResource(R.drawable.dub_topbar_ico_menu_p)

        // On API 24 and above the height is fixed first; e.g. heightPixels 1920 and anchor bottom
        // 200 give a popup 1720 pixels tall, filling the screen below the anchor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            val visibleFrame = Rect()
            anchor.getGlobalVisibleRect(visibleFrame)
            val height = anchor.resources.displayMetrics.heightPixels - visibleFrame.bottom
            // 设置弹窗高度为 屏幕高度  - anchor 的底部距屏幕顶部的高度
            pw.height = height
            pw.showAsDropDown(anchor, xoff, yoff)
        } else {
            // Older versions show the popup with whatever height it already has.
            pw.showAsDropDown(anchor, xoff, yoff)
        }
    }

    override fun onItemClick(view: View, position: Int) {

        // Dismissing fires the dismiss listener, which resets the menu icon.
        this@DubListAcitivity.popu.dismiss()

        val vp = (this@DubListAcitivity.findViewById(R.id.vp_dub) as ViewPager)
        // The grid position maps straight to the page index because the grid adapter is built from
        // the same mDataList.
        vp.currentItem = position
    }

    /**
     * These callbacks only satisfy ViewPager.OnPageChangeListener; tab highlighting is driven by
     * ViewPagerHelper, not by them.
     */
    override fun onPageScrollStateChanged(state: Int) {

    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    override fun onPageSelected(position: Int) {
    }
}
