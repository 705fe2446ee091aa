/*
 * Shows a two-column list of recorded videos for one book and level, using bookId, levelId and
 * title taken from the launching intent's extras. The activity creates its presenter and asks it
 * for the list. The result comes back through updateVideoList, which passes it to the embedded
 * list fragment. The fragment reports taps through onItemClick, which opens the detail screen for
 * the tapped video.
 */
package student.lesson.v2.live.lesson.list

import com.alibaba.android.arouter.facade.annotation.Route
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import ib.common.base.StatusBarUtil
import java.util.ArrayList
import lib.common.base.BaseFragment
import lib.student.base.mvp.BaseStudentActivity
import student.lesson.R
import student.lesson.v2.live.BookVideo
import student.lesson.v2.live.lesson.detail.BookVideoDetailActivity

@Route(path = "/lesson/livevideo/list/a")
class BookLiveListActivity : BaseStudentActivity<BookLiveListEntente.IView, BookLiveListPresenter>(), BookLiveListEntente.IView, View.OnClickListener,
    BookLiveVideoListFragment.ListActionListener {

    /**
     * Filled from the intent extras in verifyExtras and left empty until then.
     */
    private var bookId: String = ""
    private var levelId: String = ""
    private var title: String = ""

    /**
     * Created in setupViews. updateVideoList writes to it, so setupViews must run before any list
     * result is delivered.
     */
    private lateinit var mVideoListFragment: BookLiveVideoListFragment

    override fun getLayoutID(): Int = R.layout.sl_activity_book_live_list
    override fun setupViews() {
        StatusBarUtil.transparentStatusBar(this)
        // The title must already be set by verifyExtras, or the header shows an empty string.
        findViewById<TextView>(R.id.tv_exam_title).text = title
        findViewById<ImageView>(R.id.iv_exam_back).setOnClickListener(this)
        val mTextView = findViewById<TextView>(R.id.tv_dub_exam_right)
        mTextView.visibility = View.GONE

        mVideoListFragment = BookLiveVideoListFragment()
        mVideoListFragment.setOnActionListener(this)
        // commitAllowingStateLoss lets the add go through even after state has been saved, but the
        // transaction may then be lost on restore.
        supportFragmentManager.beginTransaction().add(R.id.flVideoList,mVideoListFragment).commitAllowingStateLoss()
    }

    override fun initialized() {
        setMPresenter(BookLiveListPresenter(this))
        getMPresenter().getBookVideoList(bookId,levelId)
    }

    /**
     * Returns false unless the intent has extras that contain the ENTER_TEXT key and both bookId
     * and levelId are non-empty. The title falls back to a fixed default label when it is absent.
     */
    override fun verifyExtras(): Boolean {
        intent ?: return false
        val extras = intent.extras ?: return false
        if (!extras.containsKey("ENTER_TEXT")) return false
        bookId = extras.getString("bookId")
        levelId = extras.getString("levelId")
        title = extras.getString("title", "录播课程")
        return !(TextUtils.isEmpty(bookId) || TextUtils.isEmpty(levelId))
    }

    override fun onItemClick(data: BookVideo, fragment: BaseFragment) {
        super.onItemClick(data, fragment)
        // Passes the tapped item's video, playComment, name and id to the detail activity.
        startActivity(BookVideoDetailActivity.createIntent(this,data.video,data.playComment,data.name,data.id))
    }

    override fun updateVideoList(videoList: ArrayList<BookVideo>) {
        mVideoListFragment.updateListData(videoList)
    }

    override fun onClick(v: View?) {
        when(v?.id) {
            R.id.iv_exam_back -> finish()
        }
    }
}
