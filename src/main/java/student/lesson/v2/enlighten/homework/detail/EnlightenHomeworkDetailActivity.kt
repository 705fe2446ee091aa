/*
 * Shows one homework's details and sends the student either to do its unfinished modules or to
 * view its corrections. initData reads the user id and the homeworkId extra, creates the presenter
 * and requests the detail. The presenter answers through showHomeworkDetail or loadHomeworkFailed.
 * showHomeworkDetail fills at most two module rows, labels the action button and caches the bean,
 * and the button's click handler acts only on that cached bean. When any activity started for a
 * result returns, the detail is fetched again so that finished marks and the button label are
 * refreshed.
 */
package student.lesson.v2.enlighten.homework.detail

import com.alibaba.android.arouter.facade.annotation.Route
import android.content.Context
import android.content.Intent
import android.view.View

import kotlinx.android.synthetic.main.sl_activity_enlighten_homework_detail.*

import lib.common.net.ApiException
import lib.common.views.LoadingStatusView
import lib.student.base.BaseStudentApplication
import lib.student.beans.learn.LearnDetailArguments

import student.lesson.R
import student.lesson.beans.HomeworkDetailBean
import student.lesson.utils.HomeworkHelper
import student.lesson.v2.enlighten.AbstractEnlightenActivity
import student.lesson.v2.enlighten.homework.check.EnlightenHomeworkCheckActivity
import student.lesson.v2.enlighten.learn.EnlightenLearnDetailActivity
import student.lesson.v2.enlighten.learn.GameDetail

/**
 * Description   :新课讲练测作业详情
 */
@Route(path = "/enlighten/homework/detail")
class EnlightenHomeworkDetailActivity : AbstractEnlightenActivity(), EnlightenHomeworkDetailView, View.OnClickListener {

    /**
     * Created in initData, so it is null until then; every use goes through a safe call.
     */
    private var presenter: EnlightenHomeworkDetailPresenter? = null
    /**
     * sid and homeworkId are set once in initData and reused for every reload (a loading-view tap
     * or a return from the homework screen).
     */
    private var sid: String? = null
    /**
     * Falls back to 0 when the intent carries no "homeworkId" extra.
     */
    private var homeworkId: Int = 0
    /**
     * Holds the last successfully loaded detail. While it is null, for example before the first
     * load or after a failure, tapping the action button does nothing.
     */
    private var homeworkDetail : HomeworkDetailBean ? = null

    override fun getLayoutId(): Int {
        return R.layout.sl_activity_enlighten_homework_detail
    }

    override fun initView() {
    }

    override fun initData() {
        sid = BaseStudentApplication.getAppContext().user.userId
        homeworkId = intent.getIntExtra("homeworkId", 0)
        presenter = EnlightenHomeworkDetailPresenter(this)

        // Shows the loading state before the request. showHomeworkDetail later hides it, and
        // loadHomeworkFailed replaces it with an error state.
        loading_view.setStatusType(LoadingStatusView.NETWORK_LOADING)
        presenter?.getHomeworkDetailInfo(sid, homeworkId)
    }

