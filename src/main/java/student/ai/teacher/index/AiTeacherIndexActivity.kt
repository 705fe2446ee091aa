/*
 * Loads a lesson's recommended modules through AiTeacherIndexPresenter, shows one, two or three
 * module buttons, and opens the matching screen when an unlocked module is tapped. initData reads
 * the user id and the bookId and levelId extras, then requests the data. The presenter answers
 * with showIndexData or loadIndexDataFailed. showIndexData stores the lesson ids, picks a layout
 * by list size and copies the list into moduleList, which the shared click listener indexes by
 * button tag. The data reloads on a RESULT_OK return, a tap on the loading view, or a dub-complete
 * event once finishAiTeacherModule succeeds.
 */
package student.ai.teacher.index

import com.alibaba.android.arouter.facade.annotation.Route
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView

import androidx.core.view.isVisible

import ib.common.base.StatusBarUtil

import kotlinx.android.synthetic.main.sa_activity_ai_teacher_index.*

import lib.common.base.v2.BaseActivity
import lib.common.net.ApiException
import lib.common.views.LoadingStatusView
import lib.student.base.BaseStudentApplication
import lib.student.beans.book.ClassInfo
import lib.student.eventbus.EventBusUtils
import lib.student.eventbus.EventMessage

import lib.teacher.eventbus.EventConfig
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import student.ai.R
import student.ai.pk.activities.DubChallengeActivity
import student.ai.pk.activities.PKMainActivity
import student.ai.teacher.correct.AiCorrectActivity
import student.ai.teacher.game.detail.GameDetailActivity

@Route(path = "/ai/teacher/index")
class AiTeacherIndexActivity : BaseActivity(), AiTeacherIndexView, View.OnClickListener {

    /**
     * Roots of the inflated ViewStubs, null until first needed. They are kept because a ViewStub
     * can be inflated only once, so later refreshes reuse these views.
     */
    private var threeModuleView: View? = null
    private var twoModuleView: View? = null
    /**
     * Built in initListener and shared by every module button, including the single-module one.
     */
    private lateinit var moduleClickListener: View.OnClickListener

    /**
     * bookId and levelId start from the intent extras, and all of these are overwritten by each
     * response. They are passed to the launched screens and to every reload.
     */
    private var bookId: Int = 0
    private var levelId: Int = 0
    private var lessonId: Int = 0
    private var classId: String? = null
    private var homeworkId: Int = 0
    /**
     * Taken from the response's coin and handed only to the PK screen.
     */
    private var pkNeedCoin: Int = 0

    private var sid: String? = null
    private var presenter: AiTeacherIndexPresenter? = null

    override fun initView() {
        findViewById<LoadingStatusView>(R.id.loading_view).setStatusType(LoadingStatusView.NETWORK_LOADING)
    }

