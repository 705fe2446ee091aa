/*
 * Fragment that draws a student's homework home screen and routes taps to other screens. Lifecycle
 * calls ask HomePresenter for data, and each HomeEntente.IView override puts one result on screen.
 * getHomeWorkData fills the two homework rows, the word, sentence and speaking progress, and the
 * course card. It also stores the book and level ids that updateGradeState and the click handlers
 * reuse. getAllUnlock picks which panel is shown and fills bottomstringList, which the book picker
 * later reads. initialized must run before getHomeWorkData, since that callback writes into the
 * lateinit mSkipData.
 */
package student.grade.fragments

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.View

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide

import java.util.ArrayList

import kotlinx.android.synthetic.main.work_home.*

import lib.student.base.BaseStudentApplication
import lib.student.base.mvp.BaseStudentFragment
import lib.student.control.StudentPreferences

import student.grade.R
import student.grade.activities.ActivitySchool
import student.grade.activities.HomeworkDetailActivity
import student.grade.beans.AllUnlockBean
import student.grade.beans.BannerBean
import student.grade.beans.HomeBean
import student.grade.beans.Home_workBean
import student.grade.beans.HomeworkBean
import student.grade.beans.LessonStatusBean
import student.grade.beans.SkipLessonData
import student.grade.beans.UserInfoBean
import student.grade.ententes.HomeEntente
import student.grade.presenters.HomePresenter
import student.grade.utils.SingleOptionsPicker

@Route(path = "/grade/main/w")
class Home_Work : BaseStudentFragment<HomeEntente.IView, HomePresenter>(), HomeEntente.IView, View.OnClickListener {
    private var CLASSID: Int = 0
    /**
     * Created in initialized. getHomeWorkData writes the level and book ids into it as strings, so
     * reading it before initialized throws UninitializedPropertyAccessException.
     */
    private lateinit var mSkipData : SkipLessonData
    /**
     * REQUEST_LEARN and REQUEST_UNLOCK are only compared in onActivityResult to choose which list
     * the presenter reloads.
     */
    private val REQUEST_LEARN = 9
    private val REQUEST_UNLOCK = 8

    /**
     * mType is never reassigned here, so every bundle that carries it under "ENTER_TEXT" sends 1.
     */
    private var mType: Int = 1

    /**
     * REQUEST_ADD is the request code when opening the add-class route. RESULT_ADD is the only
     * result code that makes onActivityResult refresh anything.
     */
    private val REQUEST_ADD = 0x16 //添加回调常量
    private val RESULT_ADD = 0x17

    /**
     * bookId and levelId stay -1 until getHomeWorkData runs, so a click that happens earlier sends
     * -1 in the route bundles.
     */
    private var bookId: Int = -1

    private var levelId: Int = -1

    private var bookName: String = ""

    private var TYPEID = 1
    /**
     * levelId1 and bookId1 hold the last loaded book. 0 means nothing has loaded yet, and
     * updateGradeState then uses the application user's class book.
     */
    private var levelId1: Int = 0

    private var bookId1:Int = 0
    /**
     * homeworklId is the id of the first homework row and homeworklId1 the id of the second. The
     * two buttons send these ids.
     */
    private var homeworklId = 0
    private var bookName1 = ""
    private var mType1 = -1
    private  var homeworklId1 = 0
    override fun getLayoutID(): Int {
        return R.layout.work_home
    }

    /**
     * Registers this fragment as the click listener for every tappable view. tv_select_input is
     * set twice, and the later call replaces it with the same listener. Clearing bottomstringList
     * means the picker has no entries until getAllUnlock fills it.
     */
    override fun setupViews(view: View?) {
        if (view == null) return
        tv_select_input.setOnClickListener(this)
        Look_all.setOnClickListener(this)//查询所有作业
        mBtnMake_Work.setOnClickListener(this)//进入作业1
        mBtn_TiYan.setOnClickListener(this)
        //点击添加
        TianJia_Class.setOnClickListener(this)
        mBtn_JieSuoTalk.setOnClickListener(this)
        tv_select_input.setOnClickListener(this)
        mBtn_BuWork.setOnClickListener(this)
        image_head.setOnClickListener(this)
        mRelat_JIaocai.setOnClickListener(this)
        text_aa.setOnClickListener(this)
        bottomstringList.clear()
    }

