/*
 * Shows the student's class header, the current course card, a task grid and a recommendation row.
 * The data comes from a TabIndexPresenter, which answers through the TabIndexView callbacks.
 * initView starts loadData, which asks for the student, the saved class and all classes.
 * showUserClassInfo then requests home page info when a class exists, and showStudentInfo follows
 * with pop-up content and expiring books. Public resources and the version check run 5 seconds
 * later through mHandler, which onDestroy cancels. Switching classes or returning from the
 * typed-id screen reloads the class through getUserClass.
 */
package student.grade.tab.index

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.facade.annotation.Route

import google.zxing.activity.CaptureActivity

import lib.common.base.v2.mvp.BaseViewFragment
import lib.common.bean.channel.ChannelProperties
import lib.common.imageloader.ImageLoader
import lib.common.net.ApiException
import lib.common.views.LoadingStatusView
import lib.common.views.dialogs.LoadingDialog
import lib.student.arouter.ARouterLaunch
import lib.student.base.BaseStudentApplication
import lib.student.beans.DialogContent
import lib.student.beans.PublicResourceResponse
import lib.student.beans.upgrade.VersionBean
import lib.student.beans.user.UserInfoBean
import lib.student.control.StudentPreferences
import lib.student.dialog.AddClassConfirmDialog
import lib.student.dialog.grade.UnlockBookDialog
import lib.student.dialog.upgrade.VersionUpgradeDialog
import lib.student.preferences.SettingPreferencesHelper

import pub.devrel.easypermissions.EasyPermissions

import student.grade.R
import student.grade.activities.AddGradeActivity
import student.grade.activities.HomeworkDetailActivity
import student.grade.beans.AddClassResponse
import student.grade.beans.GradeBean
import student.grade.service.ReportService
import student.grade.tab.index.adapter.MyTaskGridAdapter
import student.grade.tab.index.adapter.RecommendAdapter
import student.grade.tab.index.dialog.AppNoticeDialog
import student.grade.tab.index.dialog.ExpireBookDialog
import student.grade.tab.index.dialog.IndexClassChoiceDialog
import student.lesson.beans.ClassDetail

import util.ClassUtil

/**
 * 首页（学习卡未开通的用户）：班级、我的课程、我的任务、推荐
 */
@Route(path = "/v2/main/tab/index")
class TabIndexFragment : BaseViewFragment(), TabIndexView {

    /**
     * Request codes for the two ways of joining a class; onActivityResult branches on them, and
     * the scan code doubles as the camera permission request code.
     */
    companion object {
        const val RC_ADD_GRADE = 256
        const val RC_ADD_GRADE_SCAN_QR = 257
    }

    private var mPresenter: TabIndexPresenter? = null
    private lateinit var user: StudentPreferences
    /**
     * Read once in initData and sent with every presenter request; when it is null the unlock
     * request is skipped.
     */
    private var sid: String? = null
    /**
     * classId, bookId and levelId mirror the last class passed to showUserClassInfo and feed
     * unlockBook and the activity recommendation.
     */
    private var classId: String? = null
    private var bookId = 0
    private var levelId = 0
    private var isNewOrOldInterface = 0
    /**
     * Filled by showUserAllClass and handed to the class choice dialog; null until that call
     * succeeds, and unchanged when a reload fails.
     */
    private var classList: List<ClassDetail>? = null
    /**
     * Set by showHomePageInfo; until then toMyCourse returns at once.
     */
    private var homePageInfo: HomePageInfoResponse? = null
    /**
     * Main-looper handler used only for publicResourceRunnable.
     */
    private val mHandler = Handler(Looper.getMainLooper())

    private lateinit var loadingView: LoadingStatusView
    private lateinit var txtClassName: TextView
    private lateinit var txtUserName: TextView
    private lateinit var txtCoin: TextView
    private lateinit var imgChannelIcon: ImageView
    private lateinit var layoutNoClass: View
    private lateinit var layoutCourse: View
    private lateinit var txtCourseName: TextView
    private lateinit var txtCourseProgress: TextView
    private lateinit var imgCourse: ImageView
    private lateinit var btnUnlockBook: Button
    private lateinit var txtHomeworkNum: TextView
    private lateinit var recyclerMyTask: RecyclerView
    private lateinit var recyclerRecommend: RecyclerView

    override fun getLayoutId(): Int {
        return R.layout.sg_fragment_tab_index
    }

    /**
     * Must run before initView, which reads user and mPresenter and starts loading.
     */
    override fun initData() {
        user = BaseStudentApplication.getAppContext().user
        sid = user.getUserId()
        mPresenter = TabIndexPresenter(this)
    }

