/*
 * Runs a public-lesson practice screen: it checks the launch extras, asks the presenter for saved
 * progress, then for the catalogue and the exercise set, and plays the exercises one at a time in
 * a fragment container. Presenter callbacks drive the flow, and the catalogue request is only sent
 * from getProgress, which sets mProgressData first because updateCatalog reads it. A handler
 * message advances the shared index after each answer and picks a word fragment or a general
 * fragment by practice type. When a set ends, a completion dialog offers rework, next lesson or
 * exit, and the drawer catalogue lets the user jump to any lesson.
 */
package student.lesson.activities

import android.os.Handler
import android.os.Message
import android.view.View

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import kotlinx.android.synthetic.main.activity_lesson_public.*

import lib.common.utils.VoicePlayerTool
import lib.student.base.mvp.BaseStudentActivity

import org.json.JSONObject

import student.lesson.R
import student.lesson.adapters.ViewTypeAdapter
import student.lesson.assister.LearnBackDialog
import student.lesson.assister.LearnFullDialog
import student.lesson.beans.PublicCatalogBean
import student.lesson.beans.PublicLessonBean
import student.lesson.beans.PublicSubProgressBean
import student.lesson.beans.PublicSubjectsBean
import student.lesson.ententes.PublicSubjectEntente
import student.lesson.fragment.publicSubject.BasePublicFragment
import student.lesson.fragment.publicSubject.SyncFragment
import student.lesson.fragment.publicSubject.SyncWordFragment
import student.lesson.presenters.PublicSubjectPresenter