    override fun initListener() {
        super.initListener()
        moduleClickListener = View.OnClickListener {
            // 按钮的 tag 保存模块在列表中的下标
            val moduleItem = moduleList[it.tag?.toString()?.toInt() ?: 0]
            if (!moduleItem.hasUnLock) {
                showToast("完成上一个模块就可以解锁啦")
                return@OnClickListener
            }

            // Correction and PK use RC_AI_CORRECT and the games use RC_AI_GAME, so
            // onActivityResult can reload. The plain dub challenge is started without a result;
            // its refresh comes through the EventBus subscriber.
            when (moduleItem.typeId) {
                ModuleItem.TYPE_CORRECT -> startActivityForResult(AiCorrectActivity.createIntent(this, moduleItem.typeId, ClassInfo(bookId, levelId, lessonId, classId, homeworkId)), RC_AI_CORRECT)
                ModuleItem.TYPE_CONSOLIDATE, ModuleItem.TYPE_EXPAND -> startActivityForResult(GameDetailActivity.createIntent(this, ClassInfo(bookId, levelId, lessonId, classId, homeworkId), moduleItem.typeId), RC_AI_GAME)
                ModuleItem.TYPE_CHALLENGE -> {
                    if (moduleItem.isPk) {
                        startActivityForResult(PKMainActivity.createIntent(this, homeworkId, classId, bookId, levelId, lessonId, ModuleItem.TYPE_CHALLENGE, pkNeedCoin), RC_AI_CORRECT)
                    } else {
                        startActivity(DubChallengeActivity.createIntent(this, homeworkId, classId, bookId, levelId, lessonId))
                    }
                }
            }
        }
        loading_view.setOnClickListener(this)
        img_back.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // The loading view doubles as a retry button after a failed load.
            R.id.loading_view -> presenter?.getIndexData(sid, bookId, levelId)
            R.id.img_back -> finish()
        }
    }

    override fun initData() {
        sid = BaseStudentApplication.getAppContext().user_2.userId
        // A missing extra keeps the current value, which is 0 at this point.
        bookId = intent.getIntExtra("bookId", bookId)
        levelId = intent.getIntExtra("levelId", levelId)
        presenter = AiTeacherIndexPresenter(this)
        presenter?.getIndexData(sid, bookId, levelId)
    }

    override fun showIndexData(result: AiTeacherIndexResponse) {
        this.bookId = result.bookId
        this.levelId = result.levelId
        this.lessonId = result.lessonId
        this.classId = result.classId
        this.homeworkId = result.homeworkId
        this.pkNeedCoin = result.coin

        // A null list is treated as empty. A size of 0 or more than 3 matches no branch, so the
        // module layouts are left as they were.
        val moduleList: MutableList<ModuleItem> = result.aiRecommendList ?: ArrayList()

        // 根据返回模块的数量，进行 vs 的inflate
        when (moduleList.size) {
            1 -> showOnlyOneModule(moduleList[0])
            2 -> inflateTwoModule(moduleList)
            3 -> inflateThreeModule(moduleList)
        }

        // Cleared and refilled in place, so the click listener always reads the latest modules on
        // the same list instance.
        this.moduleList.clear()
        this.moduleList.addAll(moduleList)

        txt_lesson_num.text = result.lessonTitle
        txt_lesson_name.text = result.lessonName
        loading_view.setStatusType(LoadingStatusView.HIDE_LAYOUT)
        layout_content.visibility = View.VISIBLE
    }

    /**
     * Called only for exactly three items, matching the three buttons and three status images
     * looked up below. The other layouts are hidden first because a refresh can switch between
     * sizes.
     */
    private fun inflateThreeModule(moduleList: MutableList<ModuleItem>) {
        // inflate
        if (threeModuleView == null) {
            threeModuleView = view_stub_three_module.inflate()
        }
        // 隐藏只有一个模块的布局
        layout_only_one.visibility = View.GONE
        // 隐藏只有两个模块的布局
        twoModuleView?.isVisible = false

        val btnList: MutableList<ImageButton?> = mutableListOf(
                threeModuleView?.findViewById(R.id.img_btn_module_one),
                threeModuleView?.findViewById(R.id.img_btn_module_two),
                threeModuleView?.findViewById(R.id.img_btn_module_three)
        )
        val lockImgList: MutableList<ImageView?> = mutableListOf(
                threeModuleView?.findViewById(R.id.img_status_one),
                threeModuleView?.findViewById(R.id.img_status_two),
                threeModuleView?.findViewById(R.id.img_status_three)
        )
        for ((index, item) in moduleList.withIndex()) {
            btnList[index]?.setImageResource(getImageResource(item.typeId, item.hasUnLock))
            btnList[index]?.tag = index
            btnList[index]?.setOnClickListener(moduleClickListener)

            // The status image is cleared first so a reused view doesn't keep an old icon. The
            // finish check comes after the lock check, so when hasUnLock is false and hasFinish is
            // true the finish icon wins.
            lockImgList[index]?.setImageResource(0)
            if (!item.hasUnLock) {
                lockImgList[index]?.setImageResource(R.mipmap.sa_ic_as_teacher_index_module_lock)
            }

            if (item.hasFinish) {
                lockImgList[index]?.setImageResource(R.mipmap.sa_ic_as_teacher_index_module_finish)
            }

        }
        // Needed because an earlier refresh with another size may have hidden this layout.
        threeModuleView?.visibility = View.VISIBLE
    }

    /**
     * Same binding as inflateThreeModule, using the two-button layout's _2 ids.
     */
    private fun inflateTwoModule(moduleList: MutableList<ModuleItem>) {
        // inflate
        if (twoModuleView == null) {
            twoModuleView = view_stub_two_module.inflate()
        }
        // 隐藏只有一个模块的布局
        layout_only_one.visibility = View.GONE
        // 隐藏只有三个模块的布局
        threeModuleView?.isVisible = false

        val btnList: MutableList<ImageButton?> = mutableListOf(
                twoModuleView?.findViewById(R.id.img_btn_module_one_2),
                twoModuleView?.findViewById(R.id.img_btn_module_two_2)
        )
        val lockImgList: MutableList<ImageView?> = mutableListOf(
                twoModuleView?.findViewById(R.id.img_status_one_2),
                twoModuleView?.findViewById(R.id.img_status_two_2)
        )
        for ((index, item) in moduleList.withIndex()) {
            btnList[index]?.setImageResource(getImageResource(item.typeId, item.hasUnLock))
            btnList[index]?.tag = index
            btnList[index]?.setOnClickListener(moduleClickListener)

            lockImgList[index]?.setImageResource(0)
            if (!item.hasUnLock) {
                lockImgList[index]?.setImageResource(R.mipmap.sa_ic_as_teacher_index_module_lock)
            }

            if (item.hasFinish) {
                lockImgList[index]?.setImageResource(R.mipmap.sa_ic_as_teacher_index_module_finish)
            }
        }
        twoModuleView?.visibility = View.VISIBLE
    }

    private fun showOnlyOneModule(module: ModuleItem?) {
        // 隐藏只有两个、三个模块的布局
        threeModuleView?.isVisible = false
        twoModuleView?.isVisible = false

        layout_only_one.visibility = View.VISIBLE
        // Tag 0 makes the shared listener read moduleList[0], the only item.
        img_btn_only_one.tag = 0
        img_btn_only_one.setImageResource(getImageResource(module!!.typeId, module.hasUnLock))

        img_only_one_status.setImageResource(0)
        if (!module.hasUnLock) {
            img_only_one_status.setImageResource(R.mipmap.sa_ic_as_teacher_index_module_lock)
        }

        if (module.hasFinish) {
            img_only_one_status.setImageResource(R.mipmap.sa_ic_as_teacher_index_module_finish)
        }
        img_btn_only_one.setOnClickListener(moduleClickListener)
    }

    /**
     * Picks the unlocked or locked artwork for each known type. An unknown type returns 0, which
     * leaves the button without an image.
     */
    private fun getImageResource(typeId: Int, hasUnlock: Boolean): Int {
        return when (typeId) {
            ModuleItem.TYPE_CORRECT -> if (hasUnlock) R.mipmap.sa_ai_teacher_index_correct_unlock else R.mipmap.sa_ai_teacher_index_correct_lock
            ModuleItem.TYPE_CONSOLIDATE -> if (hasUnlock) R.mipmap.sa_ai_teacher_index_consolidate_unlock else R.mipmap.sa_ai_teacher_index_consolidate_lock
            ModuleItem.TYPE_EXPAND -> if (hasUnlock) R.mipmap.sa_ai_teacher_index_expand_unlock else R.mipmap.sa_ai_teacher_index_expand_lock
            ModuleItem.TYPE_CHALLENGE -> if (hasUnlock) R.mipmap.sa_ai_teacher_index_challenge_unlock else R.mipmap.sa_ai_teacher_index_challenge_lock
            else -> 0
        }
    }

    override fun loadIndexDataFailed(exception: ApiException) {
        // The loading view shows the error; tapping it retries through onClick.
        loading_view.setApiExceptionStatus(exception)
    }

    /**
     * Read by moduleClickListener on every tap and refilled by showIndexData.
     */
    private var moduleList: MutableList<ModuleItem> = ArrayList()

    override fun getLayoutId(): Int = R.layout.sa_activity_ai_teacher_index

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Other result codes (for example, the user backing out) trigger no reload. Both request
        // codes reload the same way.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                RC_AI_CORRECT -> presenter?.getIndexData(sid, bookId, levelId)
                RC_AI_GAME -> presenter?.getIndexData(sid, bookId, levelId)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // 布局延伸到透明状态栏下
        val decorView = window.decorView
        // Set before super.onCreate so the layout extends under the transparent status bar.
        decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        StatusBarUtil.setStatusBarColor(this, Color.TRANSPARENT)
        // eventbus 注册
        EventBusUtils.getInstance().register(this)
        super.onCreate(savedInstanceState)
    }

    /**
     * Called by the presenter after finishAiTeacherModule succeeds; reloading updates the lock and
     * finish icons.
     */
    override fun onDubEndSuccess() {
        presenter?.getIndexData(sid, bookId, levelId)
    }

    /**
     * Sticky delivery on the main thread. A dub-complete event reports the challenge module as
     * finished, using the current homework, book and level.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun setNotification(eventMessage: EventMessage) {
        if (eventMessage.tag == EventConfig.TAG_COMPLETE_DUB) {
            presenter?.finishAiTeacherModule(sid, homeworkId, bookId, levelId, ModuleItem.TYPE_CHALLENGE)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBusUtils.getInstance().unregister(this)
    }

    companion object {
        const val RC_AI_CORRECT = 0x200
        const val RC_AI_GAME = 0x201
    }
}
