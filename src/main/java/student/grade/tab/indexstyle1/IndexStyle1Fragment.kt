/*
 * Runs the student home tab: initData creates the presenter and fires parallel requests for
 * student info, all classes, the current class, banners and quick entries, then posts a delayed
 * public-resource and version check. The presenter answers through the TabIndexStyle1View
 * callbacks. Of these, showUserClassInfo and loadIndexStyle1LearnCard pick one of four layouts
 * (task pager, unlock-book stub, no-class stub, course-preview stub) and record the choice in
 * isLockStatus. The fields classId, bookId, levelId, isQimengCourse, isNewOrOldInterface and
 * isLockClassName are written by class answers, the class picker and activity results, and read by
 * the quick-entry buttons and stubs. A local broadcast raises a flag that makes the next onResume
 * reload class data.
 */
package student.grade.tab.indexstyle1

import android.Manifest
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.view.isVisible
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout

import google.zxing.activity.CaptureActivity

import kotlinx.android.synthetic.main.sg_fragment_tab_index_style1.*

import lib.common.base.v2.mvp.BaseViewFragment
import lib.common.bean.channel.ChannelProperties
import lib.common.imageloader.ImageLoader
import lib.common.net.ApiException
import lib.common.utils.DensityUtil
import lib.common.views.LoadingStatusView
import lib.common.views.dialogs.LoadingDialog
import lib.student.arouter.ARouterLaunch
import lib.student.assister.GuideStyle1Popup
import lib.student.base.BaseStudentApplication
import lib.student.beans.DialogContent
import lib.student.beans.IndexStyle1LearnCard
import lib.student.beans.IndexStyle1LearnTaskList
import lib.student.beans.PublicResourceResponse
import lib.student.beans.upgrade.VersionBean
import lib.student.beans.user.UserInfoBean
import lib.student.control.StudentPreferences
import lib.student.dialog.AddClassConfirmDialog
import lib.student.dialog.grade.UnlockBookDialog
import lib.student.dialog.upgrade.VersionUpgradeDialog
import lib.student.preferences.SettingPreferencesHelper
import lib.student.utils.BannerIntentUntil
import lib.student.utils.GuideUtil
import lib.voice.VoiceScoreTool

import pub.devrel.easypermissions.EasyPermissions

import student.grade.R
import student.grade.activities.ActivitySchool
import student.grade.activities.AddGradeActivity
import student.grade.adapters.IndexStyle1ButtonAdapter
import student.grade.beans.AddClassResponse
import student.grade.beans.GradeBean
import student.grade.service.ReportService
import student.grade.tab.index.ExpireBook
import student.grade.tab.index.dialog.AppNoticeDialog
import student.grade.tab.index.dialog.ExpireBookDialog
import student.grade.tab.indexstyle1.dialog.IndexSelectClassDialog
import student.lesson.beans.BannerBean
import student.lesson.beans.BannerListBean
import student.lesson.beans.IconBean
import student.lesson.beans.ImageTitleBean
import student.lesson.beans.IndexStyle1QuickEntryList
import student.lesson.utils.ImageSlideshow
import student.lesson.utils.ScreenUtils
import student.lesson.v2.live.index.LiveIndexActivity
import student.user.audioedit.util.ToastUtil

import util.ClassUtil

@Route(path = "/v3/main/tab/indexstyle1")
class IndexStyle1Fragment : BaseViewFragment(),TabIndexStyle1View{


    /**
     * Becomes true when showUserClassInfo or loadQuickEntrySuccess finishes. onResume repeats the
     * whole load through onClick only while this is still false after the presenter had to be
     * rebound.
     */
    private var loadDataSuccess = false  //是否已经读取到数据

    /**
     * Taken from the task list or the picked class. It is saved to preferences and passed to
     * course detail screens, the pager adapter and the notice dialog.
     */
    private var isNewOrOldInterface:Int = 0  //新旧界面标识

    /**
     * Created in initBanner. It carries the delayed studentInfoRunnable and is cleared, together
     * with that callback, in onDestroy.
     */
    private var mHandler: MHandler? = null

    /**
     * Created only in initBanner, so every mPresenter?. call made before initData runs is silently
     * skipped.
     */
    private var mPresenter: TabIndexStyle1Presenter? = null

    /**
     * The three stub views start null and are inflated once from their ViewStubs on first use.
     * After that they are only shown or hidden, so each inflate method must hide the other two.
     */
    private var noClassView: View? = null //未加入班级布局

    private var noCurseView: View? = null  //课程预览布局

    private var unLockBookView: View? = null  //教材未解锁布局

    /**
     * Written by showUserClassInfo, the class picker and the manual add-class result. It is read
     * by the voice search route and by the non-quick unlockBook request.
     */
    private var classId:String ? = null //接口获得

    private var className:String ? = null //接口获得

    /**
     * bookId and levelId are the current class's book. Self study, the preview image, the
     * experience button and the non-quick unlock all use them.
     */
    private var bookId: Int = 0  //接口获得

    private var levelId: Int = 0

    /**
     * A value of 1 sends self study and the preview image to the enlighten theme screen instead of
     * course detail.
     */
    private var isQimengCourse: Int = 0

    /**
     * lateinit: assigned in initBanner, then refreshed on every onResume and in
     * getCurrentPosition. Touching it before initData throws.
     */
    lateinit var user: StudentPreferences

    /**
     * The flattened picker rows built by showUserAllClass: one unit header row per book level,
     * followed by that level's class rows.
     */
    private var classList: List<SelectClassData>? = null

    /**
     * Index of the current class within classList, falling back to 0 when nothing matches. It is
     * given to the picker dialog and updated when a row is picked.
     */
    private var selectClassPosition = -1

    /**
     * Copied from user.userId on every onResume. Unlock requests are skipped while it is null.
     */
    private var sid: String? = null //用户id

    /**
     * Remembers whether ll_class is currently shifted down, so each slide animation starts only
     * once per threshold crossing.
     */
    var isMoveTAG: Boolean = false

