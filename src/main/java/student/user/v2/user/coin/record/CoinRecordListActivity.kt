/*
 * Shows the stored user's avatar, nickname and coin balance above two pages of coin records that
 * share a TabLayout and a ViewPager2. initData has to set user before initView reads it. initView
 * builds the pager and links it to the tabs. initListener registers an app-bar offset listener
 * that repaints the toolbar and status bar white once the tab bar reaches the top, and back again
 * when it leaves the top, with isStatusBarWhite recording the current state. onDestroy undoes the
 * listener and the mediator.
 */
package student.user.v2.user.coin.record

import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.util.TypedValue
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import ib.common.base.StatusBarUtil
import lib.common.base.v2.BaseActivity
import lib.common.imageloader.ImageLoader
import lib.student.base.BaseStudentApplication
import lib.student.control.StudentPreferences
import student.user.R

/**
 * 趣学币明细
 */
class CoinRecordListActivity : BaseActivity() {
    /**
     * The intent carries no extras, because every value on the screen comes from the stored user.
     */
    companion object {
        fun createIntent(context: Context): Intent {
            val intent = Intent(context, CoinRecordListActivity::class.java)
            return intent
        }
    }

    /**
     * Lets the offset listener repaint only when the tab bar crosses the top, not on every offset
     * callback.
     */
    private var isStatusBarWhite: Boolean = false
    /**
     * Assigned in initData. Any read before that throws UninitializedPropertyAccessException.
     */
    private lateinit var user: StudentPreferences
    override fun getLayoutId(): Int {
        return R.layout.su_activity_quxue_coin_record_list
    }

    /**
     * The color used for the toolbar and status bar while the tab bar is below the top, and
     * restored when it scrolls back down.
     */
    private val statusBarColor = Color.parseColor("#7054F1")

    override fun onCreate(savedInstanceState: Bundle?) {
        StatusBarUtil.setStatusBarColor(this, statusBarColor)
        super.onCreate(savedInstanceState)
    }

    /**
     * Kept as a field so onDestroy can detach the same mediator.
     */
    private lateinit var tabLayoutMediator: TabLayoutMediator
    override fun initData() {
        user = BaseStudentApplication.getAppContext().user_2
    }

    override fun initView() {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.setBackgroundColor(statusBarColor)
        findViewById<TextView>(R.id.txt_title).text = "趣学币明细"
        findViewById<TextView>(R.id.txt_title).setTextColor(Color.WHITE)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            findViewById<ImageButton>(R.id.img_back).imageTintList =
                ColorStateList.valueOf(Color.WHITE)
        }
        // Index order fixes the page mapping: index 0 shows SubFragment.newInstance(true) and
        // index 1 shows newInstance(false).
        val tabs = listOf("获取记录", "消耗记录")
        tabs.forEach {
            val tab = findViewById<TabLayout>(R.id.tab_layout).newTab()
            tab.text = it
            findViewById<TabLayout>(R.id.tab_layout).addTab(tab)
        }
        val viewPager2 = findViewById<ViewPager2>(R.id.view_pager)
        // attach() below clears these tabs and recreates one per adapter item, labelled from the
        // same tabs list through this strategy.
        tabLayoutMediator = TabLayoutMediator(
            findViewById<TabLayout>(R.id.tab_layout),
            viewPager2,
            TabLayoutMediator.TabConfigurationStrategy { tab, position ->
                tab.text = tabs[position]
                // Treats the tab view's second child as its label. If that child is missing, the
                // cast gives null and styling is skipped.
                val v = tab.view.getChildAt(1) as TextView?
                if (v != null) {
                    v.setTypeface(null, Typeface.BOLD)
                    v.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
                }
            }
        )
        // The adapter has to be set before attach(), because TabLayoutMediator.attach throws
        // IllegalStateException when the ViewPager2 has no adapter.
        val coinRecordFragmentAdapter = CoinRecordFragmentAdapter(this)
        viewPager2.adapter = coinRecordFragmentAdapter
        tabLayoutMediator.attach()
        // The header is filled once from user, so the balance shown does not change while the
        // screen stays open.
        ImageLoader.loadCircleImage(this, findViewById<ImageView>(R.id.img_avatar), user.userAvatar)
        findViewById<TextView>(R.id.txt_nickname).text = user.user_name
        // For example, a userQuXueCoin of 120 puts 120 just before the trailing unit character.
        findViewById<TextView>(R.id.txt_coin_tips).text = "趣学币余额：${user.userQuXueCoin}个"
    }

    override fun initListener() {
        super.initListener()
        findViewById<ImageButton>(R.id.img_back).setOnClickListener { finish() }
        // Stored in a field so onDestroy removes this exact instance.
        offsetListener = AppBarLayout.OnOffsetChangedListener { _, verticalOffset ->
            println("verticalOffset is $verticalOffset")
            val tabLayout = findViewById<TabLayout>(R.id.tab_layout)
            // verticalOffset is 0 when the bar is fully expanded and becomes more negative as it
            // collapses. An offset of -300 gives a toolbarTop of 300, which turns the bars white
            // if tabLayout.top is 280.
            val toolbarTop = 0 - verticalOffset
            // Once the tab bar scrolls up to the top, switch the bars to white
            if (toolbarTop >= tabLayout.top && !isStatusBarWhite) {
                StatusBarUtil.setStatusBarColor(this, Color.WHITE)
                findViewById<Toolbar>(R.id.toolbar).setBackgroundColor(Color.WHITE)
                findViewById<TextView>(R.id.txt_title).setTextColor(Color.BLACK)
                findViewById<ImageButton>(R.id.img_back).imageTintList =
                    ColorStateList.valueOf(Color.BLACK)
                isStatusBarWhite = true
            } else if (toolbarTop < tabLayout.top && isStatusBarWhite) {
                // The reverse case: an offset of -200 against a top of 280 restores the original
                // colors.
                findViewById<Toolbar>(R.id.toolbar).setBackgroundColor(statusBarColor)
                StatusBarUtil.setStatusBarColor(this, statusBarColor)
                findViewById<TextView>(R.id.txt_title).setTextColor(Color.WHITE)
                findViewById<ImageButton>(R.id.img_back).imageTintList =
                    ColorStateList.valueOf(Color.WHITE)
                isStatusBarWhite = false
            }
        }
        findViewById<AppBarLayout>(R.id.app_bar_layout).addOnOffsetChangedListener(
            offsetListener
        )
    }

    private lateinit var offsetListener: AppBarLayout.OnOffsetChangedListener

    /**
     * Serves two fixed pages, so getItemCount must stay equal to tabs.size, because the mediator
     * reads tabs[position].
     */
    class CoinRecordFragmentAdapter(activity: FragmentActivity) :
        FragmentStateAdapter(activity) {
        override fun getItemCount(): Int {
            return 2
        }

        override fun createFragment(position: Int): Fragment {
            // Position 0 passes true and position 1 passes false.
            return SubFragment.newInstance(position == 0)
        }
    }

    /**
     * Reads the lateinit fields offsetListener and tabLayoutMediator, so it relies on initView and
     * initListener having run.
     */
    override fun onDestroy() {
        findViewById<AppBarLayout>(R.id.app_bar_layout).removeOnOffsetChangedListener(
            offsetListener
        )
        tabLayoutMediator.detach()
        super.onDestroy()
    }


}
