/*
 * Runs a word read-along lesson screen: a side drawer lists a book's units and lessons, and a
 * Part1Fragment in the main area shows the selected lesson's words. The presenter loads the unit
 * list for the book id from the intent. It answers through showUnitList, which fills the drawer
 * adapter and asks for the first lesson's words. showWordList hands those words to the current
 * fragment. Tapping a lesson row, or Next or Rework in the finish dialog, first replaces the
 * fragment through reLoad and then requests words again, so each lesson's data lands in a fresh
 * fragment.
 */
package student.lesson.improve.textbook.repeat

import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.TextView
import android.widget.Toast

import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.FragmentTransaction
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import lib.student.base.BaseStudentApplication
import lib.student.base.BaseStudentFragment
import lib.voice.VoiceScoreTool

import okhttp3.OkHttpClient

import student.lesson.R
import student.lesson.assister.LearnBackDialog
import student.lesson.assister.LearnCataDialog
import student.lesson.base.BaseActivity
import student.lesson.beans.Part1Bean
import student.lesson.beans.PublicUnitBean
import student.lesson.beans.PublicWorkBean
import student.lesson.beans.SubjectResultBean
import student.lesson.fragment.learn.BaseLearnFragment
import student.lesson.fragment.learn.Part1Fragment

/**
 * Acts as the Contract.View for RepeatPresenter and as the callback target for the learning
 * fragment.
 */
class WordsRepeatActivity : BaseActivity() , BaseLearnFragment.OnActionCallBack , Contract.View{

    private var presenter: Contract.Presenter? = null
    private var mBackDialog: LearnBackDialog? = null
    /**
     * Index into the adapter's flat row list, header rows included; it starts at 1 to match the
     * row that showUnitList preselects.
     */
    private var currLessonPosition = 1
    /**
     * Read in initData from the intent, defaulting to 0, and passed to every presenter load.
     */
    private var bookid = 0
    private var userId: String? = null

    private var unitAdapter: UnitLessonAdapter? = null
    private var mPart1: Part1Fragment? = null
    private var learnFullDialog: LearnCataDialog? = null
    private var okHttpClient: OkHttpClient? = null

    /**
     * Leaving goes through the confirmation dialog instead of finishing straight away.
     */
    override fun onBackPressed() {
        showBackDialog()
    }

    private fun showBackDialog() {
        // Built once and reused; the confirm button finishes the activity and the close button
        // only dismisses the dialog.
        if (mBackDialog == null) {
            mBackDialog = LearnBackDialog(this)
            mBackDialog!!.setOnActionListener(object: LearnBackDialog.OnActionListener{
                override fun onCloseClick() {
                    mBackDialog!!.dismiss()
                }

                override fun onConfirmClick() {
                    finish()
                }
            })
        }
        mBackDialog!!.show()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_danci_layout
    }

    override fun initView() {
        userId = BaseStudentApplication.getAppContext().user_2.userId
        findViewById<DrawerLayout>(R.id.main_drawer_layout).setScrimColor(Color.TRANSPARENT)
        VoiceScoreTool.getInstance().init(this)
        okHttpClient = OkHttpClient()

        findViewById<View>(R.id.ivTopBack).setOnClickListener {
            showBackDialog()
        }
        findViewById<TextView>(R.id.tvTopTitle).text = "单词跟读"

        unitAdapter = UnitLessonAdapter(null)

        findViewById<RecyclerView>(R.id.recycler_view_unit).apply {
            layoutManager = LinearLayoutManager(this@WordsRepeatActivity)
            adapter = this@WordsRepeatActivity.unitAdapter
        }

        if (unitAdapter != null) {
            // Unit header rows are ignored; only lesson rows change the selection and load words.
            unitAdapter!!.setOnItemClickListener { adapter, view, pos ->
                val item = adapter.getItem(pos) as ItemData
                if (item.isUnit) {
                    return@setOnItemClickListener
                }
                // The fragment is replaced before the word request goes out, so the reply fills
                // the new fragment and not the old one.
                reLoad()
                if (unitAdapter != null) {
                    unitAdapter!!.select(pos)
                }
                currLessonPosition = pos
                if (presenter != null) {
                    presenter!!.loadWordList(bookid, 1, item.unitId, item.lessonId, userId)
                }
                if (findViewById<DrawerLayout>(R.id.main_drawer_layout).isDrawerOpen(Gravity.START)) {
                    findViewById<DrawerLayout>(R.id.main_drawer_layout).closeDrawer(Gravity.START)
                }
            }
        }
    }

    /**
     * refresh
     */
    private fun reLoad() {
        // Each call makes a fresh Part1Fragment, wires it to this activity and swaps it in;
        // commitAllowingStateLoss lets the swap commit even after state has been saved.
        val ft: FragmentTransaction = supportFragmentManager.beginTransaction()
        mPart1 = Part1Fragment()
        mPart1!!.setOnCallBack(this)
        ft.replace(R.id.talk_fl, mPart1!!)
        ft.commitAllowingStateLoss()
    }

    override fun initData() {
        // The book id must be set before loadUnitList uses it, and reLoad runs here so mPart1
        // exists before showWordList can arrive.
        bookid = intent.getIntExtra("Twobookid", 0)
        presenter = RepeatPresenter(this)
        presenter!!.loadUnitList(bookid, 1)
        reLoad()
    }