    /**
     * mSkipData must be created before the presenter exists, so no presenter callback can reach
     * getHomeWorkData while it is still uninitialized.
     */
    override fun initialized() {
        mSkipData = SkipLessonData("", "")
        mPresenter = HomePresenter(this)
        mPresenter.updateUser()
    }

    /**
     * Runs on every return to this fragment, so coming back from homework or course screens
     * reloads the grade and homework data.
     */
    override fun onResume() {
        super.onResume()
        mPresenter.updateGradeState() //刷新年级
    }


    /**
     * Always asks for the unlock list, then requests homework. It prefers the book from the last
     * load and falls back to the class book on the application user. Example: bookId1=0 and
     * classBookId=5 with classLevelId=3 gives getHomeWork1("5","3"). If both book ids are 0, no
     * homework request is made. Only changeBookId is checked, so a 0 level id can still be sent.
     */
    override fun updateGradeState(isExistGrade: Boolean) {
        var changeBookId = BaseStudentApplication.appContext.user_2.classBookId
        var changeLevelId = BaseStudentApplication.appContext.user_2.classLevelId
        mPresenter.getUserUnlock()
        if (bookId1 != 0&&levelId1 != 0) {

            mPresenter.getHomeWork1(bookId1.toString(), levelId1.toString())

        } else if(changeBookId != 0) {
            mPresenter.getHomeWork1(changeBookId.toString(), changeLevelId.toString())
        }

    }

    //一开始的跳转
    override fun updateFirstData(data: SkipLessonData) {
        // The !! throws NullPointerException when type is null.
        mType1 = data?.type!!
        if (mType1 == 1) {
        } else if (mType1 == 2 || mType1 == 3) {
        }

    }

    override fun getMainData(data: HomeBean?) {
        TODO("not implemented")
    }