    /**
     * Written by inflateNoClassView (0), inflateUnLockBookView (1), initViewPagerView (2) and
     * inflateNoCurseView (its isLock argument: 2 from the task answer, 3 from the picker). Quick
     * entry button 10 reads it.
     */
    private var isLockStatus: Int = 0   // 0 未加入班级 1 教材未解锁 2、3 可进入自主学习

    companion object {
        /**
         * Request codes matched in onActivityResult. The scan code is also used as the camera
         * permission request code.
         */
        const val RC_ADD_GRADE = 256
        const val RC_ADD_GRADE_SCAN_QR = 257
    }

    /**
     * Raised by the local broadcast. onResume reloads and clears it only when the stored class id
     * is non-null; otherwise it stays set for a later resume.
     */
    private var needRefreshWhenAddNewGrade = false
    private var gradeReceiver: BroadcastReceiver? = null

    private lateinit var buttonItemClickListener: OnItemClickListener
    /**
     * Registers only when mContext exists. The receiver is kept in gradeReceiver so onDestroy can
     * unregister the same instance.
     */
    private fun initAddGradeReceiver() {
        gradeReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                needRefreshWhenAddNewGrade = true;
            }
        }
        mContext?.let {
            LocalBroadcastManager.getInstance(it).registerReceiver(gradeReceiver!!, IntentFilter("com.quxue.newtalk.student.add.grade"))
        }
    }


    override fun getLayoutId(): Int {
        return R.layout.sg_fragment_tab_index_style1
    }

    /**
     * Data loading starts here rather than in initView, since initBanner needs the presenter and
     * the user preferences.
     */
    override fun initData() {
        initBanner()
    }

    override fun initView() {
        // The loading state stays up until a stub layout, the quick-entry answer or a failure
        // status replaces it.
        loading_view_indexstyle1.setStatusType(LoadingStatusView.NETWORK_LOADING)

        initAddGradeReceiver()

    }


    override fun initListener() {
        super.initListener()
        /**
         * 选择班级
         */
        ll_class.setOnClickListener {
            // Passing true makes showUserAllClass open the picker as soon as the list arrives.
            mPresenter?.getAllClassData(user.userId, true)
        }
        img_style1_channel_icon.setOnClickListener {
            startActivity(Intent(mContext,ActivitySchool::class.java))
        }
        // A tap on the loading view (for example after a failure status) reaches onClick, which
        // repeats the load.
        loading_view_indexstyle1.setOnClickListener(this)

        //初始化button监听
        initBannerListeners()
    }


    /**
     * user must be assigned first because every request below takes user.userId. getUserClass is
     * sent with the literal "0" as class id.
     */
    private fun initBanner() {
        user = BaseStudentApplication.getAppContext().user
        mPresenter = TabIndexStyle1Presenter(this)
        mHandler = MHandler(this)
        mPresenter?.let {
            it.getStudentInfo(user.userId)
            it.getAllClassData(user.userId)
            it.getUserClass("0", user.userId)
            it.getBanner()
            //首页快速入口
            it.loadQuickEntry(user.userId)
            // Public resources and the version check are sent 5000 ms after the first batch of
            // requests. A retry in onClick posts the same runnable with no delay.
            mHandler?.postDelayed(studentInfoRunnable, 5000)
        }
    }

    /**
     * The listener maps the tapped entry's btnId to a destination. Ids outside 1..11 fall through
     * and do nothing, and taps from any adapter other than IndexStyle1ButtonAdapter are ignored.
     */
    private fun initBannerListeners() {
        //button的监听
        buttonItemClickListener = OnItemClickListener { adapter, view, position ->
            adapter?.let {
                if (adapter is IndexStyle1ButtonAdapter) {
                    val itemData = adapter.getItem(position)
                    when (itemData.btnId) {
                        /**
                         * 跳转打卡,"手机签到"
                         */
                        1 -> {
                            ARouterLaunch.toUserSignActivity()
                        }
                        /**
                         * 跳转同步
                         */
                        2 -> {
                            ARouterLaunch.toSyncBookActivity(itemData.name)
                        }
                        /**
                         * 配音
                         */
                        3 -> {
                            ARouterLaunch.toDubListActivity()
                        }
                        /**
                         * 期中期末,"期中期末"
                         */
                        4 -> {
                            ARouterLaunch.toMiddleExamActivity(itemData.name)
                        }
                        /**
                         * 每日推荐,"每日推荐"
                         */
                        5 -> {
                            // typeId picks video or web page; the whole item supplies the ids and
                            // url.
                            everyDayRecommend(itemData.typeId, itemData)
                        }
                        /**
                         * 语音搜听,"语音搜听"
                         */
                        6 -> {
                            ARouter.getInstance().build("/found/ears/detail/service")
                                    .withString("classId", classId)
                                    .navigation()
                        }
                        /**
                         * 视频直播
                         */
                        7 -> {
                            startActivity(LiveIndexActivity.createIntent(mContext))
                        }
                        /**
                         * 错题整理
                         */
                        8 -> {
                            ARouterLaunch.toCorrectBookActivity(user.classBookId)
                        }
                        /**
                             * 课程,"练习册"
                             */
                        9 -> {
                            // isLock 0 opens the course titled "bookName-levelName". A value of 1
                            // opens the unlock dialog in quick mode, using this entry's own book
                            // and level ids. Any other value is ignored.
                            if (itemData.isLock() == 0) {
                                val bookName = itemData.bookName + "-" + itemData.levelName
                                ARouterLaunch.toMyCourseDetailActivity(itemData.bookId, itemData.levelId, isNewOrOldInterface, bookName)
                            } else if (itemData.isLock() == 1) {
                                showUnlockBookDialog(true, itemData.bookId, itemData.levelId)
                            }
                        }
                        /**
                         * 自主学习
                         */
                        10 -> {
                            // Example: with the no-class stub shown, the button only toasts; with
                            // the unlock stub it asks to unlock; after the pager (2) or the picker
                            // preview (3) it opens self study.
                            when (isLockStatus) {
                                0 -> {
                                    ToastUtil.showToast("请先加入班级")
                                }
                                1 -> {
                                    ToastUtil.showToast("请先解锁教材")
                                }
                                3, 2 -> {
                                    toSelfStudy()
                                }
                            }
                        }
                        /**
                         * 视频列表
                         */
                        11 -> {
                            ARouterLaunch.toBookLiveVideoIndexActivity()
                        }
                    }
                }
            }
        }
    }

    /**
     * Uses the fragment's current bookId, levelId and isLockClassName. These come from the last
     * class answer or picker choice, not from the tapped entry.
     */
    private fun toSelfStudy() {
        if (isQimengCourse == 1) {
            ARouterLaunch.toEnlightenThemeActivity(bookId, levelId)
        } else {
            ARouterLaunch.toMyCourseDetailActivity(bookId, levelId, isNewOrOldInterface, isLockClassName)
        }
    }

    /**
     * 每日推荐
     * @param typeId 1为视频，2为网页
     * @param itemData 后台数据
     */
    private fun everyDayRecommend(typeId: Int, itemData: IconBean?) {
        // These defaults stay in place when itemData is null, so a video request would then
        // navigate with both ids 0.
        var textUrl: String? = null
        var img_id: Int = 0
        var itemTypeId: Int = 0
        var imgText: String? = null
        itemData?.let { it ->
            itemTypeId = itemData.typeId
            img_id = itemData.dubId
            textUrl = itemData.url
            imgText = itemData.name
        }
        // typeId 1 opens the dub video, 2 opens the web route with the url under "ENTER_TEXT" and
        // the name as title. Any other value does nothing.
        when (typeId) {
            1 -> {
                //"视频"
                ARouterLaunch.toDubVideoDetailActivity(img_id, itemTypeId)
            }
            2 -> {
                val bundle = Bundle()
                bundle.putString("ENTER_TEXT", textUrl)
                bundle.putString("title", imgText)
                ARouter.getInstance().build("/grade/found/web/a").with(bundle).navigation()

            }
        }
    }


    /**
     * 显示班级,课本信息
     * */
    override fun showUserAllClass(classList: List<ClassList>, isSelectDialog: Boolean) {
        // Example: two levels holding 2 and 1 classes produce 5 rows: header, class, class,
        // header, class. Class rows copy the level's grammar, exclusive-resource, enlighten and
        // interface flags.
        val selectClassList: MutableList<SelectClassData> = mutableListOf()
        for (i in classList) {
            selectClassList.add(SelectClassData(i.bookId, i.levelId, i.level, SelectClassData.LAYOUT_TYPE_UNIT))
            for (j in i.classes) {
                selectClassList.add(SelectClassData(i.bookId, i.levelId, i.level, SelectClassData.LAYOUT_TYPE_CLASS,
                        j.classId, j.className, i.isEaxmGrammar, i.isExclusiveResources,
                        i.isQimengCourse(), i.isNewOrOldInterface()))
            }
        }
        this.classList = selectClassList
        // The position is refreshed on every answer, even when no dialog is opened, so a later
        // picker tap starts on the right row.
        selectClassPosition = getCurrentPosition(selectClassList)
        if (isSelectDialog) {  //点击切换，直接弹出dialog
            // classList here is the non-null parameter, so the picker opens on every answer
            // requested with isSelectDialog true.
            classList?.let { showSelectClassDialog(this.classList) }
        }
    }


    //获取当前班级的下标
    private fun getCurrentPosition(classList: List<SelectClassData>): Int {
        val user = BaseStudentApplication.getAppContext().user
        this.user = user
        val classId = user.classId
        val classLevelId = user.classLevelId

        val count = classList.size
        for (position in 0 until count) {
            // Example: stored classId "15" with classLevelId 3 matches the first row whose classId
            // prints as "15" and whose levelId is 3.
            if (TextUtils.equals(classId, classList[position].classId.toString()) && classLevelId == classList[position].levelId) {
                return position
            }
        }
        return 0
    }

    /**
     * 显示班级课程信息
     */
    override fun showUserClassInfo(classInfo: GradeBean) {

        // The code below touches the fragment's views, so answers arriving after detach are
        // dropped.
        if (isDetached) {
            return
        }
        bookId = classInfo.classBookId
        levelId = classInfo.classLevelId
        classId = classInfo.classId
        className = classInfo.className

        var show_status: Int = 0  //结果
        // Example: bookId 1 with levelId 14 turns child scoring off. bookId 1 with levelId 12, or
        // bookId 2 at any level, turns it on.
        VoiceScoreTool.getInstance().isUseChildCoreType = !(bookId == 1 && levelId in 13..16)  //bookId为1且levelId在13..16时不使用儿童评分

        val classid = classInfo.classId
        //渠道Logo
        val channelInfo = classInfo.channelInfo
        // The synthetic view can be null when the layout is gone, so the logo load is guarded.
        if (img_style1_channel_icon != null) {
            ImageLoader.loadImage(mContext,img_style1_channel_icon,channelInfo?.channelNewLogo)
        }
        // Stored as "bookName-levelName" for self study, which passes it to course detail as the
        // title.
        isLockClassName = classInfo.bookName+"-"+classInfo.levelName
        // With a class and an unlocked book, the task list is requested and the pager is built
        // later in loadIndexStyle1LearnCard. With a locked book, the unlock stub is shown at once.
        // Without a class, the no-class stub is shown.
        if (ClassUtil.hasClass(classid)) {
            if (classInfo.haveLockBook) {
                //今日任务,有权限
                mPresenter?.getIndexStyle1TaskList(user.userId, classid)
            } else {
                //未解锁教材，隐藏tablayout,viewpager
                inflateUnLockBookView(classInfo.levelImg)
                show_status = 1
            }
            val bookClassName = classInfo.className + " "+ classInfo.bookName + "-" + classInfo.levelName
            val builder = SpannableString(bookClassName)
            val bigSize = DensityUtil.sp2px(this.activity!!, 18f)
            // Example: className "A1" with book "B-L" gives "A1 B-L". Characters 0..2 are drawn at
            // 18sp, and 2..6, including the separating space, at 15sp.
            builder.setSpan(AbsoluteSizeSpan(bigSize), 0, classInfo.className.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            val smallSize = DensityUtil.sp2px(this.activity!!, 15f)
            builder.setSpan(AbsoluteSizeSpan(smallSize), classInfo.className.length, bookClassName.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv_className.text = builder
        } else {
            //未加入班级
            inflateNoClassView()
            show_status = 1
        }
        // The loading view and dialog are hidden here only when a stub was shown. On the task-list
        // path, loadIndexStyle1LearnCard or its failure callback dismisses the dialog.
        if (show_status != 0) {
            //隐藏加载框
            loading_view_indexstyle1.setStatusType(LoadingStatusView.HIDE_LAYOUT)
            LoadingDialog.dismiss(childFragmentManager)
        }
        // Set even on the task-list path, before that request has returned.
        loadDataSuccess = true

    }


    /*class 相关信息存储*/
    override fun cacheClassChannelInfo(result: GradeBean) {
        val c = mContext ?: return
        val studentPrefertences = StudentPreferences(c)
        studentPrefertences.classId = (result.classId)
        studentPrefertences.classBookId = (result.classBookId)
        studentPrefertences.classLevelId = (result.classLevelId)
        studentPrefertences.classType = (result.classType)
        studentPrefertences.setClaseeStatus(result.completedClassStatus)
        studentPrefertences.className = (result.className)
        // The lock flag is true only when unlockLevel equals 1; the raw value is saved as well.
        studentPrefertences.setLockLevelStatus(result.unlockLevel == 1)
        studentPrefertences.classBookName = result.bookName + " " + result.levelName
        studentPrefertences.setClass_UnlockLevel(result.unlockLevel)

        val channelInfo = result.channelInfo
        channelInfo?.let {
            //学校Logo
            studentPrefertences.schoolLogo  = channelInfo.channelNewLogo
            //学校名称
            studentPrefertences.schoolName  = channelInfo.channelName
            //学校地址
            studentPrefertences.schoolAdd   = channelInfo.channelAddress
            //学校电话
            studentPrefertences.schoolPhone = channelInfo.channelPhone
            //机构Logo
            studentPrefertences.jiGouLogo   = channelInfo.backgroundPic
            // The channel flag is stored both process-wide and in preferences. It is true only for
            // the string "1".
            ChannelProperties.setSuZhouXDFChannel(channelInfo.isSuZhouXDFChannel == "1")
            studentPrefertences.setIsSuZhouXDFChannel(channelInfo.isSuZhouXDFChannel == "1")
        }

    }

    /*课程名称*/
    private var isLockClassName: String = ""

    /**
     * A quick unlock only reloads the quick entries, because button 9's lock state comes from
     * them. A class unlock reloads the class and the class list, so showUserClassInfo redraws the
     * layout.
     */
    override fun unlockSuccess(isQuickly: Boolean) {
        UnlockBookDialog.dismiss(childFragmentManager)
        if (isQuickly) {
            mPresenter?.loadQuickEntry(user.userId)
        } else {
            //重新获取已加入班级信息，刷新界面
            mPresenter?.getUserClass(classId, sid)
            mPresenter?.getAllClassData(user.userId)
        }
    }

    override fun unlockFailed(ex: ApiException) {
        showToast(ex.message ?: "解锁教材失败")
    }

    /**
     * 显示最新课程列表详情,如果为空,显示未开通课程布局
     */
    override fun loadIndexStyle1LearnCard(result: IndexStyle1LearnTaskList) {
        val list = result.flowcards
        isNewOrOldInterface = result.isNewOrOldInterface
        isQimengCourse = result.isQimengCourse
        //保存是否是新界面
        user.saveIsNewOrOldInterface(isNewOrOldInterface)
        //设置数据
        if (!(list.isNullOrEmpty())) {
            initViewPagerView(list, result.isQimengCourse, isNewOrOldInterface)
        } else {
            //课程预览
            inflateNoCurseView(result.isQimengCourse, isNewOrOldInterface, isLockClassName,2)
        }
        LoadingDialog.dismiss(childFragmentManager)
    }

    /**
     * 显示选择班级弹框
     */
    private fun showSelectClassDialog(classList: List<SelectClassData>?) {
        classList?.let {
            selectClassPosition = getCurrentPosition(it)
        }
        val mDialog = childFragmentManager.findFragmentByTag("selectClass")
                as IndexSelectClassDialog? ?: IndexSelectClassDialog.newInstance(selectClassPosition)
        mDialog.setOnSelectedListener(object : IndexSelectClassDialog.OnBookSelectedListener {
            override fun onSelected(classDetail: SelectClassData, position: Int) {
                // The choice is written to the fields and to preferences before reloading.
                // getCurrentPosition and self study therefore see the new class even if the reload
                // fails.
                classId = classDetail.classId.toString()
                levelId = classDetail.levelId
                bookId = classDetail.bookId
                user?.run {
                    setClassId(this@IndexStyle1Fragment.classId!!)
                    setClassBookId(this@IndexStyle1Fragment.bookId)
                    setClassLevelId(this@IndexStyle1Fragment.levelId)
                    setClassName(classDetail.className!!)
                }
                isQimengCourse = classDetail.isQimengCourse
                isNewOrOldInterface = classDetail.isNewOrOldInterface
                user.saveIsNewOrOldInterface(isNewOrOldInterface)
                // A real class shows the loading dialog and reloads through getUserClass, whose
                // answer redraws the screen. Otherwise the preview stub is shown with lock status
                // 3, and the class name serves as both title and course name.
                if (ClassUtil.hasClass(classId)) {
                    LoadingDialog.show(childFragmentManager)
                    mPresenter?.getUserClass(classId, sid)
                } else {
                    inflateNoCurseView(classDetail.isQimengCourse, isNewOrOldInterface, classDetail.className,3)
                    tv_className.text = classDetail.className
                    isLockClassName = classDetail.className
                }
                selectClassPosition = position
            }
        })
        // Data is set and the dialog shown only when it is not already added, so repeated taps
        // while it is open do not stack a second copy.
        if (!mDialog.isAdded) {
            classList?.let { mDialog.setData(it) }
            mDialog.show(childFragmentManager, "selectClass")
        }

    }

    /**
     * An empty banner list hides the gallery. Otherwise each banner becomes an ImageTitleBean
     * carrying its image and title, with fixed dot size, spacing and a 4000 delay.
     */
    override fun updateBanner(banner: BannerListBean) {
        if (banner.bannerList.size > 0) {
            is_gallery.visibility = View.VISIBLE
            val list = mutableListOf<ImageTitleBean>()
            for (i in 0 until banner.bannerList.size) {
                val mbanner: BannerBean = banner.bannerList[i]
                val bean = ImageTitleBean()
                bean.run {
                    imageUrl = mbanner.bannerImg
                    title = mbanner.bannerTitle
                }
                list.add(bean)
            }
            is_gallery.imageTitleBeanList = list
            is_gallery.dotSpace = 20
            is_gallery.dotSize = 20
            is_gallery.delay = 4000
            // Web banners pass their title and url in the map. Other banners parse bannerUrl as a
            // book id, for example "123" gives 123 and "abc" gives 0. The stored interface flag is
            // always included.
            is_gallery!!.setOnItemClickListener(object : ImageSlideshow.OnItemClickListener {
                override fun onItemClick(view: View, position: Int) {
                    val mbanner = banner.bannerList[position]
                    val isWeb = mbanner.isWeb
                    val map = mutableMapOf<String, String>()
                    map["isNewOrOldInterface"] = user.isNewOrOldInterface.toString()
                    var bookID: Int = 0
                    if (isWeb) {
                        map["title"] = mbanner.bannerTitle
                        map["url"] = mbanner.bannerUrl
                    } else {
                        try {
                            bookID = mbanner.bannerUrl.toInt()
                        } catch (e: NumberFormatException) {
                            bookID = 0
                        }
                    }
                    BannerIntentUntil.startActivity(requireContext(), mbanner.isWeb, bookID, map)
                }
            })
            if (banner.bannerList.isNotEmpty())
                is_gallery.commit()
        } else {
            is_gallery.visibility = View.GONE
        }
    }



    /**
     * When quickEntry is null the buttons are left untouched, but the loading view is still hidden
     * and the screen counts as loaded.
     */
    override fun loadQuickEntrySuccess(result: IndexStyle1QuickEntryList) {
        result.quickEntry?.let { list ->
            val buttonAdapter = IndexStyle1ButtonAdapter(list)

            buttonAdapter.setOnItemClickListener(buttonItemClickListener)

            val layoutManager: RecyclerView.LayoutManager
            // Example: 4 or fewer entries sit in a fixed 4-column grid. 5 or more entries scroll
            // horizontally, and only then does the indicator have pages to show.
            if (list.size <= 4) {
                layoutManager = GridLayoutManager(activity, 4)
            } else {
                layoutManager = LinearLayoutManager(activity)
                layoutManager.orientation = LinearLayoutManager.HORIZONTAL
            }
            recycler_view_button_indexstyle1.layoutManager = layoutManager
            recycler_view_button_indexstyle1.adapter = buttonAdapter
            // The indicator is hidden only when both tablet checks are true; every other device
            // gets the page indicator.
            if (ScreenUtils.isPad && ScreenUtils.isGooglePad) {
                //平板不需要indicator
                indicator.visibility = View.GONE
            } else {
                // Posted so the RecyclerView and its first child have been laid out and report
                // real widths.
                recycler_view_button_indexstyle1.post {
                    view ?: return@post // the tab was left before this ran
                    indicator.visibility = View.VISIBLE
                    val ereryScreenWidth = recycler_view_button_indexstyle1.width
                    val firstItem = recycler_view_button_indexstyle1.getChildAt(0) ?: return@post
                    val firstItemWith = firstItem.width
                    // Integer count of entries visible at once. Example: a width of 1080 with
                    // 270-wide items gives 4, so 9 entries make the indicator span several
                    // screens.
                    val max = ereryScreenWidth / firstItemWith
                    indicator.setIndicator(list.size, max)
                    indicator.onPageSelected(0)
                    recycler_view_button_indexstyle1.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                            // Each scroll step passes the recycler and the screen width captured
                            // when the post ran.
                            indicator.onSrolled(recyclerView, ereryScreenWidth)
                            super.onScrolled(recyclerView, dx, dy)
                        }
                    })
                }
            }
        }
        loading_view_indexstyle1.setStatusType(LoadingStatusView.HIDE_LAYOUT)
        loadDataSuccess = true
    }




    override fun showUpgradeDialog(bean: VersionBean) {
        VersionUpgradeDialog.show(parentFragmentManager, !bean.isForceUpgrade, bean)
    }

    /**
     * The failure is shown on the loading view. A tap on it retries the load through onClick.
     */
    override fun loadUserClassFailed(ex:ApiException) {
        LoadingDialog.dismiss(childFragmentManager)
        loading_view_indexstyle1.setApiExceptionStatus(ex)
    }

    /**
     * 公共资源：录音地址、日志上传
     */
    override fun loadPublicResourceSuccess(result: PublicResourceResponse) {
        val aiRadioUrlDesc = result.aiRadioUrlDesc
        user?.let {
            it.setRaido_One(aiRadioUrlDesc.getRadio_1())
            it.setRaido_Two(aiRadioUrlDesc.getRadio_2())
            it.setRaido_Seven(aiRadioUrlDesc.getRadio_7())
            it.setRaido_Eight(aiRadioUrlDesc.getRadio_8())
            it.setRaido_Nine(aiRadioUrlDesc.getRadio_9())
            it.setRaido_Ten(aiRadioUrlDesc.getRadio_10())
        }
        if (result.getComeOueThree() == 0) {
            user?.setCOMEON(3)
        } else {
            user?.setCOMEON(result.getComeOueThree())
        }

        mPresenter?.uploadLanvatiaCount()

        if (result.isUploadLog()) {
            val androidUploadFileSize = result.getAndroidUploadFileSize()
            val lanvatiaUploadFileSize = result.getLanvatiaUploadFileSize()
            // mContext is checked by ?. before the !! inside the same call, so the intent is built
            // only when a context exists.
            mContext?.startService(ReportService.createIntent(mContext!!, androidUploadFileSize.toString(), lanvatiaUploadFileSize.toString()))
        }
    }

    /**
     * 缓存用户信息
     */
    override fun showStudentInfo(info: UserInfoBean) {
        //  将info的信息保存在本地
        user?.let {
            it.setMessageCount(info.messageCount)
            it.setUID(info.uid)
            it.setUserAvatar(info.userIcon)
            it.setUserName(info.userName)
            it.setUesr_name(info.userName)
            it.setTestStatuse(info.testStatus)
        }

        mPresenter?.getPopContent(sid, info.uid, info.isSetPassword)
        mPresenter?.getExpireBook(sid)
    }



    override fun showAppNoticeDialog(dialogContent: DialogContent) {
        AppNoticeDialog.show(parentFragmentManager, dialogContent, isNewOrOldInterface)
    }


    /**
     * 扫描班级二维码,弹出Dialog,加入班级
     */
    override fun showConfirmClassInfoDialog(classInfo: AddClassResponse, classId: String, ran: String) {
        val classNameSet = mutableListOf<String>()
        if (!(classInfo.classNameList.isNullOrEmpty())) {
            val count = classInfo.classNameList.size
            for (i in 0 until count) {
                // Null class names become empty lines, so the dialog gets one line per list entry.
                classNameSet.add(classInfo.classNameList.get(i).className ?: "")
            }
        } else {
            classNameSet.add("班级名称：" + classInfo.className)
            classNameSet.add("班级类型：" + (if (classInfo.classType == 0) "正式班级" else "体验班级"))
        }
        AddClassConfirmDialog.show(childFragmentManager, classInfo.channelName, ArrayList(classNameSet),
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
     *  通过ClassId获取该班级信息,刷新主界面
     */
    override fun addClassSuccess(classId: String) {
        // 获取该班级相关信息
        mPresenter?.getUserClass(classId, sid)
    }


    /**
     * 显示提示信息
     * @param message 提示信息
     */
    override fun showMessage(message: String?) {
        LoadingDialog.dismiss(childFragmentManager)
        message?.also {
            showToast(message)
        }

    }

    //跳转密码设置
    override fun goToAddPassword() {
        val context = mContext
        if (context != null) {
            val pref = SettingPreferencesHelper.getInstance(context)
            if (!pref.getIsAddPassword(user.uid)) {
                view?.postDelayed({
                    ARouterLaunch.toAddPwdActivity()
                }, 800)
            }
        }

    }

    /**
     * Expiring books are shown only while the fragment is resumed; an answer that arrives at any
     * other time is dropped.
     */
    override fun showExpireBookDialog(list: List<ExpireBook>) {
        if (isResumed) {
            ExpireBookDialog.show(parentFragmentManager, list)
        }
    }


    /**
     * Built with the fragment. It is posted 5000 ms after the first load and with 0 delay on
     * retry, and onDestroy removes it so it does not run afterwards.
     */
    private val studentInfoRunnable = object : Runnable {
        override fun run() {
            mPresenter?.getPublicResource(user.userId, user.classId)
            mPresenter?.checkVersion()
        }
    }

    /**
     * User and sid are refreshed on every resume. A presenter marked destroyed is rebound to this
     * view, and the load is retried only if nothing had loaded yet.
     */
    override fun onResume() {
        super.onResume()
        user = BaseStudentApplication.getAppContext().user
        sid = user.userId
        mPresenter?.let {
            if (it.isDestroy) {
                it.rebind(this)
                if (!loadDataSuccess) {
                    loading_view_indexstyle1.setStatusType(LoadingStatusView.NETWORK_LOADING)
                    onClick(loading_view_indexstyle1)
                }
            }
        }

        // Reloads the class and the class list only when the broadcast arrived and the stored
        // class id is non-null.
        if (needRefreshWhenAddNewGrade) {
            user?.let { user ->
                user.classId?.let { classId ->
                    mPresenter?.getUserClass(classId, user.userId)
                    mPresenter?.getAllClassData(user.userId)
                    needRefreshWhenAddNewGrade = false
                }

            }

        }
    }

    /**
     * Ignored without a context, and only the loading view id is handled. It repeats initBanner's
     * requests, except student info, using the stored class id, and runs the delayed runnable at
     * once.
     */
    override fun onClick(v: View?) {
        mContext ?: return
        when (v?.id) {
            R.id.loading_view_indexstyle1 -> {
                mPresenter?.let {
                    it.getAllClassData(user.userId)
                    it.getUserClass(user.classId, user.userId)
                    it.getBanner()
                    //首页快速入口
                    it.loadQuickEntry(user.userId)
                    mHandler?.postDelayed(studentInfoRunnable, 0)
                }

            }

        }
    }

    /**
     * Failures reported through the two loadDataFailed overloads leave the screen unchanged.
     */
    override fun loadDataFailed(ex: ApiException) {
    }

    override fun loadIndexStyle1LearnCardFailed(ex: ApiException) {
        LoadingDialog.dismiss(childFragmentManager)
        loading_view_indexstyle1.setApiExceptionStatus(ex)
    }

    override fun loadDataFailed(message: String) {

    }

    override fun onDestroy() {
        super.onDestroy()
        // The receiver is unregistered only when a context is still available, and the field is
        // nulled so it is never unregistered twice.
        if (gradeReceiver != null) {
            val context = mContext ?: return
            LocalBroadcastManager.getInstance(context).unregisterReceiver(gradeReceiver!!)
            gradeReceiver = null
        }
        mHandler?.removeCallbacks(studentInfoRunnable)
        mHandler = null
        if(is_gallery!=null){
            is_gallery.releaseResource()
        }
    }


    /**
     * Switches to the task layout: lock status 2, the guide popup, a scrolling app bar and hidden
     * stubs. It then builds one tab per flow card, binds the pager adapter, links tabs and pages
     * both ways, selects the first tab and wires the app bar motion.
     */
    private fun initViewPagerView(flowCardList: List<IndexStyle1LearnCard>, isQimengCourse: Int, isNewOrOldInterface: Int = 0) {
        isLockStatus = 2
        GuideUtil.showStyle1GradPop(activity,
                coordinator, GuideStyle1Popup.INDEXSTYLE1FRAGMENT, 3)
        setAppBarScroll(true)

        ll_select_class?.visibility = View.VISIBLE
        noCurseView?.isVisible = false
        unLockBookView?.isVisible = false
        noClassView?.isVisible = false

        tab_layout.visibility = View.VISIBLE
        view_pager.visibility = View.VISIBLE
        // Old tabs are removed first so a repeated task answer does not append duplicates.
        if (tab_layout.childCount > 0) {
            tab_layout.removeAllTabs()
        }
        for (i in 0 until flowCardList.size) {
            val tab = tab_layout.newTab()
            val customView = getCustomView(flowCardList[i].cardName)
            tab.customView = customView
            tab_layout.addTab(tab)
        }

        Log.d("tag", "flowCardList=" + flowCardList.size)

        val adapter = IndexStyle1PagerAdapter(this, flowCardList, isQimengCourse, isNewOrOldInterface)

        view_pager.setAdapter(adapter)
        view_pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            // Swiping a page selects the matching tab; onTabSelected below moves the pager for
            // taps.
            override fun onPageSelected(position: Int) {
                tab_layout.getTabAt(position)?.select()
            }

            override fun onPageScrollStateChanged(state: Int) {

            }

        })

        tab_layout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            // Selecting or reselecting a tab gives it the rounded background, and leaving it
            // clears the background.
            override fun onTabReselected(tab: TabLayout.Tab?) {
                tab ?: return@onTabReselected
                setTabBG(tab, true)
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                tab ?: return@onTabUnselected
                setTabBG(tab, false)

            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                tab ?: return@onTabSelected
                setTabBG(tab, true)
                view_pager.currentItem = tab.position
            }

        })
        // Selecting tab 0 applies its background and moves the pager to page 0.
        tab_layout.getTabAt(0)?.select()
        moveViewPagerViewListener()
    }

    /**
     *  viewpager联动效果
     */
    private fun moveViewPagerViewListener() {
        // Posted so ll_select_class has been laid out when its window position is read.
        ll_select_class.post {
            view ?: return@post // the tab was left before this ran; the next class answer sets this up
            val viewLocation = intArrayOf(0, 0)
            val MoveY = DensityUtil.dp2px(activity!!, 15f)
            ll_select_class.getLocationInWindow(viewLocation)
            // App bar touches are also fed to the pager. Returning false lets the app bar keep
            // handling them.
            appBarLayout.setOnTouchListener(object : View.OnTouchListener {
                override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                    view_pager.dispatchTouchEvent(event)
                    return false
                }
            })
            appBarLayout.addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
                override fun onOffsetChanged(layout: AppBarLayout?, i: Int) {
                    // Example: with ll_select_class at y 400, an offset of -420 slides ll_class
                    // down by 15dp over 300 ms, and -380 slides it back.
                    if (Math.abs(i) >= viewLocation[1]) {
                        if (!isMoveTAG) {
                            ll_class.animate().translationY(MoveY.toFloat()).setDuration(300).start()
                            isMoveTAG = true
                        }
                    } else {
                        if (isMoveTAG) {
                            ll_class.animate().translationY(0f).setDuration(300).start()
                            isMoveTAG = false
                        }
                    }
                }
            })
        }
    }

    private fun getCustomView(str: String): View {
        // Inflated without a parent; the tab supplies the container when customView is set.
        val v = LayoutInflater.from(this.activity).inflate(R.layout.tab_layout_index_style1, null, false)
        val title = v.findViewById<TextView>(R.id.tv_title)
        title.text = str
        return v
    }

    private fun setTabBG(tab: TabLayout.Tab, select: Boolean) {
        val customView = tab.customView
        // Only LinearLayout custom views get a background; any other root is left alone.
        if (customView is LinearLayout) {
            if (select) {
                customView.setBackgroundResource(R.drawable.radius_11_radius)
            } else {
                customView.setBackgroundResource(R.color.transparent)
            }
        }
    }


    /**
     * Shows the unlock stub: lock status 1, a fixed app bar, and the tabs, pager and other stubs
     * hidden. The lock button opens the class unlock dialog, which uses the fragment's bookId and
     * levelId.
     */
    private fun inflateUnLockBookView(imgBookCover: String?) {
        isLockStatus = 1
        setAppBarScroll(false)
        noClassView?.isVisible = false
        ll_select_class.visibility = View.VISIBLE
        tab_layout.visibility = View.GONE
        view_pager.visibility = View.GONE
        noCurseView?.isVisible = false
        noClassView?.isVisible = false

        if (unLockBookView == null) {
            // A ViewStub can be inflated only once, so the inflated view is cached and reused on
            // later calls.
            val viewStub = view_stub_unlock_book.inflate()
            unLockBookView = viewStub
        }
        unLockBookView?.let {
            val c = mContext
            val img = it.findViewById<ImageView>(R.id.img_lock_book_pic)
            ImageLoader.loadCornerImage(c, img, imgBookCover, 8f)
            val btnUnLockBook = it.findViewById<ImageView>(R.id.iv_lock_book)
            btnUnLockBook.setOnClickListener {
                showUnlockBookDialog(false)
            }
            it.visibility = View.VISIBLE
        }
    }

    /**
     * Shows the no-class stub: lock status 0, a fixed app bar, and the class selector and pager
     * hidden. It offers scanning a class QR code, typing a class id, or trying the experience
     * course.
     */
    private fun inflateNoClassView() {
        isLockStatus = 0
        setAppBarScroll(false)
        ll_select_class.visibility = View.GONE
        view_pager.visibility = View.GONE
        noCurseView?.isVisible = false
        unLockBookView?.isVisible = false

        if (noClassView == null) {
            val viewStub = view_stub_no_class.inflate()
            noClassView = viewStub
        }
        noClassView?.let {
            it.findViewById<Button>(R.id.btn_scan).setOnClickListener {
                mContext?.let {
                    // Without the camera permission the scan button requests it instead of
                    // opening the scanner.
                    if (EasyPermissions.hasPermissions(it, Manifest.permission.CAMERA)) {
                        // The scan result returns to onActivityResult under RC_ADD_GRADE_SCAN_QR.
                        startActivityForResult(Intent(mContext, CaptureActivity::class.java), RC_ADD_GRADE_SCAN_QR)
                    } else {
                        EasyPermissions.requestPermissions(this@IndexStyle1Fragment, "扫描班级二维码需要相机权限", RC_ADD_GRADE_SCAN_QR, Manifest.permission.CAMERA)
                    }
                }
            }
            it.findViewById<Button>(R.id.btn_input_class_id).setOnClickListener {
                mContext?.let {
                    // A class id typed on that screen returns to onActivityResult under
                    // RC_ADD_GRADE.
                    startActivityForResult(AddGradeActivity.createIntent(it), RC_ADD_GRADE)
                }
            }
            it.findViewById<Button>(R.id.btn_index_sytle1_learn_curse).setOnClickListener {
                // Opens the experience book with the fragment's current bookId and levelId.
                ARouterLaunch.toExperienceBook(bookId,levelId)
            }
            it.visibility = View.VISIBLE
        }
    }

    /**
     * 显示预览课程布局
     */
    private fun inflateNoCurseView(isQimengCourse: Int = 0, isNewOrOldInterface: Int = 0, keBenInfo: String = "", isLock:Int = 0 ) {
        isLockStatus = isLock
        setAppBarScroll(false)
        ll_select_class.visibility = View.VISIBLE
        tab_layout.visibility = View.GONE
        view_pager.visibility = View.GONE
        unLockBookView?.isVisible = false
        noClassView?.isVisible = false
        if (noCurseView == null) {
            val viewStub = view_stub_preview_curse.inflate()
            noCurseView = viewStub
        }
        noCurseView?.let {
            it.findViewById<ImageView>(R.id.iv_preview_curse).setOnClickListener {
                if (isQimengCourse == 1) {
                    ARouterLaunch.toEnlightenThemeActivity(bookId, levelId)
                } else {
                    ARouterLaunch.toMyCourseDetailActivity(bookId, levelId, isNewOrOldInterface, keBenInfo)
                }

            }
            it.visibility = View.VISIBLE
        }
    }

    /**
     * Quick mode unlocks the tapped entry's book and level through unlockBookStyle1. Otherwise
     * unlockBook uses the current class, book and level. Both are skipped when sid is null, and
     * the result comes back through unlockSuccess or unlockFailed.
     */
    private fun showUnlockBookDialog(isQuickly: Boolean, quicklyBookId: Int = 0, quicklyLevelId: Int = 0) {
        UnlockBookDialog.show(childFragmentManager, null, null, object : UnlockBookDialog.OnUnlockBookListener {
            override fun unlock(cardNumber: String, cardPassword: String) {
                if (isQuickly) {
                    sid?.let {
                        mPresenter?.unlockBookStyle1(it, cardNumber, cardPassword, quicklyBookId, quicklyLevelId, isQuickly)
                    }

                } else {
                    sid?.let {
                        mPresenter?.unlockBook(it, classId, cardNumber, cardPassword, bookId, levelId, isQuickly)
                    }

                }
            }

        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK results are handled; cancelled screens change nothing.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                RC_ADD_GRADE -> {
                    val classId = data?.getStringExtra("classId") ?: "0"
                    if (!TextUtils.isEmpty(classId)) {
                        this.classId = classId
                        LoadingDialog.show(childFragmentManager)
                        // The class answer redraws the screen in showUserClassInfo.
                        mPresenter?.getUserClass(classId, sid)
                    }
                }
                RC_ADD_GRADE_SCAN_QR -> {
                    val qr = data?.extras?.getString("qr_scan_result")
                    qr?.let {
                        val uri = Uri.parse(it)
                        // The scanned text is parsed as a URI and needs both query parameters.
                        // Example: "?classId=12&ran=ab" calls getAddClassInfo(sid, "12", "ab"),
                        // whose answer opens showConfirmClassInfoDialog.
                        if (uri.getQueryParameter("ran") == null || uri.getQueryParameter("classId") == null) {
                            showToast("无法获取到班级信息")
                            return
                        }
                        val classId = uri.getQueryParameter("classId") ?: "0"
                        val ran = uri.getQueryParameter("ran") ?: ""
                        mPresenter?.getAddClassInfo(sid, classId, ran)
                    }

                }
            }
        }
    }

    /**
     * Applies to the app bar's first child. The pager layout makes it scroll and exit until
     * collapsed, while the stubs use 0 to keep it fixed. The params are reassigned so the new
     * flags take effect.
     */
    private fun setAppBarScroll(isScroll: Boolean) {
        val appBarLayoutChild = appBarLayout.getChildAt(0)
        var params = appBarLayoutChild.layoutParams
        params = params as AppBarLayout.LayoutParams
        if (isScroll) {
            params.scrollFlags = (AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL or AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED)
        } else {
            params.scrollFlags = 0
        }
        appBarLayoutChild.layoutParams = params
    }


}