    // 单元课程信息
    override fun showUnitList(unitList: List<PublicUnitBean>?) {
        // Flattens units into header rows followed by their lesson rows, e.g. U1[L1,L2], U2[L3]
        // becomes U1, L1, L2, U2, L3 at indexes 0 to 4; headers carry lessonId 0.
        val list = mutableListOf<ItemData>()

        unitList?.forEach { unit ->
            list.add(ItemData(unit.unitName, 0, unit.unitId,
                isUnit = true
            ))
            unit.lessonList.forEach { lesson ->
                list.add(ItemData(lesson.lessonName, lesson.lessonId, unit.unitId,
                    isUnit = false
                ))
            }
        }

        // Index 1 is the first lesson when the first unit has one, matching the initial
        // currLessonPosition; if the first unit is empty, the next header gets marked instead.
        if (list.size > 1) {
            list[1].isSelected = true
        }
        unitAdapter?.setNewInstance(list)

        // Loads the first lesson of the first unit right away, so the screen opens with words
        // without a tap.
        if (!unitList.isNullOrEmpty() && unitList[0].lessonList.isNotEmpty()) {
            presenter?.loadWordList(bookid, 1, unitList[0].unitId, unitList[0].lessonList[0].lessonId, userId)
        }
    }

    override fun showWordList(wordList: List<PublicWorkBean>?) {
        val list = mutableListOf<Part1Bean>()

        // Missing word, comment and image text become empty strings, and practiceId is passed as a
        // string.
        wordList?.forEach { word ->
            list.add(Part1Bean(
                word.word ?: "",
                word.comment ?: "",
                word.audio,
                word.wordImg ?: "",
                word.practiceId.toString(),
                null
            ))
        }
        // Depends on reLoad having set mPart1 first; the data is copied into an ArrayList for the
        // fragment.
        mPart1!!.setData(ArrayList(list))
    }

    override fun loadFailed(message: String?) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show()
    }

    override fun onDestroy() {
        super.onDestroy()
        VoiceScoreTool.getInstance().release()
        presenter?.unSubscribe()
    }

    override fun initListener() {
        findViewById<Button>(R.id.ivTopRight1).setOnClickListener {
            if (findViewById<DrawerLayout>(R.id.main_drawer_layout).isDrawerOpen(Gravity.START)) {
                findViewById<DrawerLayout>(R.id.main_drawer_layout).closeDrawer(Gravity.START)
            } else {
                findViewById<DrawerLayout>(R.id.main_drawer_layout).openDrawer(Gravity.START)
            }
        }
    }

    /**
     * model is a DrawerLayout lock-mode value; the drawer toggle button is enabled or disabled
     * together with it.
     */
    fun setDrawerLayoutModel(model: Int, topRightEnable: Boolean) {
        findViewById<DrawerLayout>(R.id.main_drawer_layout).setDrawerLockMode(model)
        findViewById<Button>(R.id.ivTopRight1).isEnabled = topRightEnable
    }

    override fun showProgress(text: String, type: Int) {
    }

    override fun hideProgress() {
    }

    override fun onNext(score: Double, index: Int, selectAnswer: MutableList<String>?) {
    }

    override fun onPointerCaptureChanged(hasCapture: Boolean) {
    }

    /**
     * The result is not read; finishing a lesson always opens the finish dialog.
     */
    override fun onFinish(result: SubjectResultBean, fragment: BaseStudentFragment) {
        showFullDialog()
    }

    private fun showFullDialog() {
        val unitList = unitAdapter?.data ?: mutableListOf()
        // True when the current row is the last row of the flat list, which picks the button label
        // below.
        val isUnitLastLesson = currLessonPosition == unitList.size - 1
        if (learnFullDialog == null) {
            learnFullDialog = LearnCataDialog(this, false)
            learnFullDialog!!.setOnActionListener(object : LearnCataDialog.OnActionListener {
                override fun onCloseClick() {
                    finish()
                }

                override fun onNextClick() {
                    // With the rows above, from index 2 the loop skips header 3 and moves to 4; at
                    // index 4 the activity finishes. If no lesson row follows, the position stays
                    // put and the same lesson reloads.
                    if (currLessonPosition == unitList.size - 1) {
                        finish(); return
                    }
                    var pos = currLessonPosition + 1
                    while (pos < unitList.size) {
                        if (!unitList[pos].isUnit) {
                            currLessonPosition = pos
                            break
                        }
                        pos++
                    }
                    reLoad()
                    // The position can point at a valid row, so the words are reloaded and the
                    // drawer highlight moves with it.
                    unitAdapter?.getItem(currLessonPosition)?.run {
                        presenter?.loadWordList(bookid, 1, unitId, lessonId, userId)
                        unitAdapter?.select(currLessonPosition)
                    }
                }

                override fun onBackClick() {
                    finish()
                }

                override fun onReworkClick() {
                    // Rework reloads the same lesson's words into a fresh fragment without moving
                    // the position.
                    reLoad()
                    unitAdapter?.getItem(currLessonPosition)?.run {
                        presenter?.loadWordList(bookid, 1, unitId, lessonId, userId)
                    }
                }
            })
        }
        // The label is refreshed on every show because the dialog is reused across lessons.
        learnFullDialog?.updateData("棒棒哒", if (isUnitLastLesson) "完成" else "继续")
        learnFullDialog?.show()
    }

    override fun onUploadAudio(path: String, index: Int, partId: Int, practiceId: String?) {
        mPart1?.uploadAudio(" ", index)
    }

    override fun onNullData(fragment: BaseStudentFragment) {
    }

    override fun showHintText(text: String, isWarn: Boolean, code: Int) {
    }

    override fun userErr(text: String) {
    }

}