    override fun initView() {
        val root = requireView()
        loadingView = root.findViewById(R.id.loading_view_tab_index)
        txtClassName = root.findViewById(R.id.txt_class_name)
        txtUserName = root.findViewById(R.id.txt_user_name)
        txtCoin = root.findViewById(R.id.txt_coin)
        imgChannelIcon = root.findViewById(R.id.img_channel_icon)
        layoutNoClass = root.findViewById(R.id.layout_no_class)
        layoutCourse = root.findViewById(R.id.layout_course)
        txtCourseName = root.findViewById(R.id.txt_course_name)
        txtCourseProgress = root.findViewById(R.id.txt_course_progress)
        imgCourse = root.findViewById(R.id.img_course)
        btnUnlockBook = root.findViewById(R.id.btn_unlock_book)
        txtHomeworkNum = root.findViewById(R.id.txt_homework_num)
        recyclerMyTask = root.findViewById(R.id.recycler_my_task)
        recyclerRecommend = root.findViewById(R.id.recycler_recommend)
        // Tasks show two per row; recommendations scroll horizontally.
        recyclerMyTask.layoutManager = GridLayoutManager(mContext, 2)
        recyclerRecommend.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
        loadingView.setStatusType(LoadingStatusView.NETWORK_LOADING)
        // The loading status stays until showUserClassInfo, showHomePageInfo or a failure callback
        // replaces it.
        loadData()
        // 公共资源与版本检查延后执行
        mHandler.postDelayed(publicResourceRunnable, 5000)
    }

    override fun initListener() {
        super.initListener()
        loadingView.setOnClickListener(this)
        requireView().findViewById<View>(R.id.ll_class).setOnClickListener(this)
        requireView().findViewById<View>(R.id.btn_scan).setOnClickListener(this)
        requireView().findViewById<View>(R.id.btn_input_class_id).setOnClickListener(this)
        btnUnlockBook.setOnClickListener(this)
        layoutCourse.setOnClickListener(this)
    }

    /**
     * Starts three independent requests; getUserClass uses the class id saved in preferences, so
     * the last chosen class is loaded again.
     */
    private fun loadData() {
        mPresenter?.let {
            it.getStudentInfo(sid)
            it.getUserClass(user.getClassId(), sid)
            it.getUserAllClass(sid)
        }
    }

    /**
     * Sends the saved class id, so a class chosen before it runs is the one used.
     */
    private val publicResourceRunnable = Runnable {
        mPresenter?.getPublicResource(sid, user.getClassId())
        mPresenter?.checkVersion()
    }

    override fun onMultiClick(v: View?) {
        when (v?.id) {
            // Tapping the loading view retries: it reloads all data and runs the public resource
            // request on the next main-loop pass instead of after the delay.
            R.id.loading_view_tab_index -> {
                loadingView.setStatusType(LoadingStatusView.NETWORK_LOADING)
                loadData()
                mHandler.post(publicResourceRunnable)
            }
            R.id.ll_class -> showClassChoiceDialog()
            R.id.btn_scan -> {
                val c = mContext ?: return
                // The scanner opens only when camera permission is already held; otherwise
                // permission is requested under RC_ADD_GRADE_SCAN_QR.
                if (EasyPermissions.hasPermissions(c, Manifest.permission.CAMERA)) {
                    startActivityForResult(Intent(c, CaptureActivity::class.java), RC_ADD_GRADE_SCAN_QR)
                } else {
                    EasyPermissions.requestPermissions(this, "扫码加入班级需要使用相机权限",
                        RC_ADD_GRADE_SCAN_QR, Manifest.permission.CAMERA)
                }
            }
            R.id.btn_input_class_id -> {
                val c = mContext ?: return
                // The result comes back in onActivityResult under RC_ADD_GRADE.
                startActivityForResult(AddGradeActivity.createIntent(c), RC_ADD_GRADE)
            }
            R.id.btn_unlock_book -> showUnlockBookDialog()
            R.id.layout_course -> toMyCourse()
        }
    }

    /**
     * Does nothing until home page info has arrived. Any levelStatus other than 1 shows the unlock
     * dialog, matching the unlock button shown in showHomePageInfo. Otherwise enlighten books open
     * the theme screen and others open course detail titled book-level; bookName A with a null
     * levelName gives A-.
     */
    private fun toMyCourse() {
        val info = homePageInfo ?: return
        val course = info.myCourse
        if (course.levelStatus != 1) {
            showUnlockBookDialog()
        } else if (info.isEnlighten()) {
            ARouterLaunch.toEnlightenThemeActivity(course.booklId, course.levelId)
        } else {
            ARouterLaunch.toMyCourseDetailActivity(course.booklId, course.levelId,
                course.isNewOrOldInterface, (course.bookName ?: "") + "-" + (course.levelName ?: ""))
        }
    }

