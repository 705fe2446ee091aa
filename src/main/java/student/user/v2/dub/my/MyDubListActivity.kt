/*
 * Hosts two tabs over a ViewPager2, finished dubs and drafts, and lets the user switch the page in
 * view into an edit mode. Both fragments are created once with the activity and handed out by
 * position. The activity therefore holds direct references for calling toggleEditModel, isAdded
 * and isEmpty. The editing flag mirrors the edit mode of the page in view and decides the button
 * label. On each page change the page left behind leaves edit mode, the flag is reset, and the
 * button shows only when the new page has items.
 */
package student.user.v2.dub.my

import android.view.View
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2

import com.alibaba.android.arouter.facade.annotation.Route
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

import lib.common.base.v2.BaseActivity

import student.user.R
import student.user.v2.dub.my.sub.draft.DraftBoxSubFragment
import student.user.v2.dub.my.sub.finish.FinishedSubFragment

/**
 * 我的配音：已完成 / 草稿箱，可进入编辑模式批量删除
 */
@Route(path = "/user/my/dub/list")
class MyDubListActivity : BaseActivity() {

    private val finishedFragment = FinishedSubFragment()
    private val draftFragment = DraftBoxSubFragment()
    private val tabs = listOf("已完成", "草稿箱")
    private var mediator: TabLayoutMediator? = null
    /**
     * True while the page in view is in edit mode. It is set from toggleEditModel's return value
     * and reset on every page change.
     */
    private var editing = false
    /**
     * Assigned in initView. initListener reads both, so initView has to run first or the lateinit
     * access throws.
     */
    private lateinit var viewPager: ViewPager2
    private lateinit var txtEdit: TextView

    override fun getLayoutId(): Int {
        return R.layout.su_activity_my_dub_list
    }

    override fun initData() {
    }

    override fun initView() {
        findViewById<TextView>(R.id.txt_title).text = "我的配音"
        txtEdit = findViewById(R.id.txt_edit)
        viewPager = findViewById(R.id.view_pager)
        viewPager.adapter = object : FragmentStateAdapter(this) {
            override fun getItemCount(): Int = tabs.size

            // Position 0 is the finished list and every other position is the drafts, matching the
            // order of tabs.
            override fun createFragment(position: Int): Fragment =
                if (position == 0) finishedFragment else draftFragment
        }
        mediator = TabLayoutMediator(findViewById<TabLayout>(R.id.tab_layout), viewPager) { tab, position ->
            tab.text = tabs[position]
        }.also { it.attach() }
    }

    override fun initListener() {
        super.initListener()
        findViewById<View>(R.id.img_back).setOnClickListener { finish() }
        txtEdit.setOnClickListener {
            // The flag takes what the page's toggle returns, so the label follows the page's real
            // state and not a guess.
            editing = if (viewPager.currentItem == 0) finishedFragment.toggleEditModel()
            else draftFragment.toggleEditModel()
            txtEdit.text = if (editing) "完成" else "编辑"
        }
        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                // 切换页面时退出另一页的编辑模式
                if (editing) {
                    // When editing was on, the page just left is the one still in edit mode:
                    // moving to 0 switches the drafts off, and moving to 1 switches the finished
                    // list off. isAdded skips a fragment that is not attached yet.
                    if (position == 0 && draftFragment.isAdded) draftFragment.toggleEditModel()
                    if (position == 1 && finishedFragment.isAdded) finishedFragment.toggleEditModel()
                }
                editing = false
                txtEdit.text = "编辑"
                // A page not yet added counts as empty, so the button stays hidden on it.
                setEditButtonIsVisible(if (position == 0) finishedFragment.isAdded && !finishedFragment.isEmpty()
                else draftFragment.isAdded && !draftFragment.isEmpty())
            }
        })
    }

    /**
     * 列表为空时隐藏编辑按钮
     */
    fun setEditButtonIsVisible(visible: Boolean) {
        txtEdit.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun onDestroy() {
        mediator?.detach()
        super.onDestroy()
    }
}
