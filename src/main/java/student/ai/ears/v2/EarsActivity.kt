/*
 * Screen that hosts a book list and an optional song player stacked over it, and moves the player
 * between full-screen and a bottom strip. The list fragment goes into layout_container. When
 * started with isOpenSong, a player fragment for the passed book, level and ear ids goes into
 * layout_play. expandAction and collapsedAction slide layout_play and set the player fragment's
 * style flag to match, so they act only when that flag shows the opposite state. Back first
 * collapses a full player before leaving.
 */
package student.ai.ears.v2

import com.alibaba.android.arouter.facade.annotation.Route
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentTransaction
import kotlinx.android.synthetic.main.sa_activity_ears_v2.*
import lib.common.base.v2.BaseActivity
import lib.common.utils.DensityUtil
import student.ai.R
import student.ai.ears.v2.detail.EarSongPlayFragment
import student.ai.ears.v2.index.EarBookListFragment

@Route(path = "/found/ears/index")
class EarsActivity : BaseActivity(), ExpandCollapsedOwner {

    companion object {

        /**
         * Length in milliseconds of both the expand and the collapse slide.
         */
        const val EXPAND_COLLAPSED_ANIM_DURATION = 300L

        fun createIntent(context: Context): Intent {
            return Intent(context, EarsActivity::class.java)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.sa_activity_ears_v2
    }

    /**
     * Makes the status bar transparent and lays content out beneath it. On API 23 and up the light
     * flag draws dark status icons. These window flags are set before super.onCreate runs.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.statusBarColor = Color.TRANSPARENT
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        } else {
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        }

        super.onCreate(savedInstanceState)
    }

    /**
     * Read from the launching intent in initData, which runs before initView uses it; false when
     * the extra is absent.
     */
    private var isOpenSong = false

    override fun initData() {
        isOpenSong = intent.getBooleanExtra("isOpenSong",false)
    }

    override fun initView() {
        val transaction: FragmentTransaction = supportFragmentManager.beginTransaction()
        // The null check stops a second list fragment from being added when the fragment manager
        // already restored one into the container, for example after recreation.
        if (supportFragmentManager.findFragmentById(R.id.layout_container) == null) transaction.add(R.id.layout_container, EarBookListFragment.createInstance())
        transaction.commit()

        if(isOpenSong){
            // Missing extras default to 0 and are passed on to the player unchanged.
            val bookId = intent.getIntExtra("bookId", 0)
            val levelId = intent.getIntExtra("levelId", 0)
            val earId = intent.getIntExtra("earId", 0)

            val transaction_v2: FragmentTransaction = supportFragmentManager.beginTransaction()
            // replace rather than add, so layout_play only ever holds this one player fragment.
            transaction_v2.replace(R.id.layout_play, EarSongPlayFragment.createInstance(bookId, levelId, earId))
            transaction_v2.commit()
        }
    }

    /**
     * Only a player in small style is expanded: it slides back to translation 0 and the light
     * status flag is dropped.
     */
    override fun expandAction() {
        val fragment = supportFragmentManager.findFragmentById(R.id.layout_play)
        if (fragment is EarSongPlayFragment) {
            if (fragment.isSmallStyle()) {
                fragment.setExpandCollapsedStatus(false)
                val animator = layout_play.animate().translationY(0F)
                animator.duration = EXPAND_COLLAPSED_ANIM_DURATION
                animator.start()

                window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            }
        }
    }

    /**
     * Only a full-size player is collapsed. It slides down so just a 65dp strip stays visible at
     * the bottom. The list container gets a 65dp bottom margin so the strip doesn't cover its last
     * rows.
     */
    override fun collapsedAction() {
        val fragment = supportFragmentManager.findFragmentById(R.id.layout_play)
        if (fragment is EarSongPlayFragment) {
            if (!fragment.isSmallStyle()) {
                val dimensionPixelSize = DensityUtil.dp2px(this,65f)
                // Example: with a 1920px panel and 65dp = 195px at density 3, the panel moves down
                // by 1725px.
                val animator = layout_play.animate().translationY((layout_play.height - dimensionPixelSize).toFloat())
                animator.duration = EXPAND_COLLAPSED_ANIM_DURATION
                animator.start()
                // Marked small right after the animation starts, so a second call is ignored by
                // the isSmallStyle check.
                fragment.setExpandCollapsedStatus(true)

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                } else {
                    window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                }
                val layoutParams = layout_container.layoutParams
                if(layoutParams is ConstraintLayout.LayoutParams){
                    layoutParams.bottomMargin = DensityUtil.dp2px(this,65f)
                }
                // Assigning the params back makes the new margin take effect in layout.
                layout_container.layoutParams = layoutParams
            }
        }
    }

    /**
     * With a full-size player, Back only collapses it; a later Back, once it is small or absent,
     * closes the screen.
     */
    override fun onBackPressed() {
        val fragment = supportFragmentManager.findFragmentById(R.id.layout_play)
        if (fragment is EarSongPlayFragment && !fragment.isSmallStyle()) {
            collapsedAction()
            return
        }
        super.onBackPressed()
    }
}
