/*
 * Shows a student's class page: a header with class name, teacher, ID and head count, plus a
 * five-column grid of classmates that GradePresenter reloads each time the screen resumes. The
 * class id comes from the ENTER_TEXT extra. It is replaced after joining another class, either by
 * entering a code in AddGradeActivity or by scanning a QR code whose ran and classId query
 * parameters are kept in mUri. A scan goes to getClassInfo, then a confirm dialog, then
 * scanQRAddClass. Success reloads class info and students and sends a local broadcast. When class
 * info reports unlockLevel 0, an unlock dialog asks for a card number and password, and a
 * successful unlock closes the screen with RESULT_OK.
 */
package student.grade.activities

import com.alibaba.android.arouter.facade.annotation.Route
import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.app.ActivityCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import google.zxing.activity.CaptureActivity

import ib.common.base.StatusBarUtil

import lib.common.bean.channel.ChannelProperties
import lib.common.imageloader.ImageLoader
import lib.common.net.ApiException
import lib.common.utils.VoicePlayerTool
import lib.student.base.BaseStudentApplication
import lib.student.base.mvp.BaseStudentActivity
import lib.student.dialog.AddClassConfirmDialog
import lib.student.utils.ImmersedStatusbar

import student.grade.R
import student.grade.adapters.StudentAdapter
import student.grade.assister.GradeAddClassDialog
import student.grade.beans.AddClassBean
import student.grade.beans.AddClassResponse
import student.grade.beans.GradeBean
import student.grade.beans.GradeDetailBean
import student.grade.ententes.GradeEntente
import student.grade.presenters.GradePresenter
import student.lesson.assister.LevelUnlockDialog
import student.user.v2.login.password.LearnTask
import student.user.v2.user.coin.record.LearnTaskCardBean
import util.Constant

@Route(path = "/grade/grade/detail/a")
class GradeActivity : BaseStudentActivity<GradeEntente.IView, GradePresenter>(), GradeEntente.IView {
    /**
     * Assigned in setupViews; showClassStudents writes into it, so student data must not arrive
     * before setupViews has run.
     */
    private lateinit var mAdapter: StudentAdapter
    private var topView: View? = null
    /**
     * Both dialogs are built on first use and then reused, so their listeners are registered only
     * once.
     */
    private var mGradeAddDialog: GradeAddClassDialog? = null
    private var mUnlockDialog: LevelUnlockDialog? = null
    /**
     * Last scanned QR result; addClass and scanQRAddClassSuccess read ran and classId from it, so
     * onActivityResult must set it before the confirm dialog is answered.
     */
    private var mUri: Uri? = null

    private var tvResult = ""
    /**
     * Current class; empty until verifyExtras sets it. Replaced after a successful join, and used
     * by onResume and by the unlock request.
     */
    private var classId:String = ""

    companion object {
        /**
         * Request code for AddGradeActivity; it differs from Constant.REQ_QR_CODE so
         * onActivityResult can tell the two results apart.
         */
        private const val RESULT_ACTIVITY = 24
    }

    override fun getLayoutID(): Int {
        return R.layout.sg_activity_grade
    }