    private fun showUnlockBookDialog() {
        // Unlocking targets the current classId, bookId and levelId; with a null sid the card
        // number and password are dropped.
        UnlockBookDialog.show(childFragmentManager, null, null, object : UnlockBookDialog.OnUnlockBookListener {
            override fun unlock(cardNumber: String, cardPassword: String) {
                sid?.let { mPresenter?.unlockBook(it, classId, cardNumber, cardPassword, bookId, levelId) }
            }
        })
    }

    private fun showClassChoiceDialog() {
        IndexClassChoiceDialog.show(childFragmentManager, classList, -1, object : IndexClassChoiceDialog.OnChoiceListener {
            override fun onChoice(position: Int, classDetail: ClassDetail) {
                // A class without an id is ignored. The choice is saved to preferences before the
                // request, so loadData and the delayed public resource call use it. The loading
                // dialog shown here is closed by the next class, home page or failure callback.
                val id = classDetail.classId ?: return
                user.setClassId(id)
                user.setClassBookId(classDetail.bookId)
                user.setClassLevelId(classDetail.levelId)
                LoadingDialog.show(childFragmentManager)
                mPresenter?.getUserClass(id, sid)
            }

            override fun onDismiss() {
            }
        }, classId)
    }

    override fun showUserClassInfo(classInfo: GradeBean) {
        // A detached fragment ignores the result.
        if (isDetached) return
        classId = classInfo.classId
        bookId = classInfo.classBookId
        levelId = classInfo.classLevelId
        ImageLoader.loadImage(mContext, imgChannelIcon, classInfo.channelInfo?.channelNewLogo)
        // With a class, home page info is requested next and loading continues until it returns;
        // without one, the join prompt replaces the course card and loading ends here.
        if (ClassUtil.hasClass(classInfo.classId)) {
            layoutNoClass.visibility = View.GONE
            txtClassName.text = classInfo.className + " " + classInfo.bookName + "-" + classInfo.levelName
            mPresenter?.getHomePageInfo(sid, bookId, levelId, classId)
        } else {
            txtClassName.text = "未加入班级"
            layoutNoClass.visibility = View.VISIBLE
            layoutCourse.visibility = View.GONE
            loadingView.setStatusType(LoadingStatusView.HIDE_LAYOUT)
            LoadingDialog.dismiss(childFragmentManager)
        }
    }

    /**
     * Writes the class to a new StudentPreferences built from mContext rather than to user;
     * unlockLevel 1 sets the lock level status to true.
     */
    override fun cacheClassChannelInfo(result: GradeBean) {
        val c = mContext ?: return
        val pref = StudentPreferences(c)
        pref.setClassId(result.classId)
        pref.setClassBookId(result.classBookId)
        pref.setClassLevelId(result.classLevelId)
        pref.setClassType(result.classType)
        pref.setClaseeStatus(result.completedClassStatus)
        pref.setClassName(result.className)
        pref.setLockLevelStatus(result.unlockLevel == 1)
        // Stored with a space, while the header joins book and level with a dash.
        pref.setClassBookName(result.bookName + " " + result.levelName)
        pref.setClass_UnlockLevel(result.unlockLevel)
        // Channel fields change only when channelInfo is present, otherwise the values stored
        // earlier remain; the flag string 1 becomes true in both ChannelProperties and
        // preferences.
        result.channelInfo?.let {
            pref.setSchoolLogo(it.channelNewLogo)
            pref.setSchoolName(it.channelName)
            pref.setSchoolAdd(it.channelAddress)
            pref.setSchoolPhone(it.channelPhone)
            pref.setJiGouLogo(it.backgroundPic)
            ChannelProperties.isSuZhouXDFChannel = it.isSuZhouXDFChannel == "1"
            pref.setIsSuZhouXDFChannel(it.isSuZhouXDFChannel == "1")
        }
    }

    override fun loadUserClassFailed(ex: ApiException) {
        LoadingDialog.dismiss(childFragmentManager)
        loadingView.setApiExceptionStatus(ex)
    }

    /**
     * Reloads the class and the class list so the course card reflects the unlocked level.
     */
    override fun unlockSuccess() {
        UnlockBookDialog.dismiss(childFragmentManager)
        mPresenter?.getUserClass(classId, sid)
        mPresenter?.getUserAllClass(sid)
    }

