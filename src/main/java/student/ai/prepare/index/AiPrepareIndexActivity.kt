/*
 * Shows a two-column grid of lessons for one book level, chosen from a list of books. initData
 * requests the book list. showBookList then picks the first book, sets the title and requests its
 * lessons, and showLessonList hides the loading view and fills the grid. Tapping the title opens
 * BottomBookListDialog, whose onSelected callback switches the book and reloads. currBookId and
 * levelId are the shared state that the refresh, the detail launch and the post-result reload all
 * read.
 */
package student.ai.prepare.index

import com.alibaba.android.arouter.facade.annotation.Route
import android.content.Context
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import kotlinx.android.synthetic.main.sa_activity_prepare_index.*
import lib.common.base.v2.BaseActivity
import lib.common.net.ApiException
import lib.common.views.LoadingStatusView
import lib.student.base.BaseStudentApplication
import student.ai.R
import student.ai.prepare.detail.PrepareDetailActivity

@Route(path = "/ai/prepare/index")
class AiPrepareIndexActivity : BaseActivity(), AiPrepareIndexView, View.OnClickListener,
    BottomBookListDialog.OnBookSelectedListener, SwipeRefreshLayout.OnRefreshListener {

    companion object {
        /**
         * Request code for the detail screen; onActivityResult reloads lessons only when this code
         * comes back with RESULT_OK.
         */
        const val RC_DO_PREPARE = 0x201

        fun createIntent(context: Context): Intent {
            return Intent(context, AiPrepareIndexActivity::class.java)
        }
    }

    /**
     * Read once in initData and passed to every presenter request; it may be null.
     */
    private var sid: String? = null

    private var presenter: AiPrepareIndexPresenter? = null
    /**
     * Filled by showBookList with the items the presenter returned; while it is empty, tapping the
     * title does nothing.
     */
    private var bookList: MutableList<ItemBook> = mutableListOf()
    private var lessonAdapter: IndexLessonAdapter? = null

    /**
     * Together with levelId this identifies the displayed book level; both start at 0 and are set
     * by showBookList or onSelected.
     */
    private var currBookId: Int = 0
    private var levelId: Int = 0

    override fun getLayoutId(): Int {
        return R.layout.sa_activity_prepare_index
    }

    override fun initData() {
        sid = BaseStudentApplication.appContext.user.userId
        presenter = AiPrepareIndexPresenter(this)

        // Stays in the loading state until showLessonList hides it or a failure callback replaces
        // it with an error status.
        loading_view.setStatusType(LoadingStatusView.NETWORK_LOADING)
        presenter?.getPrepareBookList(sid)
    }

    override fun initView() {
        lessonAdapter = IndexLessonAdapter(null)
        recycler_view.layoutManager = GridLayoutManager(this, 2)
        recycler_view.adapter = lessonAdapter

        // The cast is nullable, so a null item skips the launch instead of opening the detail
        // screen.
        lessonAdapter?.setOnItemClickListener { a, _, position ->
            var data = a.getItem(position) as ItemLesson?
            data?.let {
                startActivityForResult(
                    PrepareDetailActivity.createIntent(this, currBookId, levelId, it.lessonId),
                    RC_DO_PREPARE
                )
            }
        }

    }

    override fun initListener() {
        super.initListener()

        txt_title.setOnClickListener(this)
        img_back.setOnClickListener(this)
        // Tapping the loading view, for example on an error status, retries from the book list
        // rather than the lessons.
        loading_view.setOnClickListener(this)
        swipeRefreshLayout.setOnRefreshListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.txt_title -> {
                // Before any books have loaded, the sheet is not opened.
                if (bookList.isNotEmpty()) {
                    BottomBookListDialog.show(
                        supportFragmentManager,
                        currBookId,
                        levelId,
                        bookList,
                        this
                    )
                }
            }
            R.id.img_back -> finish()
            R.id.loading_view -> {
                presenter?.getPrepareBookList(sid)
            }
        }
    }

    override fun onRefresh() {
        // Empties the grid right away; setNewInstance in showLessonList later swaps in the fresh
        // list.
        lessonAdapter?.data?.clear()
        lessonAdapter?.notifyDataSetChanged()
        // Reached both from a swipe and from onSelected, always with the current book and level.
        presenter?.getPrepareLessonList(sid, currBookId, levelId)
    }

    override fun onSelected(bookDetail: ItemBook) {
        currBookId = bookDetail.bookId
        levelId = bookDetail.levelId
        // Title format is bookName-levelName; for example, book "Grammar" and level "L2" give
        // "Grammar-L2".
        txt_title.text = "${bookDetail.bookName}-${bookDetail.levelName}"

        // A sheet selection shows the full loading view, while a plain swipe only shows the
        // refresh spinner.
        loading_view.setStatusType(LoadingStatusView.NETWORK_LOADING)
        onRefresh()
    }

    override fun showLessonList(lessonList: MutableList<ItemLesson>?) {
        // Both the success and failure paths stop the spinner so a swipe never stays stuck
        // spinning.
        if (swipeRefreshLayout.isRefreshing) {
            swipeRefreshLayout.isRefreshing = false
        }
        loading_view.setStatusType(LoadingStatusView.HIDE_LAYOUT)
        swipeRefreshLayout.visibility = View.VISIBLE
        lessonAdapter?.setNewInstance(lessonList)
    }

    override fun loadLessonListFailed(ex: ApiException) {
        if (swipeRefreshLayout.isRefreshing) {
            swipeRefreshLayout.isRefreshing = false
        }
        loading_view.setApiExceptionStatus(ex)
    }

    override fun showBookList(bookList: MutableList<ItemBook>?) {
        // Copies the items into the activity's own list, which is later handed to the sheet.
        this.bookList?.clear()
        if (bookList != null) {
            this.bookList?.addAll(bookList)
        }

        // With a null or empty list, no lesson request is made and the loading view keeps its
        // loading status.
        if (!bookList.isNullOrEmpty()) {
            // The first book becomes the default; for example, [A/L1, B/L2] selects A's ids and
            // the title "A-L1".
            currBookId = bookList[0].bookId
            levelId = bookList[0].levelId
            txt_title.text = "${bookList[0].bookName}-${bookList[0].levelName}"

            presenter?.getPrepareLessonList(sid, currBookId, levelId)
        }
    }

    override fun loadBookListFailed(ex: ApiException) {
        // The error is shown on the loading view; tapping it retries through onClick.
        loading_view.setApiExceptionStatus(ex)
    }

    override fun onDestroy() {
        // Cancels both pending requests through the presenter before the activity is torn down.
        presenter?.unSubscribe()
        super.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The reload does not clear the grid or show the loading view, so the old lessons stay
        // visible until the new list replaces them.
        if (resultCode == RESULT_OK) {
            if (requestCode == RC_DO_PREPARE) {
                presenter?.getPrepareLessonList(sid, currBookId, levelId)
            }
        }
    }

}