    //作业数据
    @SuppressLint("ResourceAsColor")
    override fun getHomeWorkData(data: Home_workBean.ResultBean) {
        // Ids are kept as strings in mSkipData and as ints in bookId and levelId.
        mSkipData.levelId = data.partList.levelId.toString()
        mSkipData.bookId = data.partList.booklId.toString()
        bookId = data.partList.booklId

        levelId = data.partList.levelId
        bookName = data.partList.bookName + "-" + data.partList.levelName

            // Saved so the next updateGradeState reloads this same book instead of the class
            // default.
            bookId1 = bookId
            levelId1 = levelId

        // Index 0 styles the first row, and every later index styles the second row. With three or
        // more items, each pass overwrites row two, so the last item's status decides its look.
        // Status 2 shows the yellow overdue style, and any other status shows the "做作业" style.
        for (i in 0..data.classHomeworkList.homeworkList.size-1){
            if(i!=0){
                if(data.classHomeworkList.homeworkList!![i].homeworkStatus!=2){
                    Text_WorkName1.setTextColor(R.color.LCText004)
                    Text_WorkTime1.setTextColor(R.color.LCText004)
                    Image_work2.setImageResource(R.drawable.icon_completed)
                    mBtn_BuWork.setBackgroundResource(R.drawable.button_palywork)
                    mBtn_BuWork.text = "做作业"
                    // The due time always comes from element 1, whatever i is.
                    Text_WorkTime1.text = data.classHomeworkList.homeworkList!![1].endTime.toString()
                }else {
                    Text_WorkName1.setTextColor(R.color.LCBack005)
                    Text_WorkTime1.setTextColor(R.color.LCBack005)
                    Image_work2.setImageResource(R.drawable.icon_yello)
                    mBtn_BuWork.setBackgroundResource(R.drawable.button_yello)
                    Text_WorkTime1.text = "超时未提交"
                    mBtn_BuWork.text = "补作业"
                }
            }else if(i ==0){
                if(data.classHomeworkList.homeworkList!![i].homeworkStatus!=2){
                    Text_WorkName.setTextColor(R.color.LCText004)
                    Text_WorkTime.setTextColor(R.color.LCText004)
                    image_work1.setImageResource(R.drawable.icon_completed)
                    mBtnMake_Work.setBackgroundResource(R.drawable.button_palywork)
                    mBtnMake_Work.text = "做作业"
                    Text_WorkTime.text = data.classHomeworkList.homeworkList!![0].endTime.toString()
                }else {
                    Text_WorkName.setTextColor(R.color.LCBack005)
                    Text_WorkTime.setTextColor(R.color.LCBack005)
                    image_work1.setImageResource(R.drawable.icon_yello)
                    mBtnMake_Work.setBackgroundResource(R.drawable.button_yello)
                    mBtnMake_Work.text = "补作业"
                    Text_WorkTime.text = "超时未提交"
                }
            }
        }


        // This runs after the loop above, so for one item it sets the name and id while the loop
        // has already set the color and status of slot 0. Two or more items show both rows.
        if(data.classHomeworkList.homeworkList.size == 0){
            this.relative_two.visibility = View.GONE
            this.No_ClassWork.visibility = View.VISIBLE
        }else if(data.classHomeworkList.homeworkList.size == 1){
            this.mRelat_Buzuoye.visibility = View.GONE
            this.relative_two.visibility = View.VISIBLE
            this.No_ClassWork.visibility = View.GONE
            Text_WorkName.text = data.classHomeworkList.homeworkList[0].homeworkName.toString()
            Text_WorkTime.text = data.classHomeworkList.homeworkList[0].endTime.toString()
            // With a single item, homeworklId1 keeps any value from an earlier load.
            homeworklId = data.classHomeworkList.homeworkList[0].homeworkId
        }else if(data.classHomeworkList.homeworkList.size >= 2){
            this.mRelat_Buzuoye.visibility = View.VISIBLE
            this.relative_two.visibility = View.VISIBLE
            this.No_ClassWork.visibility = View.GONE
            Text_WorkName.text = data.classHomeworkList.homeworkList[0].homeworkName.toString()
            Text_WorkName1.text = data.classHomeworkList.homeworkList[1].homeworkName.toString()
            homeworklId = data.classHomeworkList.homeworkList[0].homeworkId
            homeworklId1 = data.classHomeworkList.homeworkList[1].homeworkId

        }
        // Exactly two attained entries hide the mRelat_juxing panel, and any other count shows it.
        if (data.userLevelAttained.userLevelAttained.size == 2){
            mRelat_juxing.visibility = View.GONE
        }else{
            mRelat_juxing.visibility = View.VISIBLE
        }

        //关卡单词、句型，口语
        for (i in data.userLevelAttained.userLevelAttained) {
            if (i.type == 1) {
                tv_danci.text = "单词"
                mText_danci.text = i.sumCount.toString()
                mText_HaveDanci.text = i.graspNum.toString() + "%"
                progress_danci.max = i.sumCount
                progress_danci.progress = i.graspNum * i.sumCount / 100
            } else if (i.type == 2) {
                tv_juxing.text = "句型"
                mText_juxing.text = i?.sumCount.toString()
                mText_HaveJuxing.text = i.graspNum.toString() + "%"
                progress_juxing.max = i.sumCount
                progress_juxing.progress = i.graspNum * i.sumCount / 100
            } else if (i.type == 3) {
                tv_kouyu.text = "口语"
                mText_kouyu.text = i?.sumCount.toString()
                mText_HaveKouyu.text = i.graspNum.toString() + "%"
                progress_kouyu.max = i.sumCount
                progress_kouyu.progress = i.graspNum * i.sumCount / 100
            }
        }

        // The count comes from homeworkNum in the response, not from the size of the list shown
        // above.
        mText_Sum.text = "待完成作业(" + data.classHomeworkList.homeworkNum + ")"

        //课程内容
        Text_TalkName.text = data.partList.bookName + "-" + data.partList.levelName
        // Glide ties the image load to this fragment's lifecycle.
        Glide.with(this).load(data.partList.levelImg).into(image_talk)
        text_play.text =
            data.partList.lessonProgress.toString() + "/" + data.partList.lessonNum
        // The bar and the text show the same pair. For example, lessonProgress 3 and lessonNum 12
        // give "3/12" and a bar at 3 of 12.
        progressbar1.max = data.partList.lessonNum
        progressbar1.progress = data.partList.lessonProgress
    }

