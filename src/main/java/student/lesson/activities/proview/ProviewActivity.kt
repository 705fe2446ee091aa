/*
 * Shows a list of exam types in a RecyclerView and opens the detail screen for the chosen one.
 * setupViews wires the header and the list, creates the presenter and asks it for types with
 * getExamType(6). The presenter answers through updateType, which builds the adapter and registers
 * this activity as its click listener. onItemClick looks up the clicked TypesBean; for typeIds
 * 6001 to 6008 it starts ProviewExamTypesActivity with that id under ENTER_TEXT and the name under
 * typeName.
 */
package student.lesson.activities.proview

import com.alibaba.android.arouter.facade.annotation.Route
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import ib.common.base.StatusBarUtil

import lib.student.base.mvp.BaseStudentActivity
import lib.student.utils.ImmersedStatusbar

import student.lesson.R
import student.lesson.activities.SpaceItemDecoration
import student.lesson.adapters.proview.MiddleProviewAdapter
import student.lesson.beans.GrammarBean
import student.lesson.beans.GrammarsBean
import student.lesson.beans.MiddleTypesBean
import student.lesson.beans.TypesBean
import student.lesson.ententes.PrviewEntente
import student.lesson.presenters.prview.PrviewMiddlePresenter

@Route(path = "/lesson/proview/a")
class ProviewActivity : BaseStudentActivity<PrviewEntente.IView, PrviewMiddlePresenter>(), PrviewEntente.IView, MiddleProviewAdapter.OnItemClickLitener, View.OnClickListener {

    private var topView: View? = null
    private lateinit var middleTypeAdapter: MiddleProviewAdapter
    /**
     * This is filled only in updateType, and the click listener is attached there too, so every
     * onItemClick runs after it is set.
     */
    private lateinit var typeLists: ArrayList<TypesBean>

    override fun getLayoutID(): Int {
        return R.layout.activity_prview_exam
    }

    override fun setupViews() {
        topView = findViewById(R.id.Top_View)
        ImmersedStatusbar.initAfterSetContentView(this, topView)
        StatusBarUtil.setLightMode(this, true)
        findViewById<TextView>(R.id.tv_middle_exam_title).text = "八大时态专项练习"
        findViewById<ImageView>(R.id.iv_middle_exam_back).setOnClickListener(this)


        //找到recycleView
        findViewById<RecyclerView>(R.id.rlv_middle_type).layoutManager = LinearLayoutManager(applicationContext)
        findViewById<RecyclerView>(R.id.rlv_middle_type).addItemDecoration(SpaceItemDecoration(0, 30))

        setMPresenter(PrviewMiddlePresenter(this))
        // The request comes after setMPresenter because mPresenter is dereferenced with !!.
        mPresenter!!.getExamType(6)
    }

    override fun initialized() {
    }


    override fun onClick(v: View?) {
        when (v) {
            findViewById<ImageView>(R.id.iv_middle_exam_back) -> {//返回
                finish()
            }
        }
    }

    override fun updateType(data: MiddleTypesBean) {

        // Kept so onItemClick can map a clicked position back to its typeId; the adapter gets the
        // same list.
        typeLists = data.typeList


        middleTypeAdapter = MiddleProviewAdapter(data.typeList, this)

        findViewById<RecyclerView>(R.id.rlv_middle_type).adapter = middleTypeAdapter
        middleTypeAdapter.setOnItemClickLitener(this)
    }


    override fun updateGrammar(data: GrammarBean) {
    }

    override fun updateGaoPin(data: List<GrammarsBean>) {
    }

    override fun onItemClick(view: View, position: Int) {
        // A clicked item with any other typeId is ignored; these are the same ids that
        // ProviewExamTypesActivity.updateLearnDetail renders.
        when (typeLists[position].typeId) {
            //时态专项类型
            6001, 6002, 6003, 6004, 6005, 6006, 6007, 6008 -> {
                // ENTER_TEXT and typeName must match the keys that verifyExtras reads in
                // ProviewExamTypesActivity.
                toActivity(ProviewExamTypesActivity::class.java, Bundle().apply { putInt("ENTER_TEXT", typeLists[position].typeId)
                    putString("typeName",typeLists[position].typeName) })
            }
        }

    }


}
