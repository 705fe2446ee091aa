/*
 * Shows one learning card as a page of six task views and sends the student to the matching study
 * screen when a task is tapped. initData reads the card from the arguments and binds each entry of
 * its flows, by index, to a task view. Each tap listener writes the task's index, cardId and btnId
 * into the shared LearnTaskUtil before navigating. On resume, a visible page shows the reward
 * dialog if LearnTaskUtil reports added coins, clears that state and asks
 * TabIndexStyle1ChildPresenter to refresh the card. A newer card arrives through
 * loadCurrentTaskSuccess and is accepted only if its position is further along.
 */
package student.grade.tab.indexstyle1

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.FrameLayout

import com.alibaba.android.arouter.launcher.ARouter

import lib.common.base.v2.mvp.BaseViewFragment
import lib.common.dialog.ShowStyleImageLottieDialog
import lib.common.net.ApiException
import lib.common.utils.AnimIndexStyleHelper
import lib.common.utils.DensityUtil
import lib.student.arouter.ARouterLaunch
import lib.student.base.BaseStudentApplication
import lib.student.beans.IndexStyle1BaseLearnTask
import lib.student.beans.IndexStyle1LearnCard
import lib.student.utils.LearnTaskUtil

import pl.droidsonroids.gif.GifImageView

import student.grade.R
import student.grade.activities.HomeworkDetailActivity
import student.grade.views.IndexStyle1TaskHomeworkView
import student.grade.views.IndexStyle1TaskPreviewView
import student.grade.views.IndexStyle1TaskView
import student.lesson.beans.SkipLessonData
import student.lesson.v2.book.lesson.module.ModuleListActivity
import student.lesson.v2.enlighten.lesson.EnlightenLessonActivity

class IndexStyle1ChildPagerFragment : BaseViewFragment(),IndexStyle1ChildView{

    private var card: IndexStyle1LearnCard? = null
    /**
     * Copied from card.position and passed to the logo animation as the target task index.
     */
    private var selectPosition = 0
    private var isQimengCourse = 0
    private var isNewOrOldInterface = 0
    /**
     * Set to true only when the task at position 5 has status 3, and never set back to false, even
     * after a newer card is loaded.
     */
    private var isNoPracticeAnim = false
    /**
     * Set to true only when the task at position 1 has status 3, and never set back to false.
     */
    private var isNoPreViewAnim = false
    private var mPresenter: TabIndexStyle1ChildPresenter? = null
    private var mHandler: BaseViewFragment.MHandler? = null

