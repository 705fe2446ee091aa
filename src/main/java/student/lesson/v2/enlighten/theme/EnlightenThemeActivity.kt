/*
 * Lists the themes of an enlighten book horizontally, each row offering up to four lesson slots
 * that open EnlightenLessonActivity when their module is unlocked. bookId and levelId come from
 * the launch intent. loadData asks EnlightenThemePresenter for the list, which replies through
 * showThemeList, empty or loadThemeFailed, and each of these sets the loading view's state.
 */
package student.lesson.v2.enlighten.theme

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.facade.annotation.Route

import lib.common.base.v2.BaseActivity
import lib.common.net.ApiException
import lib.common.views.LoadingStatusView
import lib.student.base.BaseStudentApplication

import student.lesson.R
import student.lesson.beans.UnitOrThemeItem
import student.lesson.v2.enlighten.lesson.EnlightenLessonActivity

/**
 * 启蒙课程主题列表：每个主题最多四节课，已解锁的课可进入学习
 */
@Route(path = "/lesson/enlighten/theme")
class EnlightenThemeActivity : BaseActivity(), EnlightenThemeView {

    private var bookId = 0
    private var levelId = 0
    private var presenter: EnlightenThemePresenter? = null
    private lateinit var loadingView: LoadingStatusView
    private lateinit var recyclerView: RecyclerView

    override fun getLayoutId(): Int {
        return R.layout.sl_activity_enlighten_theme
    }

    override fun initData() {
        bookId = intent.getIntExtra("bookId", 0)
        levelId = intent.getIntExtra("levelId", 0)
        presenter = EnlightenThemePresenter(this)
    }

    override fun initView() {
        findViewById<TextView>(R.id.txt_title).text = "自主学习"
        loadingView = findViewById(R.id.loading_view)
        recyclerView = findViewById(R.id.recycler_view)
        recyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        loadData()
    }

    override fun initListener() {
        super.initListener()
        findViewById<View>(R.id.img_back).setOnClickListener { finish() }
        // Tapping the status view runs loadData again, for example after an error shown by
        // loadThemeFailed.
        loadingView.setOnClickListener { loadData() }
    }

    private fun loadData() {
        loadingView.setStatusType(LoadingStatusView.NETWORK_LOADING)
        presenter?.getThemeList(BaseStudentApplication.getAppContext().user.getUserId(), bookId, levelId)
    }

    override fun showThemeList(themes: List<UnitOrThemeItem>) {
        loadingView.setStatusType(LoadingStatusView.HIDE_LAYOUT)
        // A new adapter is built for each result and gets four fifths of the screen width: 864 px
        // on a screen 1080 px wide.
        val adapter = EnlightenThemeAdapter(themes, resources.displayMetrics.widthPixels * 4 / 5)
        adapter.addChildClickViewIds(R.id.layout_lesson_one, R.id.layout_lesson_two,
            R.id.layout_lesson_three, R.id.layout_lesson_four)
        adapter.setOnItemChildClickListener { _, view, position ->
            val theme = themes[position]
            // Maps the tapped slot to module index 0 to 3; the fourth slot takes the else branch.
            val index = when (view.id) {
                R.id.layout_lesson_one -> 0
                R.id.layout_lesson_two -> 1
                R.id.layout_lesson_three -> 2
                else -> 3
            }
            // getOrNull drops taps on slots past the end of moduleArr, such as slot 3 in a theme
            // with two modules, and a null moduleArr drops every tap.
            val module = theme.moduleArr?.getOrNull(index) ?: return@setOnItemChildClickListener
            if (module.isModuleUnLock) {
                // Book, level, lesson and title come from the theme, and the section comes from
                // the tapped module.
                startActivity(EnlightenLessonActivity.createIntent(this, theme.bookId, theme.levelId,
                    theme.lessonId, module.sectionId, theme.lessonTitle))
            } else {
                showToast("课程未解锁")
            }
        }
        recyclerView.adapter = adapter
    }

    override fun empty() {
        loadingView.setStatusType(LoadingStatusView.NO_DATA)
    }

    override fun loadThemeFailed(ex: ApiException) {
        loadingView.setApiExceptionStatus(ex)
    }

    override fun onDestroy() {
        presenter?.unSubscribe()
        super.onDestroy()
    }
}