class LessonPublicActivity : BaseStudentActivity<PublicSubjectEntente.IView, PublicSubjectPresenter>()
    , PublicSubjectEntente.IView,View.OnClickListener, ViewTypeAdapter.OnItemClickLitener, BasePublicFragment.OnNextCallBack{


    override fun getLayoutID(): Int {
        return R.layout.activity_lesson_public
    }

    /**
     * Wires the back button and the catalogue toggle to onClick, and gives the drawer list a
     * vertical layout.
     */
    override fun setupViews() {
        iv_public_back.setOnClickListener(this)
        btn_public_catalogue.setOnClickListener(this)

        dl_public_sync.setScrimColor(ContextCompat.getColor(this,R.color.SLBgItemGray))
        rlv_catalogue.layoutManager = LinearLayoutManager(applicationContext)

        //item之间间隔
        rlv_catalogue.addItemDecoration(SpaceItemDecoration(0,0))

    }

    /**
     * catalogList must exist before any catalogue callback appends to it; the only first request
     * is for progress, and the catalogue and exercises follow from getProgress.
     */
    override fun initialized() {
        tv_public_title.text = moduleName
        catalogList = ArrayList()
        mPresenter = PublicSubjectPresenter(this)
        //获取公共课进度
        mPresenter.getPublicProgress(bookId,moduleId)
    }

    /**
     * Accepts the launch only when ENTER_TEXT is present and neither the book id nor the module id
     * is -1; a missing moduleId key reads as 0 through getInt's default.
     */
    override fun verifyExtras(): Boolean {
        intent ?: return false
        val bundle = intent.extras ?: return false
        var verify = bundle.containsKey("ENTER_TEXT")
        if (verify){
            bookId = bundle.getInt("ENTER_TEXT")
            moduleName = bundle.getString("moduleName")
            moduleId = bundle.getInt("moduleId")
            if (bookId == -1 || moduleId == -1)
                verify = false
        }
        return verify
    }

    /**
     * 更新目录
     */
    override fun updateCatalog(data: PublicCatalogBean) {
        // Flattens units into one list: each unit adds a header row with lessonType -1, then its
        // lessons with lessonType overwritten to the unit id, so a lesson row carries its unit id
        // for later requests. Example: unit 3 with lessons 10 and 11 adds header, lesson 10 and
        // lesson 11, both lessons with lessonType 3.
        data.unitList.forEach {
            val unitBean = PublicLessonBean(it.unitId)
            unitBean.lessonName = it.unitName
            unitBean.lessonType = -1
            catalogList.add(unitBean)

            it.lessonList.forEach {lesson ->
                lesson.lessonType = it.unitId
                // catalogList.size here is the index the lesson is about to take, so the row
                // matching the saved progress becomes mPosition and the highlighted row.
                if (mProgressData.unitId == it.unitId && mProgressData.lessonId == lesson.lessonId )
                    mPosition = catalogList.size

                catalogList.add(lesson)
            }
        }

        cataAdapter = ViewTypeAdapter(catalogList,this)
        cataAdapter.setPosition(mPosition)
        rlv_catalogue.adapter = cataAdapter
        cataAdapter.setOnItemClickLitener(this)

        // Only when progress named no lesson, loads the row at index 1, the first lesson under the
        // first unit header.
        if (catalogList.size > 0 && needLoadSubject){
            mPresenter.getPublicSubs(bookId,moduleId,catalogList[1].lessonType,catalogList[1].lessonId)
            needLoadSubject = false
        }
    }

    /**
     * 更新习题
     */
    override fun updatePublicSubs(data: PublicSubjectsBean) {
        // Each new set restarts at its first exercise; an empty set only shows a toast and keeps
        // the current fragment and data.
        index = 0
        if (data.wordPracticeList.size == 0)
            toast("暂无数据")
        else{
            mPublicSub = data
            updateLearnDetail()
        }
    }

    override fun getProgress(data: PublicSubProgressBean) {
        mProgressData = data
        mPresenter.getCatalog(bookId,moduleId)

        // Progress ids above 1 load that lesson straight away; otherwise the first lesson is
        // loaded once the catalogue arrives.
        if (data.unitId > 1 && data.lessonId > 1)
            mPresenter.getPublicSubs(bookId,moduleId,data.unitId,data.lessonId)
        else
            needLoadSubject = true
    }


    override fun updateFailed(msg: String) {
        toast(msg)
    }

//    填充习题
    private fun updateLearnDetail() {
        hideAllFragment()

        val transaction =  supportFragmentManager.beginTransaction()
        // Type 1 uses the word fragment and types 2 to 4 the general one, each created fresh
        // because hideAllFragment cleared both; any other type is skipped by advancing index,
        // recursing, or opening the completion dialog past the last item.
        when(mPublicSub.wordPracticeList[index].practiceType){
            1 ->{
                if (syncWordFrag == null){
                    syncWordFrag = SyncWordFragment()
                    syncWordFrag!!.setOnCallBack(this)
                    transaction.add(R.id.fl_sync_exercise, syncWordFrag!!)
                }
                syncWordFrag!!.setData(mPublicSub.wordPracticeList[index], index, mPublicSub.wordPracticeList.size)
                transaction.show(syncWordFrag!!)

            }
            2,3,4 -> {
                if (syncFragment == null){
                    syncFragment = SyncFragment()
                    syncFragment!!.setOnCallBack(this)
                    transaction.add(R.id.fl_sync_exercise, syncFragment!!)
                }
                syncFragment!!.setData(mPublicSub.wordPracticeList[index], index, mPublicSub.wordPracticeList.size)
                transaction.show(syncFragment!!)
            }
            else -> { index++; if (index >= mPublicSub.wordPracticeList.size) showFullDialog() else updateLearnDetail() }
        }
        // Asynchronous commit, whereas the removal in hideAllFragment has already been executed.
        transaction.commitAllowingStateLoss()
    }

    /**
     * Removes both fragments and drops the references, so updateLearnDetail always adds a fresh
     * fragment rather than reusing the old one.
     */
    private fun hideAllFragment() {
        val transaction =  supportFragmentManager.beginTransaction()
        if (syncFragment != null) {
            transaction.remove(syncFragment!!)
            syncFragment = null
        }
        if (syncWordFrag != null) {
            transaction.remove(syncWordFrag!!)
            syncWordFrag = null
        }
        // Committed at once, so a removed fragment releases the shared player before the new
        // fragment sets its callback and starts its audio.
        transaction.commitNowAllowingStateLoss()
    }
    /**
     * 目录点击后
     */
    override fun onItemClick(view: View, position: Int) {
        // Remembers the clicked row so rework and next in the completion dialog continue from it.
        mPosition = position
        mPresenter.getPublicSubs(bookId,moduleId,catalogList[position].lessonType,catalogList[position].lessonId)
        dl_public_sync.closeDrawer(left_drawer)
    }

    /**
     * 习题作答成功
     */
    override fun onOptionNext(practiceId: Int, answer: JSONObject) {
        // Message 16 is handled by mHandler, which advances to the next exercise.
        val message = Message()
        message.what = 16
        // Clears any pending advance so repeated answers move forward one step, not several.
        mHandler.removeCallbacksAndMessages(null)
        // practiceId -1 advances at once; any other id waits 1000 ms.
        if (practiceId == -1)
            mHandler.sendMessage(message)
        else
            mHandler.sendMessageDelayed(message, 1000)
    }

    override fun onClick(v: View?) {
        when(v!!){
            iv_public_back ->showBackDialog()
            btn_public_catalogue ->{
                // Toggles the catalogue drawer.
                if (dl_public_sync.isDrawerOpen(left_drawer))
                    dl_public_sync.closeDrawer(left_drawer)
                else
                    dl_public_sync.openDrawer(left_drawer)
            }
        }
    }

//    完成弹窗
    private fun showFullDialog(){
        // The listener is registered only once, so onNextClick checks mPosition itself instead
        // of the label captured at creation.
        val next = if (mPosition == catalogList.size -1)
                "完成"
            else
                "继续"
        // Dialog and listener are built once and reused; only the text changes per call.
        if (mLearnFullDialog == null){
            mLearnFullDialog = LearnFullDialog(this,false)
            mLearnFullDialog!!.setOnActionListener(object : LearnFullDialog.OnActionListener{
                override fun onCloseClick() {
                    finish()
                }

                override fun onNextClick() {
                    // Moves past the finished lesson and skips header rows; past the list end the
                    // screen finishes. Example: rows [header, a, b, header, c] after finishing b
                    // at 2: mPosition 3 is a header so it becomes 4, then row 4 (c) is requested
                    // and highlighted.
                    mPosition ++
                    if (mPosition >= catalogList.size){
                        finish()
                    }else{
                        for (i in mPosition until catalogList.size){
                            if (catalogList[mPosition].lessonType != -1){
                                mPresenter.getPublicSubs(bookId,moduleId,catalogList[i].lessonType,catalogList[i].lessonId)
                                cataAdapter.setPosition(i)
                                return
                            }else
                                mPosition++
                        }
                    }

                }

                override fun onBackClick() {
                    finish()
                }

                /**
                 * 再做一次
                 */
                override fun onReworkClick() {
                    // Reloads the lesson at mPosition; updatePublicSubs then restarts it at index
                    // 0.
                    mPresenter.getPublicSubs(bookId,moduleId,catalogList[mPosition].lessonType,catalogList[mPosition].lessonId)
                }

            })
        }
        mLearnFullDialog!!.updateData("棒棒哒~",next)
        mLearnFullDialog!!.show()
    }

    override fun onBackPressed() {
        showBackDialog()
    }
    /**
     * Built once; close only dismisses, confirm finishes the activity.
     */
    private fun showBackDialog() {
        if (mBackDialog == null){
            mBackDialog = LearnBackDialog(this)
            mBackDialog!!.setOnActionListener(object : LearnBackDialog.OnActionListener{
                override fun onCloseClick() {
                    mBackDialog!!.dismiss()
                }
                override fun onConfirmClick() {
                    this@LessonPublicActivity.finish()
                }
            })
        }
        mBackDialog!!.show()
    }
    override fun onDestroy() {
        // Drops pending advance messages before teardown so none fires on a destroyed screen, then
        // releases the shared voice player.
        mHandler.removeCallbacksAndMessages(null)
        super.onDestroy()
        VoicePlayerTool.getInstance().release()
    }

    companion object {
        const val MSG_NEXT = 17
    }

    /**
     * Bound to the looper of the thread that creates the activity; returning false leaves the
     * message unconsumed by the callback.
     */
    private val mHandler = Handler(Handler.Callback { msg ->

        when(msg.what){
            16 -> {
                index ++
                if (index >= mPublicSub.wordPracticeList.size){
                    showFullDialog()
                }else
                    updateLearnDetail()
            }
            else ->{}
        }
        false
    })

//    跟读音频
    private  var syncFragment: SyncFragment? = null
    //    跟读单词
    private  var syncWordFrag: SyncWordFragment? = null
    /**
     * Position of the current exercise in mPublicSub.wordPracticeList; reset per set and advanced
     * by message 16.
     */
    private var index = 0
    private lateinit var mProgressData: PublicSubProgressBean//进度
    private  var bookId = -1
    private var moduleId = -1
    private lateinit var moduleName: String

    /**
     * Set when progress names no lesson, so the first updateCatalog loads the first lesson and
     * clears it.
     */
    private var needLoadSubject = false
    /**
     * 默认选中的
     */
    private var mPosition = 1
    private var mBackDialog: LearnBackDialog?= null
    private  lateinit var mPublicSub: PublicSubjectsBean//公共课习题集合
    /**
     * Flat catalogue of header and lesson rows, shared by the adapter and by every position-based
     * request.
     */
    private lateinit var catalogList:MutableList<PublicLessonBean>//目录集合
    private lateinit var cataAdapter: ViewTypeAdapter//二级列表Adapter
    private var mLearnFullDialog:LearnFullDialog?= null
}
