/*
 * Lists the units of one book level, each with its modules, in a two-level list that the presenter
 * fills. initialized creates the shared SkipLessonData and the presenter. setupViews reads bookId,
 * levelId, leveName and isNewOrOldInterface from the arguments and attaches an empty
 * TwoRecyclerViewAdapter. loadData requests the list with those ids, and updateLessonList stores
 * the response and passes its units to the adapter. Tapping a module fills mSkipData from that
 * unit and module and opens ModuleListActivity for the module's section; either top icon closes
 * the host activity.
 */
package student.lesson.fragment

import com.alibaba.android.arouter.facade.annotation.Route
import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import ib.common.base.StatusBarUtil

import lib.student.base.mvp.BaseStudentFragment
import lib.student.utils.ImmersedStatusbar

import student.lesson.R
import student.lesson.adapters.TwoRecyclerViewAdapter
import student.lesson.beans.SkipLessonData
import student.lesson.beans.UnitOrThemeListResponse
import student.lesson.ententes.LessonBaoWeiSelectEntente
import student.lesson.presenters.LessonSelectBaoWeiPresenter
import student.lesson.v2.book.lesson.module.ModuleListActivity

@Route(path = "/lesson/main/baowei")
class LessonMainBaoWeiFragment : BaseStudentFragment<LessonBaoWeiSelectEntente.IView, LessonSelectBaoWeiPresenter>(),
    LessonBaoWeiSelectEntente.IView, View.OnClickListener, TwoRecyclerViewAdapter.OnItemClickListener {

    private val REQUEST_LEARN = 9
    private val REQUEST_UNLOCK = 8
    private var dataResponse: UnitOrThemeListResponse? = null
    /**
     * These stay -1 when no arguments are given, so loadData then requests "-1".
     */
    private var bookId: Int = -1
    private var levelId: Int = -1
    private var leveName: String = ""
    private lateinit var mSkipData: SkipLessonData
    private var sectionId = 0
    private var isNewOrOldInterface = 0
    private var topView: View? = null

    override fun getLayoutID(): Int {
        return R.layout.sl_fragment_lesson_select2
    }

    override fun setupViews(view: View?) {
        ImmersedStatusbar.initAfterSetContentView(mContext as Activity?, topView)
        StatusBarUtil.setLightMode(mContext as Activity?, true)
        topView = view!!.findViewById(R.id.mliner_top)
        requireView().findViewById<ImageView>(R.id.ivBook).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.ivTopLeft).setOnClickListener(this)
        arguments?.let {
            bookId = it.getInt("bookId")
            levelId = it.getInt("levelId")
            leveName = it.getString("leveName") ?: ""
            isNewOrOldInterface = it.getInt("isNewOrOldInterface")
            // The book label is set only when arguments are present.
            requireView().findViewById<TextView>(R.id.tvBookName2).text = "当前教材: ${leveName}"
        }
        requireView().findViewById<RecyclerView>(R.id.mrecyclerview1).layoutManager = LinearLayoutManager(mContext)
        val mAdapter = TwoRecyclerViewAdapter(mContext, this)
        // The list starts empty so the adapter is attached before any data arrives.
        mAdapter.setData(mutableListOf())
        requireView().findViewById<RecyclerView>(R.id.mrecyclerview1).adapter = mAdapter
    }

    override fun updateLessonList(data: UnitOrThemeListResponse) {
        dataResponse = data
        // The adapter is fetched from the view each time; the nullable cast skips the update if
        // none is attached.
        var mAdapter = requireView().findViewById<RecyclerView>(R.id.mrecyclerview1).adapter as TwoRecyclerViewAdapter?
        mAdapter?.setData(dataResponse!!.unitArr)
    }

    override fun onTwoRecyclerViewAdapterClick(position: Int, spostion: Int) {
        // Taps before data arrives are ignored. position indexes unitArr, and spostion indexes
        // that unit's moduleArr.
        dataResponse?.unitArr?.get(position)?.let {
            val bundle = Bundle()
            // One mSkipData instance is overwritten on every tap, with the ids turned into
            // strings.
            mSkipData!!.bookId = it.bookId.toString() + ""
            mSkipData.levelId = it.levelId.toString() + ""
            mSkipData.textId = it.lessonId.toString() + ""
            mSkipData.lessonName = it.lessonName ?: ""
            mSkipData.lessonImage = it.moduleArr[spostion].sectionImg ?: ""
            mSkipData.lessonContent = it.moduleArr[spostion].sectionName ?: ""
            sectionId = it.moduleArr[spostion].sectionId
            bundle.putSerializable("ENTER_DATA", mSkipData)
            bundle.putInt("isNewOrOldInterface", isNewOrOldInterface)
            bundle.putInt("sectionId", sectionId)
            bundle.putString("sectionTitle", it.lessonTitle)
            // The activity opens only while the fragment has a context, and it receives 1, the
            // section id and the filled skip data.
            context?.let { cxt ->
                startActivity(ModuleListActivity.createIntent(cxt, 1, sectionId, mSkipData))
            }
        }
    }

    override fun onResume() {
        super.onResume()
    }

    override fun initialized() {
        // mSkipData is lateinit, so this must run before any module tap.
        mSkipData = SkipLessonData("", "")
        mPresenter = LessonSelectBaoWeiPresenter(this)
    }

    override fun loadData() {
        // The ids are sent as strings.
        mPresenter.getAllLessonList(bookId.toString(), levelId.toString())
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // Both icons do the same thing: finish the host activity.
            R.id.ivTopLeft, R.id.ivBook -> {
                activity?.finish()
            }
        }
    }
}
