/*
 * Shows and edits the student's profile: avatar, nickname, sex and grade. verifyExtras reads the
 * passed-in UserInfoBean, and setupViews copies its fields into userName, userSex and grade and
 * fills the views. Each edit goes through onClick. Nickname, sex and grade changes update the
 * local fields and then call submit, which sends all three current values through the presenter.
 * An avatar pick goes to submitUpdateicon instead. The presenter reports back through updateSucces
 * and updateWin, and updateWin marks the result RESULT_OK for the caller.
 */
package student.user.activities

import android.app.Activity
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView

import ib.common.base.StatusBarUtil

import lib.common.imageloader.ImageLoader
import lib.common.picture.PicturePick
import lib.student.base.mvp.BaseStudentActivity
import lib.student.beans.user.UserInfoBean
import lib.student.control.StudentConfig

import student.user.R
import student.user.assister.UserDetailGradePopup
import student.user.bean.OssPathBean
import student.user.bean.UserPerfectBean
import student.user.ententes.UserInfoEntente
import student.user.presenters.UserInfoPresenter
import student.user.v2.user.UserHelper
import student.user.v2.user.info.UpdateUserNameDialog

/**
 * 个人信息：头像、昵称、性别、年级
 */
class UserInfoActivity : BaseStudentActivity<UserInfoEntente.IView, UserInfoPresenter>(), UserInfoEntente.IView,
    View.OnClickListener {

    /**
     * Profile handed in through the intent. It is null when the extra is missing, and then the
     * field defaults below stay.
     */
    private var info: UserInfoBean? = null
    private var userName = ""
    /**
     * Sex code: onClick sets 1 for the boy button and 2 for the girl button, and -1 means not yet
     * known.
     */
    private var userSex = -1
    /**
     * Grade index. A value of 0 or below shows an empty grade label in setupViews.
     */
    private var grade = -1
    /**
     * Created on the first showGradePop call and reused after that.
     */
    private var mGradePop: UserDetailGradePopup? = null

    override fun getLayoutID(): Int = R.layout.su_activity_user_info

    override fun verifyExtras(): Boolean {
        // The nullable cast accepts a missing extra and leaves info null. The method returns true
        // either way, so the screen still opens.
        info = intent?.extras?.getSerializable("ENTER_DATA") as UserInfoBean?
        return true
    }

    override fun initialized() {
        mPresenter = UserInfoPresenter(this)
    }

    override fun setupViews() {
        StatusBarUtil.transparentStatusBar(this)
        findViewById<TextView>(R.id.tvTopTitle).text = "个人信息"
        // The defaults are overwritten, and the avatar is loaded, only when a profile was passed.
        info?.let {
            userName = it.userName
            userSex = it.userSex
            grade = it.grade
            ImageLoader.loadCircleImage(this, findViewById<ImageView>(R.id.img_avatar), it.userIcon)
        }
        findViewById<TextView>(R.id.txt_user_name).text = userName
        // For example, grade 3 shows StudentConfig.getGradeName4Index(3), while grade -1 or 0
        // shows an empty label.
        findViewById<TextView>(R.id.tvGrade).text = if (grade > 0) StudentConfig.getGradeName4Index(grade) else ""
        findViewById<RadioButton>(R.id.rbBoy).isChecked = UserHelper.isBoy(userSex)
        findViewById<RadioButton>(R.id.rbGirl).isChecked = UserHelper.isGirl(userSex)

        findViewById<View>(R.id.ivTopBack).setOnClickListener { finish() }
        findViewById<View>(R.id.img_avatar).setOnClickListener(this)
        findViewById<View>(R.id.txt_user_name).setOnClickListener(this)
        findViewById<View>(R.id.tvGrade).setOnClickListener(this)
        findViewById<View>(R.id.rbBoy).setOnClickListener(this)
        findViewById<View>(R.id.rbGirl).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // Opens camera-or-album picking. Only the first returned path is uploaded, and an
            // empty result uploads nothing.
            R.id.img_avatar -> PicturePick.showCameraOrAlbumView(this, v, 1, true, callback = object : PicturePick.IPictureCallBack {
                override fun onSuccess(result: ArrayList<String>) {
                    if (result.isNotEmpty()) mPresenter.submitUpdateicon(result[0])
                }
            })
            // The dialog callback updates both the field and the label before submit, so the
            // submitted name is the new one.
            R.id.txt_user_name -> UpdateUserNameDialog.show(supportFragmentManager, object : UpdateUserNameDialog.UpdateUserInfoCallback {
                override fun onUpdateUserName(userName: String) {
                    this@UserInfoActivity.userName = userName
                    findViewById<TextView>(R.id.txt_user_name).text = userName
                    submit()
                }
            })
            // Tapping the sex that is already selected submits nothing.
            R.id.rbBoy -> if (userSex != 1) { userSex = 1; submit() }
            R.id.rbGirl -> if (userSex != 2) { userSex = 2; submit() }
            R.id.tvGrade -> showGradePop()
        }
    }

    /**
     * Sends name, sex and grade together every time, so a single change also resends the other two
     * current values.
     */
    private fun submit() {
        val data = UserPerfectBean("")
        data.name = userName
        data.sex = userSex
        data.grade = grade
        mPresenter.submitUpdate(data)
    }

    /**
     * The dismiss listener is attached once, when the popup is created. On each dismissal it
     * compares the popup's selected id with grade and submits only when they differ. A null id
     * leaves the listener without any change.
     */
    private fun showGradePop() {
        if (mGradePop == null) {
            mGradePop = UserDetailGradePopup(this)
            mGradePop?.setOnDismissListener {
                val id = mGradePop?.getSelectDataId() ?: return@setOnDismissListener
                if (id != grade) {
                    grade = id
                    findViewById<TextView>(R.id.tvGrade).text = mGradePop?.getSelectData()
                    submit()
                }
            }
        }
        mGradePop?.isFocusable = true
        mGradePop?.showAtLocation(findViewById<View>(R.id.tvGrade), Gravity.CENTER, -1, -1)
    }

    /**
     * Presenter success callback; it shows a toast saying the avatar was changed.
     */
    override fun updateSucces() {
        toast("头像修改成功")
    }

    override fun loadOssSuccess(oss: OssPathBean) {
    }

    /**
     * 资料已提交，返回后“我的”页重新拉取用户信息
     */
    override fun updateWin() {
        setResult(Activity.RESULT_OK)
    }
}