    override fun initListener() {
        super.initListener()
        img_btn_back.setOnClickListener(this)
        loading_view.setOnClickListener(this)
        btn_do_homework.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.img_btn_back -> {
                finish()
            }
            //加载失败
            R.id.loading_view -> {
                // Tapping the loading view retries the same request, which is how a failed load is
                // recovered. The presenter cancels any request still in flight.
                presenter?.getHomeworkDetailInfo(sid, homeworkId)
            }
            R.id.btn_do_homework -> {
                homeworkDetail?.let {
                    // Only the wait-check and has-check statuses open the correction screen. Every
                    // other status opens the exercise flow, which matches the button labels set in
                    // showHomeworkDetail.
                    if(it.homeworkStatus== HomeworkDetailBean.HOMEWORK_STATUS_WAIT_CHECK||it.homeworkStatus== HomeworkDetailBean.HOMEWORK_STATUS_HAS_CHECK){
                        startActivity(EnlightenHomeworkCheckActivity.createIntent(this,homeworkId))
                    }else{
                        toLearnDetailActivity(it)
                    }
                }
            }
        }
    }


    /**
     * 跳转做作业
     */
    private fun toLearnDetailActivity(homeworkDetail: HomeworkDetailBean){
        // These three lists stay parallel. Index i in moduleIds, moduleNames and gameDetails
        // always describes the same unfinished module.
        val moduleIds = ArrayList<String>()
        val moduleNames = ArrayList<String>()
        val gameDetails = ArrayList<GameDetail>()
        homeworkDetail.moduleList?.let {
            it.forEach { module ->
                //已经完成的忽略
                if(module.hasFinish) return@forEach
                moduleIds.add(module.moduleId)
                moduleNames.add(module.moduleName)
                val gameDetail = GameDetail(
                    gameId = module.gameId,
                    gameVersion = module.gameVersion,
                    gameUrl = module.gameUrl
                )
                gameDetails.add(gameDetail)
            }
        }

        val learnDetailArguments = LearnDetailArguments(
            bookId = homeworkDetail.bookId,
            levelId = homeworkDetail.levelId,
            lessonId = homeworkDetail.lessonId,
            moduleIdList = moduleIds,
            moduleNameList = moduleNames,
            sectionId = homeworkDetail.sectionId,
            isNewOrOldInterface = homeworkDetail.isNewOrOldInterface,
            homeworkId = homeworkDetail.homeworkId,
            isHomework = true
        )
        // Started for a result so that, on return, onActivityResult reloads the detail and the
        // module finished marks update.
        startActivityForResult(EnlightenLearnDetailActivity.createIntent(this, learnDetailArguments, gameDetails, ArrayList(), null), RC_DO_HOMEWORK)

    }

    override fun showHomeworkDetail(homeworkDetail: HomeworkDetailBean) {
        txt_homework_name.text = homeworkDetail.homeworkName
        txt_homework_end_time.text = "截止日期：${HomeworkHelper.getTime(homeworkDetail.endTime)}"
        txt_teacher_comment.text = homeworkDetail.homeworkRequirement

        loading_view.setStatusType(LoadingStatusView.HIDE_LAYOUT)
        layout_content.visibility = View.VISIBLE

        // A null module list is treated as empty. No row is then filled: the first row keeps its
        // layout defaults and the second row is hidden.
        val moduleList = homeworkDetail.moduleList ?: ArrayList()

        // Only the first two modules get rows here, but toLearnDetailActivity still includes any
        // further unfinished modules.
        if (moduleList.size > 0) {
            val homeworkModuleBean = moduleList[0]
            txt_module_one.text = homeworkModuleBean.moduleName
            img_status_module_one.visibility = if (homeworkModuleBean.hasFinish) View.VISIBLE else View.GONE
            // A module id equal to "26" gets the word icon, and any other id gets the sentence
            // icon.
            img_module_one.setImageResource(if (homeworkModuleBean.moduleId == "26") R.mipmap.sl_ic_enlighten_homework_detail_word else R.mipmap.sl_ic_enlighten_homework_detail_sentence)
        }
        //有两个模块
        if(moduleList.size>1){
            val homeworkModuleBean = moduleList[1]
            txt_module_two.text = homeworkModuleBean.moduleName
            img_status_module_two.visibility = if (homeworkModuleBean.hasFinish) View.VISIBLE else View.GONE
            img_module_two.setImageResource(if (homeworkModuleBean.moduleId == "26") R.mipmap.sl_ic_enlighten_homework_detail_word else R.mipmap.sl_ic_enlighten_homework_detail_sentence)
        } else {
            // Only the second row is ever hidden; the first row stays visible even when there are
            // no modules.
            layout_module_two.visibility = View.GONE
        }

        // Maps status to the button label: go-on means continue, make-up means make up, wait-check
        // or has-check means view corrections, and any other status means start.
        btn_do_homework.text = when(homeworkDetail.homeworkStatus){
            HomeworkDetailBean.HOMEWORK_STATUS_GO_ON->"继续巩固"
            HomeworkDetailBean.HOMEWORK_STATUS_MAKE_UP->"补做巩固"
            HomeworkDetailBean.HOMEWORK_STATUS_WAIT_CHECK,HomeworkDetailBean.HOMEWORK_STATUS_HAS_CHECK->"查看批改"
            else-> "开始巩固"
        }
        // Cached only after the views are filled, so a click never acts on a detail that is not
        // yet on screen.
        this.homeworkDetail = homeworkDetail
    }

    override fun loadHomeworkFailed(ex: ApiException) {
        loading_view.setApiExceptionStatus(ex)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Reloads on every return, whatever the request code or result code.
        presenter?.getHomeworkDetailInfo(sid, homeworkId)
    }

    companion object {
        const val RC_DO_HOMEWORK = 0x201
        /**
         * initData reads the extra back under the same "homeworkId" key.
         */
        fun createIntent(context: Context, homeworkId: Int): Intent {
            val intent = Intent(context, EnlightenHomeworkDetailActivity::class.java)
            intent.putExtra("homeworkId", homeworkId)
            return intent
        }
    }
}