    companion object {
        /**
         * The argument keys written here must match the ones read back in initData.
         */
        fun newInstance(
            card: IndexStyle1LearnCard,
            isQimengCourse: Int,
            isNewOrOldInterface: Int
        ) = IndexStyle1ChildPagerFragment().apply {
            arguments = Bundle().apply {
                putSerializable("card", card)
                putInt("isQimengCourse", isQimengCourse)
                putInt("isNewOrOldInterface", isNewOrOldInterface)
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_index_style1_child_pager_view
    }

    override fun initData() {
        mPresenter = TabIndexStyle1ChildPresenter(this)
        // Requires the arguments built by newInstance; if the "card" entry is missing, the
        // non-null cast throws.
        card = arguments?.getSerializable("card") as IndexStyle1LearnCard
        isQimengCourse = arguments?.getInt("isQimengCourse")?:0
        isNewOrOldInterface = arguments?.getInt("isNewOrOldInterface")?:0
        mHandler = MHandler(this)
        // Binds the task views right away through requireView, so the layout must already exist
        // when initData runs.
        setCurrentCardData()

        Log.d("tag","initData")
    }


    private fun setCurrentCardData() {
        card?.let {
            selectPosition = it.position
            if (it.position == 1) { //加载预习卡片
                card?.let {
                    // Indexes flows by the card's position, so flows must hold at least position +
                    // 1 entries or get throws. For example, a card at position 5 whose
                    // flows[5].status is 3 turns off the practice animation flag.
                    val task = it.flows?.get(it.position)
                    if (task != null){
                        if (task.status == 3){
                            isNoPreViewAnim = true
                        }
                    }
                }
            }else if (it.position == 5) {
                card?.let {
                    val task = it.flows?.get(it.position)
                    if (task != null) {
                        if (task.status == 3) {
                            isNoPracticeAnim = true
                        }
                    }
                }
            }
            setTaskChildView(it.flows)
        }
    }


    override fun initView() {
        if (requireView().findViewById<GifImageView>(R.id.gif_logo) != null) {
            AnimIndexStyleHelper.getInstance().initTaskView(requireView().findViewById<GifImageView>(R.id.gif_logo), activity!!)
        }
        // Covers a page that is already visible when its view is built, because a visibility hint
        // that arrived earlier had no logo to animate.
        if (userVisibleHint) { //可见
            postDelayed(selectPosition)
        }

        layoutTaskChildViews()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // mContext is checked because the hint can arrive before the fragment is attached; in that
        // case only the hiding branch runs.
        if (isVisibleToUser && mContext != null) { //可见
            postDelayed(selectPosition)
        } else { //不可见
            // The logo is hidden whenever it is not already invisible; if it is absent, the safe
            // call does nothing.
            if (this.view?.findViewById<GifImageView>(R.id.gif_logo) == null || view?.findViewById<GifImageView>(R.id.gif_logo)!!.visibility != View.INVISIBLE) {
                this.view?.findViewById<GifImageView>(R.id.gif_logo)?.visibility = View.INVISIBLE
            }
        }
    }

    override fun initListener() {
        super.initListener()
    }

    /**
     * Schedules nothing if the logo is absent or the handler has been cleared in onDetach. The
     * position is captured when the runnable is posted.
     */
    private fun postDelayed(position: Int){
        if (view?.findViewById<GifImageView>(R.id.gif_logo) != null) {
            mHandler?.postDelayed(object : Runnable {
                override fun run() {
                    val gifLogo = view?.findViewById<GifImageView>(R.id.gif_logo)
                    // Checked again after the 300 ms delay, since the view may be gone or the user
                    // may have swiped to another page.
                    if ((gifLogo != null) && userVisibleHint) {
                        AnimIndexStyleHelper.getInstance().toPosition(gifLogo, position, isNoPreViewAnim, isNoPracticeAnim)
                    }
                }
            }, 300)
        }
    }


    /**
     * 加载卡片视图
     */
    private fun setTaskChildView(mList: List<IndexStyle1BaseLearnTask>) {
        // The list index picks the view: 0 to 5 map to tak_1 to tak_6. Null entries and indexes
        // above 5 are skipped. With only 4 entries, tak_5 and tak_6 stay unbound.
        val len: Int = mList.size
        for (i in 0 until len) {
            val task = mList[i]
            if (task != null) {
                when (i) {
                    0 -> {
                        learn(task, i)
                    }
                    1 -> {
                        preView(task, i)
                    }
                    2 -> {
                        consolidate(task, i)
                    }
                    3 -> {
                        listener(task, i)
                    }
                    4 -> {
                        say(task, i)
                    }
                    5 -> {
                        practice(task, i)
                    }
                }
            }
        }
    }

    /**
     * 学习卡
     */
    private fun learn(item: IndexStyle1BaseLearnTask, index: Int){
        requireView().findViewById<IndexStyle1TaskHomeworkView>(R.id.tak_1).initViewStatus(item, object : View.OnClickListener{
            override fun onClick(v: View?) {
                // Records which task was opened; onResume later reads
                // LearnTaskUtil.isAddCoinSuccess and then clears all of these fields.
                LearnTaskUtil.learnCardType = index
                LearnTaskUtil.cardId = item.cardId.toString()
                LearnTaskUtil.btnId = item.btnId.toString()
                // A value of 1 sends the task to the enlighten screens; any other value uses the
                // regular screens.
                if (isQimengCourse == 1) {
                    ARouterLaunch.toEnlightenHomeworkDetailActivity(item.homework.homeworkId)
                } else {
                    startActivity(HomeworkDetailActivity.createIntent(mContext, item.homework.homeworkId.toString(),item.homework.homeworkName))
                }
            }
        })
    }

    /**
     * 预习卡
     */
    private fun preView(item: IndexStyle1BaseLearnTask, index: Int){
        requireView().findViewById<IndexStyle1TaskPreviewView>(R.id.tak_2).initViewStatus(item, object : View.OnClickListener{
            override fun onClick(v: View?) {
                LearnTaskUtil.learnCardType = index
                LearnTaskUtil.cardId = item.cardId.toString()
                LearnTaskUtil.btnId = item.btnId.toString()
                val lesson = item.lesson
                // Only subType 0 (course preview) and 2 (AI guide) react; for any other subType
                // the tap only records LearnTaskUtil state.
                when(item?.subType){
                    0 -> {  //课程预习
                        if (isQimengCourse == 1) {
                            startActivity(
                                EnlightenLessonActivity.createIntent(activity!!,
                                item.bookId, item.levelId, lesson.lessonId, lesson.sectionId, lesson.lessonName));
                        } else {
                            toMyCourseDetailActivity(item)
                        }
                    }
                    2 -> {//AI课导学单
                        ARouterLaunch.toAiPrepareDetailActivityStyle1(item.bookId, item.levelId, lesson.lessonId)
                    }
                }
            }
        })
    }

    /**
     * 巩固练习
     */
    private fun consolidate(item: IndexStyle1BaseLearnTask, index: Int){
        requireView().findViewById<IndexStyle1TaskView>(R.id.tak_3).initViewStatus(item, object : View.OnClickListener{
            override fun onClick(v: View?) {
                LearnTaskUtil.learnCardType = index
                LearnTaskUtil.cardId = item.cardId.toString()
                LearnTaskUtil.btnId = item.btnId.toString()
                // The title passed to the correction book screen is a fixed string.
                ARouterLaunch.toCorrectBookActivity(item.bookId, item.cardId, "巩固练习")
            }
        })
    }

    /**
     * 听力训练
     */
    private fun listener(item: IndexStyle1BaseLearnTask, index: Int){
        requireView().findViewById<IndexStyle1TaskView>(R.id.tak_4).initViewStatus(item, object : View.OnClickListener{
            override fun onClick(v: View?) {
                LearnTaskUtil.learnCardType = index
                LearnTaskUtil.cardId = item.cardId.toString()
                LearnTaskUtil.btnId = item.btnId.toString()
                // Navigates by route path, with the ids passed as strings and a flag marking the
                // launch as coming from a learn card.
                ARouter.getInstance()
                    .build("/found/ears/detail/service")
                    .withString("classId", item.classId.toString())
                    .withString("lessonId", item.lessonId.toString())
                    .withString("cardId", item.cardId.toString())
                    .withBoolean("isLearnCard", true).navigation()
            }
        })
    }

    /**
     * 跟读训练
     */
    private fun say(item: IndexStyle1BaseLearnTask, index: Int){
        requireView().findViewById<IndexStyle1TaskView>(R.id.tak_5).initViewStatus(item, object : View.OnClickListener{
            override fun onClick(v: View?) {
                LearnTaskUtil.learnCardType = index
                LearnTaskUtil.cardId = item.cardId.toString()
                LearnTaskUtil.btnId = item.btnId.toString()
                ARouterLaunch.toDubVideoDetailActivity(item.video.videoId, item.video.typeId)
            }
        })
    }

    /**
     * 上课练习
     */
    private fun practice(item: IndexStyle1BaseLearnTask, index: Int){
        requireView().findViewById<IndexStyle1TaskView>(R.id.tak_6).initViewStatus(item, object : View.OnClickListener{
            override fun onClick(v: View?) {
                LearnTaskUtil.learnCardType = index
                LearnTaskUtil.cardId = item.cardId.toString()
                LearnTaskUtil.btnId = item.btnId.toString()
                val lesson = item.lesson
                if (isQimengCourse == 1) {
                    startActivity(
                        EnlightenLessonActivity.createIntent(activity!!,
                        item.bookId, item.levelId, lesson.lessonId, lesson.sectionId, lesson.lessonName));
                } else {
                    toMyCourseDetailActivity(item)
                }
            }
        })
    }

    /**
     * 跳转课程练习详情页面
     */
    private fun toMyCourseDetailActivity(item: IndexStyle1BaseLearnTask?){
        // SkipLessonData is filled from the task's lesson and ids before being handed to
        // ModuleListActivity.
        val enter = SkipLessonData("", "")
        val bundle = Bundle()
        val lesson = item!!.lesson
        enter.textId = lesson.lessonId.toString()
        enter.lessonName = lesson.lessonName
        enter.lessonImage = lesson.lessonImg
        enter.lessonContent = lesson.lessonContent
        enter.bookId = item.bookId.toString()
        enter.levelId = item.levelId.toString()
        bundle.putSerializable("ENTER_DATA", enter)
        // Also passes isNewOrOldInterface and the lesson's sectionId, which
        // ModuleListActivity.createIntent receives separately from the enter data.
        startActivity(ModuleListActivity.createIntent(activity!!,isNewOrOldInterface,lesson.sectionId,enter))
    }


    /**
     * 布局
     */
    private fun layoutTaskChildViews() {
        // The margin is one twenty-fifth of the screen width; on a 1080 px wide screen it is 43
        // px. The views alternate: tak_2, tak_4 and tak_6 get a left margin, while tak_1, tak_3
        // and tak_5 get a right margin.
        val itemWidth: Int = DensityUtil.getScreenWidth(activity!!) / 25

        toMarge(requireView().findViewById<IndexStyle1TaskHomeworkView>(R.id.tak_1), itemWidth, false)
        toMarge(requireView().findViewById<IndexStyle1TaskPreviewView>(R.id.tak_2), itemWidth, true)
        toMarge(requireView().findViewById<IndexStyle1TaskView>(R.id.tak_3), itemWidth, false)
        toMarge(requireView().findViewById<IndexStyle1TaskView>(R.id.tak_4), itemWidth, true)
        toMarge(requireView().findViewById<IndexStyle1TaskView>(R.id.tak_5), itemWidth, false)
        toMarge(requireView().findViewById<IndexStyle1TaskView>(R.id.tak_6), itemWidth, true)
    }

    /**
     * Changes the existing FrameLayout.LayoutParams in place, so the view's parent must be a
     * FrameLayout or the cast throws.
     */
    private fun toMarge(taskView: FrameLayout, padding: Int, isLeft: Boolean) {
        val param = taskView.layoutParams as FrameLayout.LayoutParams
        if (isLeft) {
            param.leftMargin = padding
        } else {
            param.rightMargin = padding
        }
    }


    /**
     * Cancels pending logo and dialog runnables, stops the presenter and clears the shared
     * LearnTaskUtil state. Setting the handler to null afterwards makes later postDelayed calls do
     * nothing.
     */
    override fun onDetach() {
        super.onDetach()
        mHandler?.removeCallbacksAndMessages(null)
        mPresenter?.unSubscribe()
        LearnTaskReset()
        mHandler = null
    }

    override fun onResume() {
        super.onResume()
        if (userVisibleHint){
            // The dialog is posted before LearnTaskReset clears the flag, so each successful coin
            // award shows the reward dialog once.
            if (LearnTaskUtil.isAddCoinSuccess){
                mHandler?.postDelayed(object : Runnable{
                    override fun run() {
                        ShowStyleImageLottieDialog.newInstance(R.drawable.index_style1_reward_icon,parentFragmentManager)
                    }
                }, 200)
            }
            LearnTaskReset()
            val user = BaseStudentApplication.getAppContext().user
            // Runs on every resume of the visible page, so returning from a task screen fetches
            // the card again.
            mPresenter?.refreshCurrentFlowCardInfo(user.userId, card?.cardId.toString())
        }
    }

    /**
     * Resets the shared LearnTaskUtil values to their empty state; learnCardType -1 means no task
     * is selected.
     */
    private fun LearnTaskReset() {
        LearnTaskUtil.cardId = ""
        LearnTaskUtil.btnId = ""
        LearnTaskUtil.isAddCoinSuccess = false
        LearnTaskUtil.learnCardType = -1
    }

    override fun loadCurrentTaskSuccess(result: IndexStyle1LearnCard) {
        card?.let {
            // Only a card that has moved forward replaces the current one. If the current position
            // is 2, a result at 3 rebinds the views and animates the logo, while a result at 2 or
            // lower is ignored. Nothing happens if card is null.
            if (it.position < result.position){
                card = result
                setCurrentCardData()
                postDelayed(selectPosition)
            }
        }
    }

    /**
     * A failed refresh leaves the current card and views unchanged.
     */
    override fun loadCurrentTaskFailed(exception: ApiException) {

    }
}
