/*
 * Runs a sequence of mini-games for one lesson and then reports the lesson as finished. initData
 * reads the ClassInfo extra and asks GameDetailPresenter for the game list, which comes back
 * through showGameList, empty or loadGameFailed. showGameFragment puts the game at position into
 * the container, and each completion callback moves position forward behind a finish dialog. After
 * the last game the activity submits completion, then closes with RESULT_OK on success or offers a
 * resubmit dialog on failure.
 */
package student.ai.teacher.game.detail

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment

import ib.common.base.StatusBarUtil

import lib.common.base.v2.BaseActivity
import lib.common.net.ApiException
import lib.common.views.LoadingStatusView
import lib.common.views.dialogs.LoadingDialog
import lib.student.base.BaseStudentApplication
import lib.student.beans.book.ClassInfo

import student.ai.R
import student.ai.teacher.game.AbstractGameFragment
import student.ai.teacher.game.GameContent
import student.ai.teacher.game.OnGameCompleteListener
import student.ai.teacher.game.apple.EatAppleFragment
import student.ai.teacher.game.dialog.GameItemFinishDialog
import student.ai.teacher.game.flip.CardFlipFragment
import student.ai.teacher.game.garbage.GarbageFragment
import student.ai.teacher.game.sentence.SentenceFragment

class GameDetailActivity : BaseActivity(), GameDetailView, View.OnClickListener, OnGameCompleteListener {

    /**
     * These request parameters are copied once in initData and reused unchanged for every retry of
     * the list load and for every submission. They stay null or 0 when the classInfo extra is
     * missing.
     */
    private var classId: String? = null
    private var bookId: Int = 0
    private var levelId: Int = 0
    private var homeworkId: Int = 0
    private var lessonId: Int = 0
    private var typeId: Int = 0
    private var sid: String? = null

    private val gameList = mutableListOf<GameContent>()
    /**
     * This index into gameList is raised only in onGameComplete and is never reset, even when
     * showGameList reloads the list. It equals gameList.size once every game has been completed.
     */
    private var position = 0

    /**
     * The presenter stays null if initData found no classInfo. Every call uses ?., so in that case
     * retry taps and submissions do nothing.
     */
    private var presenter: GameDetailPresenter? = null

    override fun getLayoutId() = R.layout.sa_activity_ai_teacher_game_detail

