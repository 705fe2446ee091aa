/*
 * Shows one lesson's modules. initData reads SkipLessonData and the section fields from the launch
 * extras, and initView adds a LearnModuleFragment. Each onResume creates a presenter and requests
 * the modules through the new or the old interface, depending on isNewOrOldInterface. The results
 * come back in updateModuleList, which fills the header and the progress text. The extend popup
 * opens the target or report screen with the same extras, and module clicks either show a toast or
 * open the learning detail through ARouter.
 */
package student.lesson.activities

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.View

import ib.common.base.StatusBarUtil

import kotlinx.android.synthetic.main.sl_activity_lesson_detail.*

import lib.common.base.v2.BaseActivity
import lib.common.imageloader.ImageLoader
import lib.student.arouter.ARouterLaunch
import lib.student.beans.learn.LearnDetailArguments

import student.lesson.R
import student.lesson.assister.SelectPicPopupWindow
import student.lesson.beans.LearnModuleBean
import student.lesson.beans.SkipLessonData
import student.lesson.ententes.LessonDetailEntente
import student.lesson.fragment.LearnModuleFragment
import student.lesson.presenters.LessonDetailPresenter

class LessonDetailActivity : BaseActivity(), LessonDetailEntente.IView, LearnModuleFragment.ListActionListener {

    private lateinit var mFragment: LearnModuleFragment
    private var mData: SkipLessonData? = null
    private var mExtendPop: SelectPicPopupWindow? = null
    private var presenter: LessonDetailPresenter? = null
    private var sectionId: Int = 0
    private var isNewOrOldInterface: Int = 0
    private var sectionTitle:String=""

    // Books for which the extend menu button is hidden
    private val noReportBookIdList:List<String> = mutableListOf("102","101","51","11",4.toString())

    override fun getLayoutId(): Int {
        return R.layout.sl_activity_lesson_detail
    }

    /**
     * The fullscreen layout flag is applied before super.onCreate, so the content is laid out
     * under the transparent status bar.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        StatusBarUtil.setStatusBarColor(this, Color.TRANSPARENT)
        val decorView = window.decorView
        val option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        decorView.systemUiVisibility = option
        super.onCreate(savedInstanceState)
    }

    /**
     * Extras are read only when ENTER_DATA is present. Otherwise mData stays null and the section
     * fields keep 0 and "". sectionTitle is read only for the new interface (flag 1).
     */
    override fun initData() {
        var intent = intent
        var b = intent!!.extras
        if (b != null && b!!.containsKey("ENTER_DATA")) {
            mData = b!!.getSerializable("ENTER_DATA") as SkipLessonData?
            isNewOrOldInterface = b!!.getInt("isNewOrOldInterface")
            sectionId = b!!.getInt("sectionId")
            if (isNewOrOldInterface == 1) {
                sectionTitle = b!!.getString("sectionTitle")?:""
            }
        }
    }

    override fun initView() {
        // A null bookId is not in the list, so the extend button then stays visible.
        if (mData?.bookId in noReportBookIdList) {
            topRight.visibility=View.GONE
        } else {
            topRight.visibility=View.VISIBLE
        }
        topRight.setOnClickListener {
            showExtendPop()
        }

        // The fragment is created and added on every call, with no lookup for an existing one in
        // flLesson.
        mFragment = LearnModuleFragment()
        mFragment!!.setOnActionListener(this)
        val fm = supportFragmentManager
        val ft = fm.beginTransaction()
        ft.add(R.id.flLesson, mFragment)
        ft.commitAllowingStateLoss()
    }

    override fun initListener() {
        super.initListener()
        img_back.setOnClickListener { finish() }
    }

    /**
     * The presenter is rebuilt on every resume, so the list is requested again each time the
     * screen returns to the front. On the new-interface path, a null mData makes the method return
     * without requesting anything.
     */
    override fun onResume() {
        super.onResume()
        presenter = LessonDetailPresenter(this)
        if (isNewOrOldInterface == 1) {
            presenter?.updateNewLessonDetail(mData?:return,sectionId)
        } else {
            presenter?.updateLessonDetail(mData!!)
        }
    }

    /**
     * Finished modules are counted by finishStatus == 1; for example, 5 modules with 3 finished
     * give "已完成进度：3/5". On the new interface, the subtitle shows sectionTitle in place of
     * lessonName.
     */
    override fun updateModuleList(data: ArrayList<LearnModuleBean>) {
        mFragment.updateListData(data)

        Lesson_Name.text = mData!!.lessonContent
        if (isNewOrOldInterface==1){
            Lesson_Message.text=sectionTitle
        }else{
            Lesson_Message.text = mData!!.lessonName
        }

        ImageLoader.loadCornerImage(this, Lesson_mImage, mData?.lessonImage,7f)
        var i = 0
        for (j in data.indices) {
            if (data[j].finishStatus == 1) {
                i += 1
            }
        }
        Lesson_JinDu.text = "已完成进度：" + i + "/" + data.size
    }

    /**
     * The popup is built once and reused, so its listeners are attached only on first use.
     * hideScore runs on every show for books 12 and 14. vBottom is shown while the popup is open
     * and hidden again by the dismiss listener.
     */
    private fun showExtendPop() {
        if (mExtendPop == null) {
            mExtendPop = SelectPicPopupWindow(this,mData?.bookId)
            mExtendPop?.setItemClickListener(object : SelectPicPopupWindow.OnItemClickListener {
                override fun onTargetClick() {
                    val bundle = Bundle()
                    bundle.putSerializable("ENTER_DATA", mData)
                    bundle.putInt("isNewOrOldInterface", isNewOrOldInterface)
                    bundle.putInt("sectionId", sectionId)
                    val intent = Intent(this@LessonDetailActivity, LessonTargetActivity::class.java)
                    intent.putExtras(bundle)
                    startActivity(intent)
                }

                // Unlike the target screen, the report screen receives no sectionId.
                override fun onReportClick() {
                    val bundle = Bundle()
                    bundle.putSerializable("ENTER_DATA", mData)
                    bundle.putInt("isNewOrOldInterface", isNewOrOldInterface)
                    val intent = Intent(this@LessonDetailActivity, LessonReportActivity::class.java)
                    intent.putExtras(bundle)
                    startActivity(intent)
                }

                override fun onCancelClick() {

                }

            })
            mExtendPop?.setOnDismissListener {
                val view = findViewById<View>(R.id.vBottom)
                view.visibility = View.GONE
            }
        }
        if (mData?.bookId=="12" || mData?.bookId=="14"){
            mExtendPop?.hideScore()
        }
        mExtendPop?.showAtLocation(llMain, Gravity.BOTTOM, 0, 0)
        val vBottom = findViewById<View>(R.id.vBottom)
        vBottom.visibility = View.VISIBLE
    }

    /**
     * Locked modules only show a toast. Open modules are launched with mData's book, level and
     * text ids together with the full module id, name and status lists.
     */
    override fun onItemClick(isOpen: Boolean, moduleIdList: ArrayList<String>, moduleNameList: ArrayList<String>,finishStatusList: ArrayList<Int>) {
        if (!isOpen) {
            showToast("学习完前面的课程才能解锁呦！")
        } else {
            var args = LearnDetailArguments(mData!!.bookId,mData!!.levelId,mData!!.textId,moduleIdList,moduleNameList,sectionId, isNewOrOldInterface)
            ARouterLaunch.toLearnDetailActivity(args,finishStatusList,false)
        }
    }

    /**
     * The presenter is unsubscribed before the base teardown runs.
     */
    override fun onDestroy() {
        presenter?.unSubscribe()
        super.onDestroy()
    }
}
