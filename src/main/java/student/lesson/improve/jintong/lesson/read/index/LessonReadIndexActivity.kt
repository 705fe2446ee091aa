/*
 * Shows the lessons of one book in a two-column grid and lets the user switch books, open lessons
 * and pull to refresh. Loading runs as a chain: initData asks the presenter for the book list,
 * showBookList picks the first book and asks for its units, and showLessonList flattens the units
 * into header and lesson rows. Tapping the title opens BookListFragment, and a selection arrives
 * in onSelected, which reloads the units for that book only. How a lesson tap is handled depends
 * on newConcept: "2" opens the module list, and "1" opens the detail screen for a result. The star
 * count that comes back is written into the row at the remembered position.
 */
package student.lesson.improve.jintong.lesson.read.index

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.ImageButton
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import lib.common.views.LoadingStatusView
import lib.student.base.BaseStudentApplication
import lib.student.beans.learn.LearnDetailArguments

import student.lesson.R
import student.lesson.assister.ChooseLearnDialog
import student.lesson.base.BaseActivity
import student.lesson.beans.SkipLessonData
import student.lesson.improve.jintong.lesson.read.detail.LessonReadDetailActivity
import student.lesson.improve.jintong.lesson.read.dialog.BookListFragment
import student.lesson.v2.book.lesson.module.ModuleListActivity
import student.lesson.v2.dialogplayer.LessonPlayerActivity

class LessonReadIndexActivity : BaseActivity(), View.OnClickListener, Contract.View, BookListFragment.OnBookSelectedListener, SwipeRefreshLayout.OnRefreshListener {

    private var userId: String? = null
    /**
     * Chooses the lesson flow when a lesson is tapped. initData replaces this default with the
     * intent extra, which can be null, and then neither branch of the click handler matches.
     */
    private var newConcept: String? = "1"

    /**
     * Id of the book whose units are shown. It is set from the first book's parentId or from a
     * dialog selection, and sent as a string in the unit request.
     */
    private var bookId: Int = 0
    /**
     * Adapter position of the lesson opened for a detail result. At -1, onActivityResult leaves
     * the rows unchanged.
     */
    private var position: Int = -1

    private var presenter: Contract.Presenter? = null
    /**
     * Kept so the book dialog can be filled without fetching the list again.
     */
    private var bookList: List<Book>? = null
    private var lessonItemDataList: List<ItemData>? = null

    private var chooseLearnDialog: ChooseLearnDialog? = null

    override fun userErr(text: String) {
        super.userErr(text)
    }

    override fun getLayoutId(): Int {
        return R.layout.sl_jintong_lesson_read_index
    }

    override fun initView() {
        val recyclerView = findViewById<RecyclerView>(R.id.recycler_view)
        // Two spans per row. The span lookup in showLessonList lets unit headers take both spans.
        val gridLayoutManager = GridLayoutManager(this@LessonReadIndexActivity, 2)
        recyclerView.layoutManager = gridLayoutManager
    }

    override fun initData() {
        // Defaults to -1 when the extra is absent. The presenter uses this value only in the V2
        // book-list request.
        val bundledExtra = intent.getIntExtra("bookId", -1)
        newConcept = intent.getStringExtra("newConcept")
        val user = BaseStudentApplication.getAppContext().user_2
        userId = user.userId
        presenter = Presenter(this, newConcept, bundledExtra)
        // Starts the chain: book list, then showBookList, then the unit request, then
        // showLessonList.
        presenter?.getJinTongBookList(userId)
    }