    override fun unlockFailed(ex: ApiException) {
        showToast(ex.message ?: "解锁教材失败")
    }

    /**
     * Each call replaces both adapters; their click handlers index into the lists of this
     * response.
     */
    override fun showHomePageInfo(response: HomePageInfoResponse) {
        homePageInfo = response
        val course = response.myCourse
        isNewOrOldInterface = course.isNewOrOldInterface
        user.saveIsNewOrOldInterface(isNewOrOldInterface)
        layoutCourse.visibility = View.VISIBLE
        txtCourseName.text = (course.bookName ?: "") + "-" + (course.levelName ?: "")
        ImageLoader.loadImage(mContext, imgCourse, course.levelImg)
        btnUnlockBook.visibility = if (course.levelStatus == 1) View.GONE else View.VISIBLE
        // For example, lessonProgress 3 with a null lessonNum shows 3/0.
        txtCourseProgress.text = "${course.lessonProgress}/${course.lessonNum ?: 0}"
        txtHomeworkNum.text = response.homeworkNum.toString()

        val taskAdapter = MyTaskGridAdapter(response.myTask)
        taskAdapter.setOnItemClickListener { _, _, position -> onTaskClick(response.myTask[position]) }
        recyclerMyTask.adapter = taskAdapter
        val recommendAdapter = RecommendAdapter(response.quxueRecommend)
        recommendAdapter.setOnItemClickListener { _, _, position -> onRecommendClick(response.quxueRecommend[position]) }
        recyclerRecommend.adapter = recommendAdapter

        loadingView.setStatusType(LoadingStatusView.HIDE_LAYOUT)
        LoadingDialog.dismiss(childFragmentManager)
    }

    /**
     * Task types other than these four do nothing; homeworkId is passed as a string.
     */
    private fun onTaskClick(task: MyTask) {
        when (task.type) {
            MyTask.TYPE_HOMEWORK -> startActivity(HomeworkDetailActivity.createIntent(mContext,
                task.homeworkId.toString(), task.homeworkName ?: ""))
            MyTask.TYPE_LESSON_PREPARE -> ARouterLaunch.toHomeworkPrepareMapActivity(task.homeworkId.toString())
            MyTask.TYPE_PREPARE -> ARouterLaunch.toAiPrepareDetailActivity(task.bookId, task.levelId, task.lessonId)
            MyTask.TYPE_AI_TEACHER -> ARouterLaunch.toAiTeacherIndexActivity(task.bookId, task.levelId)
        }
    }

    /**
     * Unmatched recommendation types do nothing; the activity entry uses the current classId.
     */
    private fun onRecommendClick(item: Recommend) {
        when (item.type) {
            Recommend.TYPE_PREPARE -> ARouterLaunch.toAiPrepareIndexActivity()
            Recommend.TYPE_AI_TEACHER -> ARouterLaunch.toAiTeacherIndexActivity(item.bookId, item.levelId)
            Recommend.TYPE_CORRECT -> ARouterLaunch.toCorrectBookActivity(item.bookId)
            Recommend.TYPE_ACTIVITY -> ARouterLaunch.toCartoonActivityIndex(classId)
        }
    }

    override fun loadHomePageInfoFailed(ex: ApiException) {
        LoadingDialog.dismiss(childFragmentManager)
        loadingView.setApiExceptionStatus(ex)
    }

    /**
     * Stores the profile in preferences, with the user name under two keys. Then it requests the
     * pop-up content, which needs uid and whether a password is set, and the expiring books.
     */
    override fun showStudentInfo(info: UserInfoBean) {
        user.setMessageCount(info.messageCount)
        user.setUID(info.uid)
        user.setUserAvatar(info.userIcon)
        user.setUserName(info.userName)
        user.setUesr_name(info.userName)
        user.setTestStatuse(info.testStatus)
        txtUserName.text = info.userName
        txtCoin.text = info.quxueCoin
        mPresenter?.getPopContent(sid, info.uid, info.isSetPassword())
        mPresenter?.getExpireBook(sid)
    }

    override fun showUserAllClass(classList: List<ClassDetail>) {
        this.classList = classList
    }

    /**
     * Failures are ignored, so classList keeps its last value.
     */
    override fun loadUserAllClassFailed(ex: ApiException) {
    }