    /**
     * In the isSuZhouXDFChannel case the add-class entry is hidden and the ID field gets a phone
     * icon, because showClassStudents then writes the teacher's phone into that field instead of a
     * class ID.
     */
    override fun setupViews() {
        ImmersedStatusbar.initAfterSetContentView(this@GradeActivity, topView)
        StatusBarUtil.setLightMode(this@GradeActivity, true)
        topView = findViewById(R.id.Gade_Liner)
        val tvTopTitle = findViewById<TextView>(R.id.tvTopTitle)
        tvTopTitle.text = "班级"
        val rvStudentList = findViewById<RecyclerView>(R.id.rvStudentList)
        // Five students per row.
        rvStudentList.layoutManager = GridLayoutManager(this, 5)
        mAdapter = StudentAdapter(this)
        rvStudentList.adapter = mAdapter
        findViewById<ImageView>(R.id.ivTopBack).setOnClickListener{ finish() }
        val mAddClass:LinearLayout = findViewById(R.id.mLinear_AddClass)
        mAddClass.setOnClickListener { showAddDialog() }
        if (ChannelProperties.isSuZhouXDFChannel){
            mAddClass.visibility = View.GONE
            val tvGradeId = findViewById<TextView>(R.id.tvGradeId)
            tvGradeId.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.sl_ic_my_grade_phone,0,0,0)
        }

    }

    /**
     * onResume calls mPresenter, so the presenter has to exist before the first resume.
     */
    override fun initialized() {
        mPresenter = GradePresenter(this)
        // The school name comes from the channelName extra; a missing extra sets null text.
        val name: String? = intent?.extras?.getString("channelName")
        findViewById<TextView>(R.id.tvSchoolName).text = name
    }

    /**
     * Returns true only when the ENTER_TEXT key is present; a present key holding null gives
     * classId "0". A missing intent, bundle or key returns false and leaves classId empty.
     */
    override fun verifyExtras(): Boolean {
        intent ?: return false
        intent.extras?.run {
            if (containsKey("ENTER_TEXT")) {
                classId = getString("ENTER_TEXT") ?: "0"
                return true
            }
        }
        return false
    }

    override fun onResume() {
        super.onResume()
        // Runs on every return to the screen, including after AddGradeActivity, the scanner or a
        // permission prompt, so the list is always fetched again.
        mPresenter.getClassStudents(classId)
    }

    override fun showClassInfo(data: GradeBean) {
        // Only unlockLevel 0 plays the voice prompt and opens the unlock dialog; any other value
        // does nothing here.
        if (data.unlockLevel == 0) {
            VoicePlayerTool.getInstance().playNetVoice(BaseStudentApplication.appContext.user_2.raido_Two, this)
            showUnlock()
        }
    }

    /**
     * Picks one of three header layouts: in the channel case the ID field shows the teacher's
     * phone. classType 3 shows the status label with no class ID. Any other type hides the label,
     * so for example classType 1 with classId 88 shows "班级ID：88".
     */
    override fun showClassStudents(data: GradeDetailBean) {
        if (ChannelProperties.isSuZhouXDFChannel){
            val tvGradeId = findViewById<TextView>(R.id.tvGradeId)
            tvGradeId.text = data.teacherPhone
        }else{
            if (data.classType==3){
                val mTextclassStatuse: TextView = findViewById(R.id.mTextclass_statuse)
                mTextclassStatuse.visibility = View.VISIBLE
                val tvGradeId = findViewById<TextView>(R.id.tvGradeId)
                tvGradeId.text = "班级ID：无"
            }else{
                val mTextclassStatuse: TextView = findViewById(R.id.mTextclass_statuse)
                mTextclassStatuse.visibility = View.GONE
                val tvGradeId = findViewById<TextView>(R.id.tvGradeId)
                tvGradeId.text = "班级ID：" + data.classId
            }

        }
        findViewById<TextView>(R.id.tvGradeName).text = data.className
        // Copies the class name into the shared user object's share_Id, so the value outlives this
        // screen.
        BaseStudentApplication.appContext.user_2.share_Id = data.className
        findViewById<TextView>(R.id.tvGradeTeacher).text = "教师：" + data.teacherName
        // For example, classCount 30 renders as "(30)人".
        findViewById<TextView>(R.id.tvGradeNum).text = "(" + data.classCount + ")人"
        ImageLoader.loadCircleImage(
                this,
                findViewById(R.id.ivIcon),
                data.classImg,
                R.drawable.icon_class)
        // Replaces the grid contents with the fetched student list.
        mAdapter.setData(data.studentList)
    }

    /**
     * The dialog forwards the card number and password together with the current classId to
     * openLevel; the outcome arrives in openLevelWin.
     */
    private fun showUnlock() {
        if (mUnlockDialog == null) {
            mUnlockDialog = LevelUnlockDialog(this)
            mUnlockDialog?.setOnActionListener(object : LevelUnlockDialog.OnActionListener{
                override fun onUnlockClick(cardNumber: String, password: String) {
                    mPresenter.openLevel(cardNumber, password, classId)
                }
            })
        }
        mUnlockDialog?.show()
    }

    /**
     * Builds the confirm lines in one of two ways. A null or empty classNameList gives a name line
     * and a type line, where classType 0 reads 正式班级 and null or any other value reads 体验班级.
     * Otherwise there is one line per listed class, with null names shown as empty strings.
     * Confirming calls addClass; cancelling does nothing.
     */
    override fun showClassInfoDialog(data: AddClassResponse) {
        val addList: MutableList<String> = ArrayList()
        val classNameList = data.classNameList
        if (classNameList == null || classNameList.size == 0) {
            addList.add("班级名称：" + data.className)
            addList.add("班级类型：" + if (data.classType == null) "体验班级" else if (data.classType == 0) "正式班级" else "体验班级")
        } else {
            for (bean in classNameList) addList.add(
                    bean.className
                            ?: "")
        }
        AddClassConfirmDialog.show(
                supportFragmentManager,
                data.channelName,
                ArrayList(addList),
                object : AddClassConfirmDialog.OnChoiceListener {
                    override fun onConfirm() {
                        addClass()
                    }

                    override fun onCancel() {}
                })
    }

    /**
     * Reads ran and classId again from mUri and calls scanQRAddClass with the current user's id.
     * It does nothing when mUri is null or either parameter is empty. The local classId shadows
     * the field, so the field changes only in scanQRAddClassSuccess.
     */
    private fun addClass() {
        val ran: String?
        val classId: String?
        mUri?.run {
            ran = getQueryParameter("ran")
            classId = getQueryParameter("classId")
            if (!TextUtils.isEmpty(ran) && !TextUtils.isEmpty(classId)) {
                mPresenter.scanQRAddClass(
                        ran!!,
                        BaseStudentApplication.appContext.user_2.userId,
                        classId!!
                )
            }
        }
    }

    /**
     * Offers two ways to join: entering a code opens AddGradeActivity with code 101, and its
     * result comes back under RESULT_ACTIVITY; confirming starts the QR scan.
     */
    private fun showAddDialog() {
        //选择跳转页面
        val addIntent = Intent()
        val bundle = Bundle()
        //Create a bundle object
        bundle.putInt("code", 101)

        if (mGradeAddDialog == null) {
            mGradeAddDialog = GradeAddClassDialog(this)
            mGradeAddDialog?.setOnActionListener(object : GradeAddClassDialog.OnActionListener{
                override fun onCodeClick() {
                    addIntent.setClass(this@GradeActivity, AddGradeActivity::class.java)
                    addIntent.putExtra("code", 101)
                    startActivityForResult(addIntent, RESULT_ACTIVITY)//Start the activity and wait for the results
                }

                override fun onConfirmClick() {
                    startQrCode()
                }
            })
        }
        mGradeAddDialog?.show()
    }

    /**
     * Checks camera access first, then storage. Each missing permission is requested and the
     * method returns, so the scanner starts only on a call where both are already granted.
     */
    private fun startQrCode() {
        // 申请相机权限
        if (ActivityCompat.checkSelfPermission(this@GradeActivity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.CAMERA), Constant.REQ_PERM_CAMERA)
            return
        }

        // 申请读取存储权限
        if (ActivityCompat.checkSelfPermission(this@GradeActivity, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE), Constant.REQ_PERM_EXTERNAL_STORAGE)
            return
        }

        // 二维码扫码
        val intent = Intent(this@GradeActivity, CaptureActivity::class.java)
        // The scan result returns under Constant.REQ_QR_CODE.
        startActivityForResult(intent, Constant.REQ_QR_CODE)
    }

    override fun scanQRAddClassSuccess(data: AddClassBean) {
        // Switches to the scanned class, or "0" if mUri lacks classId, and reloads its info and
        // students before telling other screens about the join.
        classId = mUri?.getQueryParameter("classId") ?: "0"
        mPresenter.getUserClassInfo(classId)
        mPresenter.getClassStudents(classId)
        sendAddGradeSuccessReceiver()
    }

    private fun sendAddGradeSuccessReceiver() {
        // A local broadcast reaches only receivers registered in this app's process.
        LocalBroadcastManager.getInstance(this).sendBroadcast(Intent("com.quxue.newtalk.student.add.grade"))
    }

    private fun checkMainTabMessage() {
        val user = BaseStudentApplication.appContext.user_2
        val learnTask = LearnTask()
        learnTask.checkLearnTaskCardStatus(user.userId, null!!, object : LearnTask.LearnTaskCard {
            override fun setLearnTaskCard(result: LearnTaskCardBean) {
                user.classId = result.classId.toString()
                user.learnTaskCardStatus = result.isXueTaskFlowCard
                LocalBroadcastManager.getInstance(this@GradeActivity).sendBroadcast(Intent("QU_XUE_ADD_CLASS_INDEX_STYLE1_MESSAGE"))
            }

            override fun setLearnTaskCardFailed(exception: ApiException) {
                LocalBroadcastManager.getInstance(this@GradeActivity).sendBroadcast(Intent("QU_XUE_ADD_CLASS_INDEX_STYLE1_MESSAGE"))
            }

        })
    }

    /**
     * Results other than RESULT_OK are ignored, so cancelling the scanner or AddGradeActivity
     * changes nothing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                // A code join has already happened in AddGradeActivity, so this branch broadcasts
                // at once and loads the returned class.
                RESULT_ACTIVITY -> {
                    sendAddGradeSuccessReceiver()
                    classId = data?.getStringExtra("classId").toString()
                    mPresenter.getUserClassInfo(classId)
                    mPresenter.getClassStudents(classId)
                }
                Constant.REQ_QR_CODE -> {
                    val bundle = data!!.extras!!
                    // 扫描二维码/条码回传
                    tvResult = bundle.getString("qr_scan_result") ?: ""
                    // For example, a scan of a link ending in ?ran=ab&classId=12 passes both
                    // checks and asks getClassInfo for class 12 with ran ab. An empty result or
                    // one missing either parameter shows the retry dialog instead.
                    mUri = Uri.parse(tvResult)
                    if (mUri?.getQueryParameter("ran") == null || mUri?.getQueryParameter("classId") == null) {
                        showNormalDialog()
                        return
                    }
                    mPresenter.getClassInfo(mUri?.getQueryParameter("classId") ?: "0", mUri?.getQueryParameter("ran") ?: "")
                }
            }
        }
    }

    /**
     * The positive button scans again through startQrCode, including the permission checks; the
     * negative button only dismisses the dialog.
     */
    private fun showNormalDialog() {
        val normalDialog = AlertDialog.Builder(this)
        normalDialog.setTitle("温馨提示")
        normalDialog.setMessage("您使用的二维码错误，请重新选择扫描")
        normalDialog.setPositiveButton("确定"
        ) { dialog, which -> startQrCode() }
        normalDialog.setNegativeButton("关闭"
        ) { dialog, which -> dialog.dismiss() }
        // 显示
        normalDialog.show()
    }

    /**
     * Unlock the classroom result callback
    */
    override fun openLevelWin(isWin: Boolean) {
        // A successful unlock returns RESULT_OK to the caller and closes the screen; a failure
        // only shows a toast and keeps the screen open.
        if (isWin) {
            setResult(Activity.RESULT_OK)
            finish()
        } else {
            toast("解锁失败")
        }
    }
}
