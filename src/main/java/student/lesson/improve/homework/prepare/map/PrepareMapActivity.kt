/*
 * Shows a map of up to four pre-class practice steps for one homework and starts the practice
 * screen from a chosen step. initialized reads homeworkId from the intent, creates a Presenter and
 * asks it for the map status. The Presenter answers through showPartStatus, which fills partList
 * and binds each step's icon, stars, title and glow, or through loadPartStatusFailed. A tap on a
 * step whose item has isLock true passes that part and every later part to
 * PreparePracticeActivity. When that screen returns RESULT_OK, the map is fetched again so the
 * steps are redrawn.
 */
package student.lesson.improve.homework.prepare.map

import com.alibaba.android.arouter.facade.annotation.Route
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.ImageView

import ib.common.base.StatusBarUtil

import kotlinx.android.synthetic.main.sl_activity_homework_prepare_map.*

import lib.common.net.ApiException
import lib.student.base.BaseStudentApplication
import lib.student.base.mvp.BaseStudentActivity

import student.lesson.R
import student.lesson.improve.homework.prepare.practice.PreparePracticeActivity

/**
 *描述：背词任务单的课前预习地图
 */
@Route(path = "/lesson/prepare/map")
class PrepareMapActivity : BaseStudentActivity<Contract.View, Presenter>(), View.OnClickListener,
    Contract.View {
    /**
     * Created in initialized; before then, the presenter?. calls do nothing.
     */
    private var presenter: Presenter? = null
    private var homeworkId: String? = null
    private var levelId = 0
    private var bookId = 0
    private var lessonId = 0
    private var lightAnimator: ObjectAnimator? = null
    /**
     * Holds the items in server order; index 0 to 3 match steps one to four, and onClick builds
     * its sublists from it.
     */
    private val partList: MutableList<PrepareItem> = ArrayList()
    private var userId: String? = null

    companion object {
        /**
         * Sent with the practice launch, but onActivityResult checks only resultCode, so any child
         * result of RESULT_OK triggers a refetch.
         */
        const val REQUEST_CODE_PREPARE_PRACTICE = 0x0200
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Lets the content lay out under the status bar, which the next line makes transparent.
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        StatusBarUtil.setStatusBarColor(this, Color.TRANSPARENT)
        super.onCreate(savedInstanceState)
    }

    override fun getLayoutID(): Int {
        return R.layout.sl_activity_homework_prepare_map
    }

    override fun setupViews() {
        initListener()
    }

    override fun initialized() {
        // May be null if the extra is absent; it is passed on unchanged to the fetch and the
        // practice intent.
        homeworkId = intent.getStringExtra("homeworkId")
        presenter = Presenter(this)
        userId = BaseStudentApplication.getAppContext().user.userId
        presenter?.getPrepareMapStatus(userId, homeworkId)
    }

    private fun initListener() {
        // Tapping the loading view retries the status fetch.
        loading_view.setOnClickListener(this)
        img_back.setOnClickListener(this)
        img_step_one_icon.setOnClickListener(this)
        img_step_two_icon.setOnClickListener(this)
        img_step_three_icon.setOnClickListener(this)
        img_step_four_icon.setOnClickListener(this)
    }


    /**
     * Only the step branches fill the two lists, so back and retry taps never start practice.
     */
    override fun onClick(v: View?) {
        val partIdList = ArrayList<Int>()
        val partNameList = ArrayList<String>()
        when (v?.id) {
            R.id.img_back -> {
                finish()
            }
            R.id.loading_view -> {
                presenter?.getPrepareMapStatus(userId, homeworkId)
            }
            R.id.img_step_one_icon -> {
                // Step one gives no toast when its part is off; it simply does nothing.
                if (partList.size > 0 && partList[0].isLock) {
                    for (part in partList) {
                        partIdList.add(part.partId)
                        partNameList.add(part.beforeClassName ?: "")
                    }
                }
            }
            R.id.img_step_two_icon -> {
                if (partList.size > 1 && partList[1].isLock) {
                    // Step N sends the part at index N-1 and all parts after it; with four parts,
                    // tapping step two sends the ids at indices 1, 2 and 3.
                    for (part in partList.subList(1, partList.size)) {
                        partIdList.add(part.partId)
                        partNameList.add(part.beforeClassName ?: "")
                    }
                } else {
                    toast("学完前面的课程才能开启哦")
                }
            }
            R.id.img_step_three_icon -> {
                if (partList.size > 2 && partList[2].isLock) {
                    for (part in partList.subList(2, partList.size)) {
                        partIdList.add(part.partId)
                        partNameList.add(part.beforeClassName ?: "")
                    }
                } else {
                    toast("学完前面的课程才能开启哦")
                }
            }
            R.id.img_step_four_icon -> {
                if (partList.size > 3 && partList[3].isLock) {
                    for (part in partList.subList(3, partList.size)) {
                        partIdList.add(part.partId)
                        partNameList.add(part.beforeClassName ?: "")
                    }
                } else {
                    toast("学完前面的课程才能开启哦")
                }
            }

        }

        // Both lists grow together, so checking one is enough.
        if (!partIdList.isEmpty()) {

            startActivityForResult(PreparePracticeActivity.createIntent(this, bookId, levelId, lessonId, partIdList, partNameList, homeworkId), REQUEST_CODE_PREPARE_PRACTICE)
        }

    }

    /**
     * Stores book, level and lesson ids for the next practice launch, and clears partList so a
     * refetch replaces the list instead of appending to it.
     */
    override fun showPartStatus(result: PrepareResponse) {
        txt_title.text = result.lessonName
        levelId = result.levelId
        bookId = result.bookId
        lessonId = result.lessonId
        partList.clear()
        //隐藏加载
        loading_view.visibility = View.GONE
        // With a null list, partList stays empty, the views keep their old images and the current
        // glow keeps running.
        result.beforeClassList?.let {
            // Later indices overwrite this, so the glow goes to the last step with isLock true; if
            // steps one and two are true and three and four false, step two glows.
            var lightView: ImageView? = null
            it.forEachIndexed { index, item ->
                partList.add(item)
                // Items past index 3 are still added to partList, so they are sent along with any
                // step tap, but they get no view.
                when (index) {
                    0 -> {
                        img_step_one_icon.setImageResource(getIconResource(item.partId, item.isLock))
                        img_step_one_star.setImageResource(getStarImage(item.starNum))
                        txt_step_one.text = item.beforeClassName
                        if (item.isLock) {
                            lightView = img_step_one_light
                        }
                    }
                    1 -> {
                        img_step_two_icon.setImageResource(getIconResource(item.partId, item.isLock))
                        img_step_two_star.setImageResource(getStarImage(item.starNum))
                        txt_step_two.text = item.beforeClassName
                        // Steps two to four show an unlock overlay and hide the stars when isLock
                        // is false; step one has neither behaviour and always shows its stars.
                        img_step_two_unlock.visibility = if (!item.isLock) View.VISIBLE else View.GONE
                        img_step_two_star.visibility = if (item.isLock) View.VISIBLE else View.GONE
                        if (item.isLock) {
                            lightView = img_step_two_light
                        }
                    }
                    2 -> {
                        img_step_three_icon.setImageResource(getIconResource(item.partId, item.isLock))
                        img_step_three_star.setImageResource(getStarImage(item.starNum))
                        txt_step_three.text = item.beforeClassName
                        img_step_three_unlock.visibility = if (!item.isLock) View.VISIBLE else View.GONE
                        img_step_three_star.visibility = if (item.isLock) View.VISIBLE else View.GONE
                        if (item.isLock) {
                            lightView = img_step_three_light
                        }
                    }
                    3 -> {
                        img_step_four_icon.setImageResource(getIconResource(item.partId, item.isLock))
                        img_step_four_star.setImageResource(getStarImage(item.starNum))
                        txt_step_four.text = item.beforeClassName
                        img_step_four_unlock.visibility = if (!item.isLock) View.VISIBLE else View.GONE
                        img_step_four_star.visibility = if (item.isLock) View.VISIBLE else View.GONE
                        if (item.isLock) {
                            lightView = img_step_four_light
                        }
                    }
                }
            }

            // Clears every glow and stops the old animator first, so only one step glows and
            // refetches do not leave animators running.
            img_step_one_light.setImageResource(0)
            img_step_two_light.setImageResource(0)
            img_step_three_light.setImageResource(0)
            img_step_four_light.setImageResource(0)
            lightAnimator?.cancel()
            lightAnimator = null
            lightView?.let {
                it.setImageResource(R.mipmap.sg_homework_prepare_map_light)
                // One full turn every 10000 ms, repeated without end.
                lightAnimator = ObjectAnimator.ofFloat(lightView, "rotation", 0f, 360f)
                lightAnimator?.repeatCount = ValueAnimator.INFINITE
                lightAnimator?.setDuration(10000)
                lightAnimator?.start()
            }
        }
    }

    override fun onPause() {
        super.onPause()

        if (lightAnimator != null) {
            if (lightAnimator != null && lightAnimator!!.isRunning) {
                // The cancel runs only on KITKAT or later; a cancelled animator is no longer
                // started, so onResume starts it again from 0 degrees.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    if (lightAnimator != null) lightAnimator?.cancel()
                }
            }
        }

    }

    override fun onResume() {
        super.onResume()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (lightAnimator != null) {
                // Starts the glow again after onPause has cancelled it.
                if (!lightAnimator!!.isStarted) {
                    if (lightAnimator != null) {
                        lightAnimator?.start()
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        // Cancelling stops the endless rotation once the screen is destroyed.
        if (lightAnimator != null) {
            lightAnimator?.cancel()
            lightAnimator = null
        }
    }

    /**
     * Maps partId 1 to 4 to an icon, using the normal version when isLock is true and the disabled
     * version otherwise; any other id gives 0, which leaves the ImageView with no image.
     */
    fun getIconResource(partId: Int, isLock: Boolean): Int {
        return when (partId) {
            1 -> {
                if (isLock) {
                    R.mipmap.sl_homework_prepare_find_pic_by_word
                } else {
                    R.mipmap.sl_homework_prepare_find_pic_by_word_disable
                }
            }
            2 -> {
                if (isLock) {
                    R.mipmap.sl_homework_prepare_spell_word
                } else {
                    R.mipmap.sl_homework_prepare_spell_word_disable
                }
            }
            3 -> {
                if (isLock) {
                    R.mipmap.sl_homework_prepare_speak_word
                } else {
                    R.mipmap.sl_homework_prepare_speak_word_disable
                }
            }
            4 -> {
                if (isLock) {
                    R.mipmap.sl_homework_prepare_chooice_word
                } else {
                    R.mipmap.sl_homework_prepare_chooice_word_disable
                }
            }
            else -> 0
        }
    }

    /**
     * Only counts 0 to 3 have their own image; negative or larger values show the zero-star image.
     */
    private fun getStarImage(starNum: Int): Int {
        return when (starNum) {
            0 -> R.mipmap.sl_homework_prepare_map_star0
            1 -> R.mipmap.sl_homework_prepare_map_star1
            2 -> R.mipmap.sl_homework_prepare_map_star2
            3 -> R.mipmap.sl_homework_prepare_map_star3
            else -> R.mipmap.sl_homework_prepare_map_star0

        }
    }

    override fun loadPartStatusFailed(ex: ApiException) {
        // loading_view is hidden only on success, so after a first failed load it stays visible
        // and can be tapped to retry.
        loading_view.setApiExceptionStatus(ex)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            presenter?.getPrepareMapStatus(userId, homeworkId)
        }
    }
}