    override fun loadPublicResourceSuccess(result: PublicResourceResponse) {
        val radio = result.aiRadioUrlDesc
        user.setRaido_One(radio.radio_1)
        user.setRaido_Two(radio.radio_2)
        user.setRaido_Seven(radio.radio_7)
        user.setRaido_Eight(radio.radio_8)
        user.setRaido_Nine(radio.radio_9)
        user.setRaido_Ten(radio.radio_10)
        // A comeOueThree of 0 is stored as 3; any other value, such as 5, is stored unchanged.
        user.setCOMEON(if (result.comeOueThree == 0) 3 else result.comeOueThree)
        mPresenter?.uploadLanvatiaCount()
        // When log upload is on, ReportService is started with both upload file sizes passed as
        // strings.
        if (result.isUploadLog()) {
            val c = mContext ?: return
            c.startService(ReportService.createIntent(c, result.androidUploadFileSize.toString(),
                result.lanvatiaUploadFileSize.toString()))
        }
    }

    /**
     * Builds the dialog lines: one per classNameList entry, with a null name shown as empty.
     * Without that list it shows a name line and a type line, where classType 0 reads as formal
     * and any other value as trial. Confirming joins with the same classId and ran.
     */
    override fun showConfirmClassInfoDialog(classInfo: AddClassResponse, classId: String, ran: String?) {
        val names = ArrayList<String>()
        if (!classInfo.classNameList.isNullOrEmpty()) {
            classInfo.classNameList.forEach { names.add(it.className ?: "") }
        } else {
            names.add("班级名称：" + classInfo.className)
            names.add("班级类型：" + (if (classInfo.classType == 0) "正式班级" else "体验班级"))
        }
        AddClassConfirmDialog.show(childFragmentManager, classInfo.channelName, names,
            object : AddClassConfirmDialog.OnChoiceListener {
                override fun onConfirm() {
                    LoadingDialog.show(childFragmentManager)
                    mPresenter?.scanQRAddClass(sid, classId, ran)
                }

                override fun onCancel() {
                }
            })
    }

    /**
     * Loads the newly joined class and refreshes the class list; onActivityResult also calls this
     * for a class chosen by typed id.
     */
    override fun addClassSuccess(classId: String?) {
        mPresenter?.getUserClass(classId, sid)
        mPresenter?.getUserAllClass(sid)
    }

    override fun showMessage(message: String) {
        LoadingDialog.dismiss(childFragmentManager)
        showToast(message)
    }

    override fun showUpgradeDialog(bean: VersionBean) {
        // The dialog can be dismissed only when the upgrade is not forced.
        VersionUpgradeDialog.show(parentFragmentManager, !bean.isForceUpgrade, bean)
    }

    override fun showAppNoticeDialog(dialogContent: DialogContent) {
        AppNoticeDialog.show(parentFragmentManager, dialogContent, isNewOrOldInterface)
    }

    override fun showExpireBookDialog(list: List<ExpireBook>) {
        // When the fragment is not resumed the list is dropped, not shown later.
        if (isResumed) {
            ExpireBookDialog.show(parentFragmentManager, list)
        }
    }

    override fun goToAddPassword() {
        val c = mContext ?: return
        // Opens the add-password screen after 800 ms only if preferences show no password added
        // for this uid; nothing happens while the view is absent.
        if (!SettingPreferencesHelper.getInstance(c).getIsAddPassword(user.getUID())) {
            view?.postDelayed({ ARouterLaunch.toAddPwdActivity() }, 800)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any result other than RESULT_OK is ignored.
        if (resultCode != Activity.RESULT_OK) return
        when (requestCode) {
            RC_ADD_GRADE -> {
                // Without a classId extra nothing happens; otherwise the same reload as a joined
                // class runs.
                val id = data?.getStringExtra("classId") ?: return
                LoadingDialog.show(childFragmentManager)
                addClassSuccess(id)
            }
            RC_ADD_GRADE_SCAN_QR -> {
                // The scan text is parsed as a URI whose query must carry both classId and ran;
                // classId=12&ran=ab gives 12 and ab. Class info is then fetched for the
                // confirmation step.
                val uri = Uri.parse(data?.extras?.getString("qr_scan_result") ?: return)
                val id = uri.getQueryParameter("classId")
                val ran = uri.getQueryParameter("ran")
                if (id == null || ran == null) {
                    showToast("无法获取到班级信息")
                    return
                }
                mPresenter?.getAddClassInfo(sid, id, ran)
            }
        }
    }

    /**
     * Drops the pending public resource runnable and the presenter's subscriptions, so no delayed
     * request or callback runs after destroy.
     */
    override fun onDestroy() {
        super.onDestroy()
        mHandler.removeCallbacks(publicResourceRunnable)
        mPresenter?.unSubscribe()
    }
}