    override fun updateLessonList(data: ArrayList<LessonStatusBean>) {

    }

    override fun updateBannerList(data: ArrayList<BannerBean>) {

    }

    override fun updateTaskList(data: ArrayList<HomeworkBean>?) {

    }

    /**
     * Nothing is refreshed unless resultCode equals RESULT_ADD. The request code then chooses the
     * grade, lesson list or first-lesson reload.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == RESULT_ADD) {
            if (requestCode == REQUEST_ADD) {
                mPresenter.updateGradeState() //添加回调刷新年级
            } else if (requestCode == REQUEST_LEARN) {
                mPresenter.updateLessonList()//学习回调 刷新课程状态
            } else if (requestCode == REQUEST_UNLOCK) {
                mPresenter.updateFirstLessonStatus() //解锁回调 刷新第一节课程状态
            }
        }
    }

    /**
     * Filled only by getAllUnlock. The tv_select_input click reads it and passes it to the picker,
     * in the same order as the labels.
     */
    internal var bottomstringList: ArrayList<AllUnlockBean.ResultBean.UserUnlockListBean> = ArrayList()//底部弹框数据集合

    /**
     * Branches are tried in order, and the first match wins. With no class (classId not parsing to
     * a number above 0), every path shows mLiner_Three. With a class and an empty unlock list,
     * mLiner_Two is shown. With a class, a non-empty list and class_UnlockLevel equal to 0,
     * mLiner_Two is shown. Example: classId "12", two unlock entries and class_UnlockLevel 3 show
     * mLiner_One and mRelat_Select.
     */
    override fun getAllUnlock(data: AllUnlockBean.ResultBean) {
        var classID = BaseStudentApplication.appContext.user_2.classId
        val level_Unlock= BaseStudentApplication.appContext.user_2.class_UnlockLevel
        val ishasClass = (classID.toIntOrNull() ?: 0) > 0//有无加入班级
        val hasUnlockBook = level_Unlock == 0 //是否有解锁书籍
        // The !! throws NullPointerException when userUnlockList is null.
        val ishasUnlockBook = data?.userUnlockList!!.size > 0//是否有解锁列表
        if (!ishasClass && !ishasUnlockBook) {//没班级没书本
            this.mLiner_One.visibility = View.GONE
            this.mRelat_Select.visibility = View.GONE
            this.mLiner_Two.visibility = View.GONE
            this.mLiner_Three.visibility = View.VISIBLE
        } else if (ishasClass && !ishasUnlockBook) {//有班级没书本
            this.mLiner_One.visibility = View.GONE
            this.mRelat_Select.visibility = View.GONE
            this.mLiner_Two.visibility = View.VISIBLE
            this.mLiner_Three.visibility = View.GONE
        } else if (!ishasClass && !hasUnlockBook) {//有书无班级
            this.mLiner_One.visibility = View.GONE
            this.mRelat_Select.visibility = View.GONE
            this.mLiner_Two.visibility = View.GONE
            this.mLiner_Three.visibility = View.VISIBLE
        } else if (!ishasClass && ishasUnlockBook) {//有书无班级
            this.mLiner_One.visibility = View.GONE
            this.mRelat_Select.visibility = View.GONE
            this.mLiner_Two.visibility = View.GONE
            this.mLiner_Three.visibility = View.VISIBLE
        } else if (ishasUnlockBook && hasUnlockBook) {//有班级有书本
            this.mLiner_One.visibility = View.GONE
            this.mRelat_Select.visibility = View.GONE
            this.mLiner_Two.visibility = View.VISIBLE
            this.mLiner_Three.visibility = View.GONE
        } else if (ishasClass && ishasUnlockBook) {//有班级有书本
            this.mLiner_One.visibility = View.VISIBLE
            this.mRelat_Select.visibility = View.VISIBLE
            this.mLiner_Two.visibility = View.GONE
            this.mLiner_Three.visibility = View.GONE

        } else {
            this.mLiner_One.visibility = View.GONE
            this.mRelat_Select.visibility = View.GONE
            this.mLiner_Two.visibility = View.GONE
            this.mLiner_Three.visibility = View.VISIBLE
        }
        // The list is replaced, not appended, so repeated callbacks do not duplicate picker
        // entries.
        bottomstringList.clear()
        bottomstringList.addAll(data.userUnlockList)
    }

