/*
 * Hosts one play fragment for a class lesson card. It reads classId, lessonId, cardId and
 * isLearnCard from the launching intent and puts EarSongJobPlayFragment into the play container.
 * The route annotation lets the router open this screen by path. onCreate sets the status bar and
 * layout flags on the window before the base class creates the activity.
 */
package student.ai.ears.v2.detail

import com.alibaba.android.arouter.facade.annotation.Route
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import lib.common.base.v2.BaseActivity
import student.ai.R

@Route(path = "/found/ears/detail/service")
class EarSongJobAndServiceActivity : BaseActivity() {
    override fun getLayoutId(): Int = R.layout.activity_ear_song_job_service

    override fun initView() {
        // A missing string extra falls back to "0", so the fragment always gets non-null ids. A
        // missing isLearnCard defaults to false.
        val classId = intent.getStringExtra("classId") ?: "0"
        val lessonId = intent.getStringExtra("lessonId") ?: "0"
        val cardId = intent.getStringExtra("cardId") ?: "0"
        val isLearnCard = intent.getBooleanExtra("isLearnCard", false)

        // replace swaps out any fragment already in layout_play rather than stacking a second one.
        supportFragmentManager.beginTransaction().run {
            this.replace(
                R.id.layout_play,
                EarSongJobPlayFragment.createInstance(classId, lessonId, cardId, isLearnCard)
            )
            this.commit()
        }
    }

    override fun initData() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // From API 21 the status bar is transparent, and the fullscreen and stable layout flags
        // let content draw behind it.
        if (Build.VERSION.SDK_INT >= 21) {
            window.statusBarColor = Color.TRANSPARENT
        }
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists only from API 23, so older devices get the same
        // layout without dark status icons.
        if (Build.VERSION.SDK_INT >= 23) {
            window.decorView.systemUiVisibility =
                (View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE)
        } else {
            window.decorView.systemUiVisibility =
                (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE)
        }
        // super runs last, so the window flags are already in place when the base activity sets
        // itself up.
        super.onCreate(savedInstanceState)
    }
}
