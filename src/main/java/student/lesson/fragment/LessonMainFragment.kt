/*
 * Shows the lessons of one book level and opens a lesson or the expand practice screen when the
 * user taps one. setupViews reads bookId, levelId and leveName from the arguments, sets up the
 * header and embeds a LessonListFragment. loadData hands those ids to LessonSelectPresenter, and
 * the presenter returns rows through updateLessonList, which forwards them to the child list. Item
 * taps come back through onItemClick. A successful return from the expand practice screen asks the
 * presenter for the list again.
 */
package student.lesson.fragment

import com.alibaba.android.arouter.facade.annotation.Route
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import lib.common.base.BaseFragment
import lib.student.base.mvp.BaseStudentFragment

import student.lesson.R
import student.lesson.activities.LearnExpandActivity
import student.lesson.beans.LessonStatusBean
import student.lesson.beans.SkipLessonData
import student.lesson.ententes.LessonSelectEntente
import student.lesson.presenters.LessonSelectPresenter
import student.lesson.v2.book.lesson.module.ModuleListActivity

@Route(path = "/lesson/main/f")
class LessonMainFragment : BaseStudentFragment<LessonSelectEntente.IView, LessonSelectPresenter>(),
    LessonSelectEntente.IView,
    View.OnClickListener,
    LessonListFragment.ListActionListener {

    /**
     * Reused from childFragmentManager when a restored copy already sits in flLessonList, so the
     * list is never added twice.
     */
    private lateinit var mFragment: LessonListFragment
    /**
     * One instance serves every lesson tap; its fields are overwritten on each open item before it
     * is passed to ModuleListActivity.
     */
    private lateinit var mSkipData: SkipLessonData
    /**
     * Request code for LearnExpandActivity; only a RESULT_OK reply carrying it reloads the lesson
     * list.
     */
    private val REQUEST_LEARN = 9
    /**
     * Stays -1 if the arguments are absent, and then loadData sends "-1" to the presenter.
     */
    private var bookId: Int = -1
    private var levelId: Int = -1
    private var leveName: String = ""

    override fun onUpdateListData(fragment: BaseFragment) {
    }

    override fun onLoadListData(fragment: BaseFragment) {
    }

    override fun getLayoutID(): Int {
        return R.layout.sl_fragment_lesson_select
    }

    override fun setupViews(view: View) {
        val restored = childFragmentManager.findFragmentById(R.id.flLessonList) as? LessonListFragment
        mFragment = restored ?: LessonListFragment()
        // Set on both the new and the restored instance, so item taps from either reach
        // onItemClick here.
        mFragment.setOnActionListener(this)
        // Only a newly created child is committed; commitAllowingStateLoss lets the add go through
        // even after state has been saved.
        if (restored == null) {
            childFragmentManager
                .beginTransaction()
                .add(R.id.flLessonList, mFragment)
                .commitAllowingStateLoss()
        }

        // Both header controls route through onClick, which tells them apart by view id.
        requireView().findViewById<ImageView>(R.id.ivBook).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tvExpand).setOnClickListener(this)
        arguments?.let {
            bookId = it.getInt("bookId")
            levelId = it.getInt("levelId")
            // The arguments must carry leveName when they are present; a missing value throws at
            // this !!.
            leveName = it.getString("leveName")!!

            requireView().findViewById<TextView>(R.id.tvBookName).text = "当前教材: $leveName"
            // The expand practice entry is only offered for levels 1..16 of book 1
            if (levelId < 1 || levelId > 16 || bookId != 1) {
                requireView().findViewById<TextView>(R.id.tvExpand).visibility = View.GONE
            } else {
                requireView().findViewById<TextView>(R.id.tvExpand).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tvExpand).text = "拓展练习"
            }
        }

    }

    override fun initialized() {
        // Starts with empty strings; onItemClick fills it before each use.
        mSkipData = SkipLessonData("", "")
        mPresenter = LessonSelectPresenter(this)
    }

    override fun loadData() {
        // The ids go to the presenter as strings before the list is requested, so it queries the
        // level read from the arguments.
        mPresenter.setData(bookId.toString(), levelId.toString())
        mPresenter.updateLessonList()
    }

    override fun updateLessonList(data: ArrayList<LessonStatusBean>) {
        mFragment.updateListData(data)
    }


    override fun updateFirstData(data: SkipLessonData) {
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled results and any other request code are ignored.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                REQUEST_LEARN -> mPresenter.updateLessonList()
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tvExpand -> {
                val bundle = Bundle()
                // The target screen gets the same book and level, and it is started for result so
                // that returning with RESULT_OK refreshes the list.
                bundle.putInt("ENTER_TEXT", 1)
                bundle.putInt("bookId", bookId)
                bundle.putInt("levelId", levelId)
                toActivity(LearnExpandActivity::class.java, bundle, REQUEST_LEARN)
            }
            R.id.ivBook -> {
                // Closes the whole host activity, not just this fragment.
                activity?.finish()
            }
        }
    }

    override fun onItemClick(data: LessonStatusBean, fragment: BaseFragment) {
        // A locked lesson stops here with a toast and never reaches ModuleListActivity.
        if (!data.isOpen) {
            toast("学习完 上个课程才能解锁哦～")
            return
        }
        val bundle = Bundle()
        // Copies the tapped lesson and the current book and level ids into the shared mSkipData.
        mSkipData.textId = data.lessonId
        mSkipData.lessonName = data.lessonName
        mSkipData.lessonImage = data.lessonImg
        mSkipData.lessonContent = data.lessonContent
        mSkipData.bookId = bookId.toString()
        mSkipData.levelId = levelId.toString()
        bundle.putSerializable("ENTER_DATA", mSkipData)

        context?.let {
            // Nothing starts while the fragment has no context.
            startActivity(ModuleListActivity.createIntent(it, 0, 0, mSkipData))
        }
    }
}
