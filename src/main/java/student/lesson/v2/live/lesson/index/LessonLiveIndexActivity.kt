/*
 * Shows the recorded-course book list inside a hosted BookLiveFragment and handles taps on its
 * items. setupViews fills in the header and adds the fragment, then initialized creates the
 * presenter and asks it for the list. The list comes back through updateBookList and is handed to
 * the fragment. Tapping a locked item opens UnlockBookDialog, and the card number and password
 * entered there go to the presenter. When the unlock succeeds, unlockBookOK closes the dialog and
 * fetches the list again; an unlocked item instead routes to the video list screen.
 */
package student.lesson.v2.live.lesson.index

import com.alibaba.android.arouter.facade.annotation.Route
import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import ib.common.base.StatusBarUtil

import java.util.ArrayList

import lib.common.base.BaseFragment
import lib.student.arouter.ARouterLaunch
import lib.student.base.mvp.BaseStudentActivity
import lib.student.dialog.grade.UnlockBookDialog

import student.lesson.R
import student.lesson.v2.live.LiveBooKBean

@Route(path = "/lesson/livevideo/index/a")
class LessonLiveIndexActivity : BaseStudentActivity<LessonLiveIndexEntente.IView, LessonLiveIndexPresenter>(), LessonLiveIndexEntente.IView,
      View.OnClickListener, BookLiveFragment.ListActionListener
{
    private var topView: View? = null
    private val REQUEST_UNLOCK = 9
    override fun getLayoutID(): Int
        = R.layout.sl_activity_book_live_index

    override fun setupViews()
    {
        StatusBarUtil.transparentStatusBar(this)
        // topView is stored here but nothing else in this class reads it.
        topView = findViewById(R.id.mLiner_Top)


        val tvTitle = findViewById<TextView>(R.id.tv_exam_title)
        tvTitle.text = "录播课程"
        val iv_exam_back = findViewById<ImageView>(R.id.iv_exam_back)
        iv_exam_back.setOnClickListener(this)
        val tv_dub_exam_right = findViewById<TextView>(R.id.tv_dub_exam_right)
        tv_dub_exam_right.visibility = View.GONE

        // Assigned only here, so updateBookList and showFragment depend on setupViews having run
        // first; otherwise the lateinit field throws when read.
        mBookLiveFragment = BookLiveFragment()
        mBookLiveFragment.setOnActionListener(this)
        val transaction = supportFragmentManager.beginTransaction()
        transaction.add(R.id.flBook, mBookLiveFragment)
        // commitAllowingStateLoss lets the add go through even after state has been saved, at the
        // cost of the change possibly being dropped if the activity is later restored.
        transaction.commitAllowingStateLoss()
    }

    override fun initialized()
    {
        mPresenter = LessonLiveIndexPresenter(this)
        // The result comes back asynchronously through updateBookList, not as a return value.
        mPresenter.getBookList()
    }


    private lateinit var mBookLiveFragment: BookLiveFragment
    override fun updateBookList(bookList: ArrayList<LiveBooKBean>)
    {
        mBookLiveFragment.updateListData(bookList)
    }

    override fun unlockBookError()
    {
    }

    override fun unlockBookOK()
    {
        // The dialog is closed only on success, so a failed unlock leaves it open for another
        // attempt.
        UnlockBookDialog.dismiss(getSupportFragmentManager())
        // Refetching makes the newly unlocked item show up with its new lock state.
        mPresenter.getBookList()
    }

    override fun onClick(v: View?)
    {
        val id = v?.id
        if (id == R.id.iv_exam_back)
        {
            finish()
            return
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
    {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK)
        {
            // This only reloads when a result comes back with this request code and RESULT_OK;
            // other results are ignored.
            if (requestCode == REQUEST_UNLOCK)
            {
                mPresenter?.getBookList()
            }
        }
    }

    override fun onItemClick(data: LiveBooKBean, fragment: BaseFragment)
    {
       // Only a value of exactly 1 counts as locked; any other isLock value opens the item's video
       // list.
       if (data.isLock==1){
           toast("开始解锁")
           showUnlockBookDialog(data.bookId,data.levelId)
       }else{
           toast("进入下级列表")
           ARouterLaunch.toBookLiveVideoListActivity(data.levelName, data.bookId, data.levelId)
       }
    }


    private fun showUnlockBookDialog(bookId: String, levelId: String)
    {
        // The anonymous listener captures bookId and levelId, so the unlock request targets the
        // item that was tapped, whatever card details are typed.
        UnlockBookDialog.show(supportFragmentManager, null, null, object : UnlockBookDialog.OnUnlockBookListener
        {
            override fun unlock(cardNumber: String, cardPassword: String)
            {
                mPresenter?.unlockBookVideoList(cardNumber, cardPassword, bookId, levelId)
            }
        })
    }

    private fun showFragment()
    {
        val transaction = supportFragmentManager.beginTransaction()
        transaction.show(mBookLiveFragment)
        transaction.commitAllowingStateLoss()
    }
}