    /**
     * The same name with the "同学" suffix goes into three labels. The profile and channel fields
     * are then saved to StudentPreferences for other screens to read.
     */
    override fun updateUserData(data: UserInfoBean) {
        var refer = StudentPreferences(this.activity)
        AddClass_Name.text = data?.userName + "同学"
        Student_Name.text = data?.userName + "同学"
        mText_StudentName.text = data?.userName + "同学"
        text_two.text = data?.encourage
        refer.uesr_name = data.userName
        refer.image = data.userIcon
        refer.schoolLogo = data.channelLogo
        refer.schoolName = data.channelName
        refer.schoolAdd = data.channelAddress
        refer.schoolPhone = data.channelPhone
    }

    /**
     * Both bundles are built on every click before the view id is checked. mBundle1 carries mType,
     * bookId and levelId for the routes that attach it with with().
     */
    override fun onClick(v: View?) {

        val mBundle = Bundle()
        mBundle.putInt("ENTER_TEXT", homeworklId)

        //传值进入全书
        val mBundle1 = Bundle()
        mBundle1.putInt("ENTER_TEXT", mType)
        mBundle1.putInt("bookId", bookId)
        mBundle1.putInt("levelId", levelId)

        when(v?.id){
            //进入学校
            R.id.image_head->{
                toActivity(ActivitySchool::class.java)
            }
            //查看所有作业
            R.id.Look_all->{
                ARouter.getInstance().build("/grade/learn/work/a").navigation()
            }
            R.id.text_aa->{
                ARouter.getInstance().build("/grade/learn/work/a").navigation()
            }
            //做作业
            R.id.mBtnMake_Work->{
                // The homework id is sent as a String under "ENTER_TEXT", while mBundle above
                // holds it as an Int.
                val bundle = Bundle()
                bundle.putString("ENTER_TEXT", homeworklId.toString())
                toActivity(HomeworkDetailActivity::class.java, bundle)
            }
            R.id.mBtn_BuWork->{
                val bundle = Bundle()
                bundle.putString("ENTER_TEXT", homeworklId1.toString())
                toActivity(HomeworkDetailActivity::class.java, bundle)
            }
            //立即体验
            R.id.mBtn_TiYan->{
                //进入选课页面
                ARouter.getInstance().build("/lesson/learn/select/a").with(mBundle1).navigation()
            }
            //点击添加
            R.id.TianJia_Class->{
                // Passing activity and REQUEST_ADD starts the route for a result, using the
                // request code that onActivityResult checks.
                ARouter.getInstance().build("/grade/add/class/a").navigation(activity, REQUEST_ADD)
            }
            R.id.mBtn_JieSuoTalk->{
                ARouter.getInstance().build("/lesson/learn/detail/a")
                    .with(mBundle1).navigation()
            }
            // A local mBundle shadows the outer one. Writing the book into the application user
            // gives updateGradeState this book as its fallback when bookId1 and levelId1 are 0.
            R.id.mRelat_JIaocai->{
                var mBundle = Bundle()
                //进入全书
                mBundle.putInt("ENTER_TEXT", mType)
                mBundle.putInt("bookId", bookId)
                mBundle.putInt("levelId", levelId)

                //存储全书的值
                val unitBean = BaseStudentApplication.appContext.user_2
                unitBean.classBookId = bookId
                unitBean.classLevelId = levelId
                unitBean.classBookName = bookName
                ARouter.getInstance().build("/main/z").with(mBundle).navigation()
            }
            R.id.tv_select_input -> {

                // 切换绑定书籍
                val opsList = java.util.ArrayList<String>()
                // Builds one label per unlock entry, each entry's level, in list order so a picked
                // index matches its entry in bottomstringList.
                for (i in bottomstringList.indices) {
                    opsList.add(bottomstringList[i].level)
                }
                SingleOptionsPicker.openOptionsPicker(
                    activity, opsList, bottomstringList,
                    1, tv_select_input, mPresenter
                )

            }

        }

    }
}
