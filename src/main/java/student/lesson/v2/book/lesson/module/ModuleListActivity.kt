/*
 * Shows the modules of one lesson with a finished count, lets an unlocked module open the practice
 * page, and offers lesson-target and report pages from a menu. Launch data arrives through the
 * extras written by createIntent and read in initData, which also creates the presenter. The
 * presenter is asked for the module list on every onResume and answers through showModuleList and
 * disableMenu. The popup menu reports the user's choice through the two callback methods, and the
 * presenter is unsubscribed in onDestroy.
 */
package student.lesson.v2.book.lesson.module

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import lib.common.base.v2.BaseActivity
import lib.common.imageloader.ImageLoader
import lib.student.arouter.ARouterLaunch
import lib.student.beans.learn.LearnDetailArguments

import student.lesson.R
import student.lesson.activities.LessonReportActivity
import student.lesson.activities.LessonTargetActivity
import student.lesson.beans.LearnModuleBean
import student.lesson.beans.SkipLessonData

/**
 * 一节课的模块列表：点击已解锁模块进入练习，菜单可看课程目标与报告
 */
class ModuleListActivity : BaseActivity(), ModuleListContract.View, LessonIntentReportCallback {

    companion object {
        /**
         * The extra keys written here must match the ones initData reads back.
         */
        fun createIntent(context: Context, isNewOrOldInterface: Int, sectionId: Int, data: SkipLessonData): Intent {
            val intent = Intent(context, ModuleListActivity::class.java)
            intent.putExtra("isNewOrOldInterface", isNewOrOldInterface)
            intent.putExtra("sectionId", sectionId)
            intent.putExtra("ENTER_DATA", data)
            return intent
        }
    }

    private var isNewOrOldInterface = 0
    private var sectionId = 0
    private lateinit var data: SkipLessonData
    private var presenter: ModuleListPresenter? = null
    private val adapter = ModuleListAdapter(null)
    private var isShowReport = false
    private var isShowTarget = false

    override fun getLayoutId(): Int {
        return R.layout.sl_activity_book_module_list
    }

    override fun initData() {
        isNewOrOldInterface = intent.getIntExtra("isNewOrOldInterface", 0)
        sectionId = intent.getIntExtra("sectionId", 0)
        // A missing or null ENTER_DATA falls back to a SkipLessonData built from two empty
        // strings, so data is set before initView uses it.
        data = intent.getSerializableExtra("ENTER_DATA") as SkipLessonData? ?: SkipLessonData("", "")
        presenter = ModuleListPresenter(this)
    }

    override fun initView() {
        findViewById<TextView>(R.id.txt_title).text = data.lessonName
        findViewById<TextView>(R.id.txt_lesson_content).text = data.lessonContent
        ImageLoader.loadCornerImage(this, findViewById<ImageView>(R.id.img_lesson), data.lessonImage, 7f)
        val recyclerView = findViewById<RecyclerView>(R.id.recycler_view)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
    }

    override fun onResume() {
        super.onResume()
        // 练习返回后刷新完成状态
        presenter?.getModuleList(data, isNewOrOldInterface, sectionId)
    }

    override fun initListener() {
        super.initListener()
        findViewById<View>(R.id.img_back).setOnClickListener { finish() }
        findViewById<View>(R.id.img_menu).setOnClickListener {
            // The popup gets the flags stored by disableMenu, and this activity both as context
            // and as the callback for its choices.
            LessonIntentReportPopupWindow(this, this, isShowReport, isShowTarget).showAsDropDown(it)
        }
        adapter.setOnItemClickListener { _, _, position -> openModule(position) }
    }

    /**
     * 从所点模块开始，把其后的模块一并交给练习页
     */
    private fun openModule(position: Int) {
        val list = adapter.data
        // A locked module only shows a toast; nothing is launched.
        if (!list[position].isHasUnLock) {
            showToast("学习完前面的课程才能解锁呦！")
            return
        }
        val ids = ArrayList<String>()
        val names = ArrayList<String>()
        val status = ArrayList<Int>()
        // Builds three parallel lists from the tapped module to the end: with five modules and
        // position 2, modules 2, 3 and 4 go in order, and a null name becomes an empty string.
        for (i in position until list.size) {
            ids.add(list[i].moduleId.toString())
            names.add(list[i].moduleName ?: "")
            status.add(list[i].finishStatus)
        }
        val args = LearnDetailArguments(data.bookId, data.levelId, data.textId, ids, names, sectionId, isNewOrOldInterface)
        // The status list is passed beside the arguments and lines up with ids and names index by
        // index.
        ARouterLaunch.toLearnDetailActivity(args, status, false)
    }

    override fun showModuleList(moduleList: MutableList<LearnModuleBean>) {
        adapter.setNewInstance(moduleList)
        // Counts finished modules for the label: 3 finished out of 5 shows 3/5.
        val finished = moduleList.count { it.isFinishModule }
        findViewById<TextView>(R.id.txt_progress).text = "已完成进度：$finished/${moduleList.size}"
    }

    override fun disableMenu(isShowReport: Boolean, isShowTarget: Boolean) {
        this.isShowReport = isShowReport
        this.isShowTarget = isShowTarget
        // The menu button is hidden only when neither the report nor the target is available.
        findViewById<View>(R.id.img_menu).visibility = if (isShowReport || isShowTarget) View.VISIBLE else View.GONE
    }

    override fun onLessonIntentChoice() {
        val intent = Intent(this, LessonTargetActivity::class.java)
        intent.putExtra("ENTER_DATA", data)
        intent.putExtra("isNewOrOldInterface", isNewOrOldInterface)
        intent.putExtra("sectionId", sectionId)
        startActivity(intent)
    }

    /**
     * Unlike the target page, the report page is not given sectionId.
     */
    override fun onReportChoice() {
        val intent = Intent(this, LessonReportActivity::class.java)
        intent.putExtra("ENTER_DATA", data)
        intent.putExtra("isNewOrOldInterface", isNewOrOldInterface)
        startActivity(intent)
    }

    override fun onDestroy() {
        presenter?.unSubscribe()
        super.onDestroy()
    }
}
