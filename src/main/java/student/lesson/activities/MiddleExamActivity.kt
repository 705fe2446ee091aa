/*
 * Shows a list of middle-exam types fetched by a presenter and sends each tapped type to one of
 * two exam screens. verifyExtras reads a title from the launch extras, setupViews puts it in the
 * header and sets up the list, and initialized creates the presenter and requests types with
 * argument 0. The presenter's updateType callback stores the type list and builds the adapter.
 * onItemClick reads that stored list, so it depends on updateType having run first.
 */
package student.lesson.activities

import com.alibaba.android.arouter.facade.annotation.Route
import android.os.Bundle
import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.LinearLayoutManager

import ib.common.base.StatusBarUtil

import kotlinx.android.synthetic.main.activity_middle_exam.*

import lib.student.base.mvp.BaseStudentActivity

import student.lesson.R
import student.lesson.adapters.MiddleTypeAdapter
import student.lesson.beans.GrammarBean
import student.lesson.beans.GrammarsBean
import student.lesson.beans.MiddleTypesBean
import student.lesson.beans.TypesBean
import student.lesson.ententes.MiddleExamTypeEntente
import student.lesson.presenters.MiddleExamTypesPresenter

@Route(path = "/lesson/learn/middleman/a")
class MiddleExamActivity : BaseStudentActivity<MiddleExamTypeEntente.IView, MiddleExamTypesPresenter>(), MiddleExamTypeEntente.IView ,View.OnClickListener,MiddleTypeAdapter.OnItemClickLitener{
    private lateinit var middleTypeAdapter: MiddleTypeAdapter
    private lateinit var typeLists:ArrayList<TypesBean>
    private var title = ""

    override fun verifyExtras(): Boolean {
        intent?.apply {
            extras?.apply {
                // The extras must contain the "ENTER_TEXT" key, but the title itself comes from
                // "title". The screen is accepted only when that title is non-empty, and it is
                // rejected when the intent or extras are missing.
                if(containsKey("ENTER_TEXT")){
                    title = getString("title","")
                    return title != ""
                }
            }
        }
        return false
    }

    override fun getLayoutID(): Int = R.layout.activity_middle_exam
    override fun setupViews() {
        StatusBarUtil.transparentStatusBar(this)
        findViewById<ImageView>(R.id.iv_middle_exam_back).setOnClickListener(this)
        rlv_middle_type.layoutManager = LinearLayoutManager(applicationContext)
        rlv_middle_type.addItemDecoration(SpaceItemDecoration(0,30))
        tv_middle_exam_title.text = title
    }

    override fun initialized() {
        mPresenter = MiddleExamTypesPresenter(this)
        mPresenter.getExamType(0)
    }


    override fun updateType(data: MiddleTypesBean) {
        typeLists = data.typeList
        // The adapter is given the same list that is kept in typeLists, so a clicked position
        // indexes typeLists directly.
        middleTypeAdapter = MiddleTypeAdapter(data.typeList, this)
        rlv_middle_type.adapter = middleTypeAdapter
        middleTypeAdapter.setOnItemClickLitener(this)
    }

    override fun updateGrammar(data: GrammarBean) {

    }

    override fun updateGaoPin(data: List<GrammarsBean>) {

    }


    override fun onClick(v: View?) {
        // The click is matched against the back button's view object, and any other view does
        // nothing.
        when(v){
            iv_middle_exam_back ->{
                finish()
            }
        }
    }

    // Types 3 and 5 open one exam screen, types 1, 2 and 4 the other; anything else is ignored
    override fun onItemClick(view: View?, position: Int) {
        when(typeLists[position].typeId){
            3,5->{
                val bundle = Bundle()
                // The chosen type id is forwarded under "ENTER_TEXT" together with its name. For
                // example, typeId 4 reaches MiddleExamTypes2Activity with ENTER_TEXT=4.
                bundle.putInt("ENTER_TEXT", typeLists[position].typeId)
                bundle.putString("typeName", typeLists[position].typeName)
                toActivity(MiddleExamTypesActivity::class.java, bundle)
            }
            1,2,4->{
                val bundle = Bundle()
                bundle.putInt("ENTER_TEXT", typeLists[position].typeId)
                bundle.putString("typeName", typeLists[position].typeName)
                toActivity(MiddleExamTypes2Activity::class.java, bundle)
            }
        }
    }
}
