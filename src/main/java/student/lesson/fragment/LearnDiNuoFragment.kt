/*
 * Registers a routed fragment that uses the activity_task1 layout. On initialization it creates a
 * LearnMainPresenter and asks it for the homework list. Of the view callbacks, only
 * updateHomeworkInfo draws anything: it writes the completion rate and the count of good homework
 * into two text fields. Both list callbacks have empty bodies.
 */
package student.lesson.fragment

import android.view.View
import android.widget.TextView

import com.alibaba.android.arouter.facade.annotation.Route

import java.util.ArrayList

import lib.student.base.mvp.BaseStudentFragment

import student.lesson.R
import student.lesson.beans.HomeworkBean
import student.lesson.beans.SchoolInfoBean
import student.lesson.ententes.LearnworkAllEntente
import student.lesson.presenters.LearnMainPresenter

@Route(path="/lesson/work/d")
class LearnDiNuoFragment:BaseStudentFragment<LearnworkAllEntente.IView,LearnMainPresenter>(),LearnworkAllEntente.IView {
    override fun updateUserData(data: SchoolInfoBean) {
        TODO("not implemented")
    }

    private var mData: SchoolInfoBean? = null
    override fun getLayoutID(): Int {
        return R.layout.activity_task1
    }

    override fun setupViews(view: View?) {

    }

    override fun initialized() {
        // The presenter must be set before getMPresenter is called on the next line.
        setMPresenter(LearnMainPresenter(this))
        getMPresenter().updateHomeworkList(false)
    }

    override fun updateGradeState(isExistGrade: Boolean) {
        TODO("not implemented")
    }

    override fun updateHomeworkList(data: ArrayList<HomeworkBean>, isFinished: Boolean) {

    }

    override fun updateHomeworkInfo(completionRate: String, goodHomeworkNum: String) {
        // Looks the field up on every call, so this needs the fragment's view to exist when the
        // presenter reports.
        val txt_number = view!!.findViewById<TextView>(R.id.txt_number)
        // Appends a unit to the raw count, so "5" is shown as "5 个".
        txt_number!!.text = goodHomeworkNum +" 个"
        val txt_successlu = view!!.findViewById<TextView>(R.id.txt_successlu)
        // Appends a percent sign, so "80" is shown as "80 %".
        txt_successlu.text = completionRate+" %"

    }

    override fun addHomeworkList(data: ArrayList<HomeworkBean>, isFinished: Boolean) {

    }


}
