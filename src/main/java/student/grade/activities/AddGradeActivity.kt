/*
 * Lets the student join a class by code in two steps. The Join button asks the presenter to look
 * up the code through addSureGrade. addSureSuccess then shows a confirmation dialog listing the
 * channel and class names. Confirming calls addGrade with the field's text, and addSuccess returns
 * RESULT_OK with the class id remembered from the lookup. The visibility of the clear icon next to
 * the code field also decides whether Join is enabled.
 */
package student.grade.activities

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import ib.common.base.StatusBarUtil
import lib.student.base.BaseStudentApplication
import lib.student.base.mvp.BaseStudentActivity
import lib.student.control.StudentPreferences
import lib.student.dialog.AddClassConfirmDialog
import student.grade.R
import student.grade.beans.AddClassResponse
import student.grade.ententes.AddGradeEntente
import student.grade.presenters.AddGradePresenter

/**
 * 功能：添加班级(体验或者正式)
 */
class AddGradeActivity : BaseStudentActivity<AddGradeEntente.IView, AddGradePresenter>(), AddGradeEntente.IView, View.OnClickListener {

    companion object {
        fun createIntent(context: Context): Intent {
            return Intent(context, AddGradeActivity::class.java)
        }
    }

    /**
     * This is set by addSureSuccess and read by addSuccess; it stays null if the add step
     * completes without a prior lookup.
     */
    private var realClassId : String? = null

    lateinit var user: StudentPreferences

    override fun getLayoutID() = R.layout.sg_activity_addgrade

    override fun setupViews() {
        StatusBarUtil.transparentStatusBar(this)
        findViewById<TextView>(R.id.tv_dub_exam_title).text = "添加班级"
        findViewById<ImageView>(R.id.iv_dub_exam_back).setOnClickListener(this)

        findViewById<Button>(R.id.btnJoin).setOnClickListener(this)
        findViewById<EditText>(R.id.etGid).addTextChangedListener(GidTextWatcher())
        findViewById<ImageView>(R.id.ivGidClear).setOnClickListener(this)
        findViewById<ImageView>(R.id.ivStuClear).setOnClickListener(this)
        findViewById<ImageView>(R.id.ivStuPwdClear).setOnClickListener(this)
    }

    override fun initialized() {
        user = BaseStudentApplication.appContext.user_2

        // The presenter is installed here; onClick and addGrade reach it through getMPresenter().
        setMPresenter(AddGradePresenter(this))
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btnJoin -> {
                getMPresenter().addSureGrade(findViewById<EditText>(R.id.etGid).text.toString())
            }
            R.id.ivGidClear -> {
                findViewById<EditText>(R.id.etGid).setText(null)
            }
            R.id.ivStuClear -> {
                findViewById<EditText>(R.id.etStuId).setText(null)
            }
            R.id.ivStuPwdClear -> {
                findViewById<EditText>(R.id.etStuPwd).setText(null)
            }
            R.id.iv_dub_exam_back -> {
               finish()
            }
        }
    }

    inner class GidTextWatcher : TextWatcher {

        override fun afterTextChanged(s: Editable?) {}

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            // The icon is toggled only when the field changes between empty and non-empty: typing
            // the first character shows it, and deleting the last character hides it.
            if (findViewById<ImageView>(R.id.ivGidClear).visibility != View.VISIBLE && !TextUtils.isEmpty(s)) {
                findViewById<ImageView>(R.id.ivGidClear).visibility = View.VISIBLE
            } else if (findViewById<ImageView>(R.id.ivGidClear).visibility == View.VISIBLE && TextUtils.isEmpty(s)) {
                findViewById<ImageView>(R.id.ivGidClear).visibility = View.GONE
            }

            // This runs after the visibility update because the button state is derived from the
            // icon's visibility.
            resetJoinButton()
        }
    }

    private fun addGrade() {
        // This reads the field's current text at confirm time rather than a value saved from the
        // lookup.
        getMPresenter().addGrade(findViewById<EditText>(R.id.etGid).text.toString())

    }

    override fun addSuccess() {

        var intent = Intent()
        intent.putExtra("classId", realClassId)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    override fun addSureSuccess(data: AddClassResponse) {
        realClassId = data.classId

        var list = arrayListOf<String>()

        var classNameList = data.classNameList

        // Without a name list, the dialog shows a single class's name and type. A nonzero
        // classType, such as 1, is labelled as a trial class, and 0 as a formal class.
        if (classNameList == null || classNameList.size == 0) {
            list.add("班级名称：${data.className}")
            list.add("班级类型：${if (data.classType != 0) "体验班级" else "正式班级"}")
        } else {
            for (info in classNameList) {
                // A null name becomes an empty line in the dialog instead of being skipped.
                var className = info.className ?: ""

                list.add(className)
            }
        }

        AddClassConfirmDialog.show(supportFragmentManager,
            data.channelName,
            list,
            object : AddClassConfirmDialog.OnChoiceListener{
                // Cancelling keeps realClassId from the lookup; the next Join repeats the lookup
                // and overwrites it.
                override fun onCancel() {

                }

                override fun onConfirm() {
                    addGrade()
                }

            })
    }

    override fun openLevelWin(isWin: Boolean) {
        //ignore
    }

    fun resetJoinButton() {
        // This mirrors the clear icon's visibility, which GidTextWatcher keeps in step with
        // whether the code field is non-empty.
        findViewById<Button>(R.id.btnJoin).isEnabled =
        (findViewById<ImageView>(R.id.ivGidClear).visibility == View.VISIBLE)
    }
}