    override fun initListener() {
        // Tapping the loading view, for example in its error state, retries in the same way as a
        // pull to refresh.
        findViewById<LoadingStatusView>(R.id.loading_view).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                this@LessonReadIndexActivity.onRefresh()
            }
        })

        findViewById<ImageButton>(R.id.img_back).setOnClickListener(this)
        findViewById<TextView>(R.id.txt_title).setOnClickListener(this)

        findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).setOnRefreshListener(this)
    }

    /**
     * Clears the rows first so old lessons do not stay on screen during the reload. The reload
     * starts again from the book list, so the title and bookId return to the first book.
     */
    override fun onRefresh() {
        val adapter = findViewById<RecyclerView>(R.id.recycler_view).adapter
        if (adapter is LessonAdapter) {
            adapter.data.clear()
            adapter.notifyDataSetChanged()
        }
        presenter?.getJinTongBookList(userId)
    }

    override fun onClick(v: View?) {
        val resId = v?.id
        when (resId) {
            R.id.img_back -> {
                finish()
            }

            R.id.txt_title -> {
                // Reuses the fragment with tag "bookList" if it still exists. The isAdded check
                // stops repeated taps from showing it twice.
                var dialog = supportFragmentManager.findFragmentByTag("bookList") as BookListFragment?
                if (dialog == null) {
                    dialog = BookListFragment.newInstance()
                }

                dialog.setOnSelectedListener(this)

                if (!dialog.isAdded) {
                    dialog.showBookList(bookList, bookId)
                    dialog.show(supportFragmentManager, "bookList")
                }

                // The arrow points up while the list is open. bookDialogDismiss turns it back
                // down.
                findViewById<TextView>(R.id.txt_title).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.sl_jintong_lesson_read_arrow_up, 0)
            }
        }
    }

    fun bookDialogDismiss() {
        findViewById<TextView>(R.id.txt_title).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ls_jintong_lesson_read_arrow_down, 0)
    }

    /**
     * Only the units are fetched again; the book list and the dialog contents stay as they were.
     */
    override fun onSelected(name: String?, getBookId: Int) {
        bookId = getBookId

        findViewById<TextView>(R.id.txt_title).text = name

        val adapter = findViewById<RecyclerView>(R.id.recycler_view).adapter
        if (adapter is LessonAdapter) {
            adapter.data.clear()
            adapter.notifyDataSetChanged()
        }

        presenter?.getUnitListByBookId(userId, bookId.toString())
    }

    override fun showBookList(bookList: List<Book>?) {
        this.bookList = bookList
        // With a null or empty list, the previous title and bookId remain. On first load that
        // means units are requested for bookId 0.
        if (!bookList.isNullOrEmpty()) {
            val book = bookList.get(0)
            findViewById<TextView>(R.id.txt_title).text = book.bookName
            // The book's parentId, not another field, is used as the id for the unit request.
            bookId = book.parentId
        }

        presenter?.getUnitListByBookId(userId, bookId.toString())
    }

    override fun showLessonList(unitList: List<Unit>?) {
        // Switches from the loading state to the list and stops any refresh spinner.
        findViewById<LoadingStatusView>(R.id.loading_view).setStatusType(LoadingStatusView.HIDE_LAYOUT)
        findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).visibility = View.VISIBLE
        if (findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing) {
            findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = false
        }

        // Each unit becomes a header item followed by one item per lesson. For example, a unit
        // with 3 lessons gives 4 items: a header with lessonId 0 and an empty name, then 3 lesson
        // items. A null lessonArr gives only the header.
        val list = mutableListOf<ItemData>()
        unitList?.let {
            for (unit in unitList) {
                val data = ItemData(unit.bookId, unit.levelId, unit.unitName, "", 0, unit.unitId)
                list.add(data)
                val size = unit.lessonArr?.size ?: 0
                for (i in 0 until size) {
                    val lesson = unit.lessonArr?.get(i)!!
                    val data = ItemData(unit.bookId, unit.levelId, unit.unitName, lesson.lessonName, lesson.lessonId, unit.unitId, lesson.lessonUrl, lesson.lessonContent, lesson.starNum, ItemData.LAYOUT_TYPE_LESSON)
                    list.add(data)
                }
            }
        }

        lessonItemDataList = list

        val adapter = findViewById<RecyclerView>(R.id.recycler_view).adapter

        // The adapter is created once. Later loads swap its data through setNewInstance, so the
        // click and span setup stay attached.
        if (adapter is LessonAdapter) {
            adapter.setNewInstance(list)
        } else {
            val lessonAdapter = LessonAdapter(list)
            lessonAdapter.setOnItemClickListener { quickAdapter, _, position ->
                if (quickAdapter.getItemViewType(position) == ItemData.LAYOUT_TYPE_LESSON) {
                    val item = quickAdapter.getItem(position) as ItemData
                    when (newConcept) {
                        "2" -> {
                            showV2Module(item)
                        }
                        "1" -> {
                            if (item.layoutType == ItemData.LAYOUT_TYPE_LESSON) {
                                // Remembered so onActivityResult knows which row to update.
                                this@LessonReadIndexActivity.position = position
                                startActivityForResult(LessonReadDetailActivity.createIntent(this@LessonReadIndexActivity, item.lessonId.toString()), RC_LESSON_READ_DETAIL)
                            }
                        }
                    }
                }
            }

            // Unit headers take the whole row, lessons one cell each
            lessonAdapter.setGridSpanSizeLookup { gridLayoutManager, _, position ->
                if (lessonAdapter.getItem(position).layoutType == ItemData.LAYOUT_TYPE_UNIT) {
                    // With 2 spans, a header fills the row (2 spans) and each lesson fills 1 span,
                    // so two lessons share a row.
                    gridLayoutManager.spanCount
                } else {
                    1
                }
            }

            findViewById<RecyclerView>(R.id.recycler_view).adapter = lessonAdapter
        }
    }

    private fun showChooseDialog(item: ItemData?, position: Int) {
        if (item == null) return
        if (chooseLearnDialog == null) {
            chooseLearnDialog = ChooseLearnDialog(this)
            chooseLearnDialog?.setOnActionListener(object : ChooseLearnDialog.OnActionListener {
                override fun onRightClick() {
                    lessonItemDataList!!.subList(position, lessonItemDataList!!.size)
                    val arguments = LearnDetailArguments(bookId.toString(), item.levelId.toString(), item.lessonId.toString(), null, null, item.lessonId, 1)
                    startActivity(LessonPlayerActivity.createIntent(this@LessonReadIndexActivity, arguments, 1))
                }

                override fun onLeftClick() {
                    startActivityForResult(LessonReadDetailActivity.createIntent(this@LessonReadIndexActivity, item.lessonId.toString()), RC_LESSON_READ_DETAIL)
                }

                override fun onCloseClick() {
                    super.onCloseClick()
                }
            })
        }

        chooseLearnDialog?.show()
    }

    fun showV2Module(item: ItemData) {

        // The constructor arguments are placeholders; apply overwrites the fields from the item.
        val data = SkipLessonData("", "")
        data.apply {
            bookId = item.bookId.toString()
            levelId = item.levelId.toString()
            textId = item.unitId.toString()
            // Null text fields are passed on as empty strings.
            lessonName = item.name ?: ""
            lessonImage = item.lessonUrl ?: ""
            lessonContent = item.lessonContent ?: ""
        }

        startActivity(ModuleListActivity.createIntent(this, 1, item.lessonId, data))
    }

    override fun loadFailed() {
        // Shows the error state. Tapping it calls onRefresh.
        findViewById<LoadingStatusView>(R.id.loading_view).setStatusType(LoadingStatusView.UN_KNOW_PARSE_ERROR)
    }

    override fun showProgress(message: String, code: Int) {
    }

    override fun hideProgress() {
    }

    override fun showHintText(message: String, isNetOk: Boolean, code: Int) {
    }

    /**
     * Only an OK result from the detail screen is handled. It reads "startNum", and a missing or 0
     * value leaves the row as it is. For example, a returned 3 for a row showing 2 sets numStar to
     * 3 and redraws only that row.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == RC_LESSON_READ_DETAIL && resultCode == Activity.RESULT_OK) {
            val adapter = findViewById<RecyclerView>(R.id.recycler_view).adapter
            if (adapter is LessonAdapter) {
                if (position >= 0) {
                    val status = data?.getIntExtra("startNum", 0) ?: 0
                    val item = adapter.getItem(position)
                    if (status != 0 && (item == null || item.numStar != status)) {
                        item?.numStar = status
                        adapter.notifyItemChanged(position)
                    }
                }
            }
        }
    }

    companion object {
        /**
         * Request code that links a detail launch to its result here.
         */
        const val RC_LESSON_READ_DETAIL = 0x200
    }

}