    override fun onCreate(savedInstanceState: Bundle?) {
        StatusBarUtil.setStatusBarColor(this, Color.TRANSPARENT)
        // These flags let the layout draw under the now transparent status bar. LAYOUT_STABLE
        // keeps the insets the same when the system bars change.
        window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                or View.SYSTEM_UI_FLAG_LAYOUT_STABLE)
        super.onCreate(savedInstanceState)
    }

    override fun initView() {
    }

    override fun initData() {
        // Without this extra nothing is loaded, and the screen keeps whatever state loading_view
        // starts in.
        val classInfo: ClassInfo? = intent.getParcelableExtra("classInfo")
        classInfo?.let { info ->
            classId = info.classId
            bookId = info.bookId
            levelId = info.levelId
            homeworkId = info.homeworkId
            lessonId = info.lessonId
            typeId = intent.getIntExtra("typeId", 0)

            sid = BaseStudentApplication.appContext.user.userId
            presenter = GameDetailPresenter(this).also {
                it.loadGameList(sid, homeworkId, classId, bookId, levelId, lessonId, typeId)
            }
        }
    }

    override fun initListener() {
        super.initListener()
        findViewById<ImageButton>(R.id.img_back).setOnClickListener(this)
        // Tapping the loading/error view works as a retry. It repeats the same loadGameList call
        // with the stored parameters.
        findViewById<LoadingStatusView>(R.id.loading_view).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.img_back -> finish()
            R.id.loading_view -> presenter?.loadGameList(sid, homeworkId, classId, bookId, levelId, lessonId, typeId)
        }
    }

    /**
     * This hides the loading status and copies the list into gameList, then shows the game at the
     * current position.
     */
    override fun showGameList(gameList: List<GameContent>) {
        findViewById<LoadingStatusView>(R.id.loading_view).statusType = LoadingStatusView.HIDE_LAYOUT
        this.gameList.clear()
        this.gameList.addAll(gameList)
        showGameFragment()

        findViewById<FrameLayout>(R.id.container).visibility = View.VISIBLE
    }

    private fun showGameFragment() {
        val totalCount = gameList.size
        // This guard covers an empty list and the case where position is already past the end. No
        // fragment is placed, yet showGameList still makes the container visible.
        if (position >= totalCount) {
            return
        }

        // This is a one-based progress label. With three games and position 0 it reads "1/3".
        findViewById<TextView>(R.id.txt_number).text = "${position + 1}/$totalCount"
        val gameContent = gameList[position]

        // Only subjectType 3, 15, 25 and 26 get a game fragment. Any other type gets a blank
        // Fragment, which gets no completion listener.
        val fragment = when (gameContent.subjectType) {
            3 -> GarbageFragment.newInstance(gameContent)
            15 -> SentenceFragment.newInstance(gameContent)
            25 -> EatAppleFragment.newInstance(gameContent)
            26 -> CardFlipFragment.newInstance(gameContent)
            else -> Fragment()
        }

        // 监听游戏完成事件
        if (fragment is AbstractGameFragment) {
            fragment.setOnGameCompleteListener(this)
        }

        supportFragmentManager.beginTransaction().run {
            replace(R.id.container, fragment)
            // commitAllowingStateLoss does not throw when the activity state has already been
            // saved. In that case the replacement can be lost if the activity is later restored.
            commitAllowingStateLoss()
        }
    }

    override fun loadGameFailed(ex: ApiException) {
        findViewById<LoadingStatusView>(R.id.loading_view).setApiExceptionStatus(ex)
    }

    override fun empty() {
        findViewById<LoadingStatusView>(R.id.loading_view).statusType = LoadingStatusView.NO_DATA
    }

    /**
     * The completed game is counted first, then compared with the list size. With 3 games, the
     * third completion makes position 3, which is at least 3, so the submit path runs. Otherwise
     * the next fragment appears only after the finish dialog is dismissed.
     */
    override fun onGameComplete() {
        position++
        if (position >= gameList.size) {
            GameItemFinishDialog.show(supportFragmentManager, object : GameItemFinishDialog.OnDismissListener {
                override fun onDismiss() {
                    // The loading dialog opened here is closed by submitSuccess or by
                    // submitFailed.
                    LoadingDialog.show(supportFragmentManager)
                    presenter?.finishAiTeacherModule(sid, homeworkId, bookId, levelId, typeId)
                }
            })
        } else {
            GameItemFinishDialog.show(supportFragmentManager, object : GameItemFinishDialog.OnDismissListener {
                override fun onDismiss() {
                    showGameFragment()
                }
            })
        }
    }

    override fun onDestroy() {
        presenter?.unSubscribe()
        super.onDestroy()
    }

    override fun submitSuccess() {
        LoadingDialog.dismiss(supportFragmentManager)
        // RESULT_OK is set only after the server accepted the completion. The caller can rely on
        // it as confirmation.
        setResult(Activity.RESULT_OK)
        finish()
    }

    override fun submitFailed(ex: ApiException) {
        LoadingDialog.dismiss(supportFragmentManager)
        // On failure the user chooses: cancelling closes the activity without setting a result,
        // and resubmitting repeats the same finishAiTeacherModule call.
        AlertDialog.Builder(this)
                .setMessage("提交失败，是否重新提交结果？")
                .setNegativeButton("取消") { dialog, _ ->
                    dialog.cancel()
                    finish()
                }
                .setPositiveButton("提交") { dialog, _ ->
                    dialog.dismiss()
                    LoadingDialog.show(supportFragmentManager)
                    presenter?.finishAiTeacherModule(sid, homeworkId, bookId, levelId, typeId)
                }
                .show()
    }

    companion object {

        /**
         * The extra keys here must match the ones read in initData.
         */
        fun createIntent(context: Context, classInfo: ClassInfo, typeId: Int): Intent {
            return Intent(context, GameDetailActivity::class.java).apply {
                putExtra("classInfo", classInfo)
                putExtra("typeId", typeId)
            }
        }
    }
}
