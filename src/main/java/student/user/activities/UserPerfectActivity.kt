/*
 * Collects a student's name, sex and grade and hands them to the presenter for submission. The
 * starting text comes from the ENTER_TEXT extra, which verifyExtras wraps into mUser. The confirm
 * button stays disabled until both the name field and the grade label hold text. That check runs
 * again on each name edit and whenever the grade popup closes. The popup writes the chosen grade's
 * id into the label's tag and its text into the label, and the confirm click reads both back into
 * mUser before calling submitDetail; submitSuccess then returns RESULT_OK and closes the screen.
 */
package student.user.activities

import android.app.Activity
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView

import ib.common.base.StatusBarUtil

import lib.student.base.mvp.BaseStudentActivity

import student.user.R
import student.user.assister.UserDetailGradePopup
import student.user.bean.UserPerfectBean
import student.user.ententes.UserDetailEntente
import student.user.presenters.UserDetailPresenter

class UserPerfectActivity : BaseStudentActivity<UserDetailEntente.IView, UserDetailPresenter>(), UserDetailEntente.IView, View.OnClickListener {

    /**
     * Assigned only in verifyExtras when the ENTER_TEXT extra exists; as a lateinit, reading it
     * before that throws.
     */
    private lateinit var mUser: UserPerfectBean
    /**
     * Created on the first grade click and reused afterwards, so its dismiss listener is
     * registered only once.
     */
    private var mGradePop: UserDetailGradePopup? = null
    //正则过滤特殊字符
    private val inputFilter = UserPerfectInputFilter()

    inner class NameTextWatcher : TextWatcher {
        override fun afterTextChanged(s: Editable?) {

        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            // Every change to the name re-evaluates whether confirm may be enabled.
            updateConfirm()
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

    }


    override fun getLayoutID(): Int = R.layout.su_activity_user_detail

    override fun setupViews() {
        StatusBarUtil.transparentStatusBar(this)
        findViewById<TextView>(R.id.tvTopTitle).text = "完善信息"
        findViewById<EditText>(R.id.etName).addTextChangedListener(NameTextWatcher())
        // Assigning the array replaces any filters already on the field; the length cap runs
        // first, then the character filter.
        findViewById<EditText>(R.id.etName).filters = arrayOf(InputFilter.LengthFilter(1000), inputFilter)
        findViewById<TextView>(R.id.tvGrade).setOnClickListener(this)
        findViewById<Button>(R.id.btnConfirm).setOnClickListener(this)
        findViewById<ImageView>(R.id.ivTopBack).setOnClickListener { finish() }
    }

    override fun initialized() {
        mPresenter = UserDetailPresenter(this)
    }

    override fun verifyExtras(): Boolean {
        if (null != intent && null != intent.extras && intent.extras!!.containsKey("ENTER_TEXT")) {
            val value = intent.extras!!.getString("ENTER_TEXT", "")
            mUser = UserPerfectBean(value)
            // An extra that is present but empty still creates mUser, yet reports false.
            return !TextUtils.isEmpty(value)
        }
        return false
    }

    override fun submitSuccess() {
        setResult(Activity.RESULT_OK)
        finish()
    }

    private fun updateConfirm() {
        findViewById<Button>(R.id.btnConfirm).isEnabled =
                !TextUtils.isEmpty(findViewById<TextView>(R.id.tvGrade).text.toString()) &&
                        !TextUtils.isEmpty(findViewById<EditText>(R.id.etName).text.toString())
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            //年级选择
            R.id.tvGrade -> {
                showGradePop()
            }
            //确定
            R.id.btnConfirm -> {
                mUser.name = findViewById<EditText>(R.id.etName).text.toString()
                // Sex is coded 1 when rbBoy is checked and 2 otherwise, including when neither
                // button is checked.
                mUser.sex = if (findViewById<RadioButton>(R.id.rbBoy).isChecked) 1 else 2
                // The cast depends on the dismiss listener having stored the id in the tag; the
                // button is enabled only once the label has text, which that same listener sets.
                mUser.grade = findViewById<TextView>(R.id.tvGrade).tag as Int
                mPresenter.submitDetail(mUser)
            }
            //其他点击事件
            else -> {
            }
        }
    }

    private fun showGradePop() {
        if (null == mGradePop) {
            mGradePop = UserDetailGradePopup(this)
            mGradePop?.setOnDismissListener {
                findViewById<TextView>(R.id.tvGrade).tag = mGradePop?.getSelectDataId()
                findViewById<TextView>(R.id.tvGrade).text = mGradePop?.getSelectData()
                updateConfirm()
                findViewById<View>(R.id.vBottom).visibility = View.GONE
            }
        }
        mGradePop?.isFocusable = true
        mGradePop?.showAtLocation(findViewById<View>(R.id.viewTop), Gravity.CENTER, -1, -1)
        // vBottom stays visible while the popup is open and is hidden again by the dismiss
        // listener.
        findViewById<View>(R.id.vBottom).visibility = View.VISIBLE
    }
}
