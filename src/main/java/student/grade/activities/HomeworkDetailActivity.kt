/*
 * Shows one homework assignment and routes the student to the screen that does it, reviews its
 * grading or starts its AI practice. On each resume the presenter reloads the detail, and
 * updateHomeworkDetail fills the views, stores the bean in mData and enables btnOpen. The click
 * handlers then read mData to build navigation extras. The AI button opens HomeworkResultDialog
 * and asks the presenter for the result, which updateHomeworkResult feeds into that dialog before
 * showing it. Prompt voices go through the shared VoicePlayerTool, and the type string records
 * whether the intro animation is playing.
 */
package student.grade.activities

import com.alibaba.android.arouter.facade.annotation.Route
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.alibaba.android.arouter.launcher.ARouter
import com.umeng.analytics.MobclickAgent

import ib.common.base.StatusBarUtil

import kotlinx.android.synthetic.main.sg_activity_taskdetail.*

import lib.common.utils.LL
import lib.common.utils.ListViewUtil
import lib.common.utils.VoicePlayerTool
import lib.student.arouter.ARouterLaunch
import lib.student.assister.GuidePopup
import lib.student.base.BaseStudentApplication
import lib.student.base.mvp.BaseStudentActivity
import lib.student.beans.SkipModuleData
import lib.student.beans.learn.LearnDetailArguments
import lib.student.control.ProgressPreferences
import lib.student.control.StudentPreferences
import lib.student.utils.GuideUtil
import lib.student.utils.ImmersedStatusbar

import pl.droidsonroids.gif.GifDrawable
import pl.droidsonroids.gif.GifImageView

import student.grade.R
import student.grade.adapters.HomeworkModuleAdapter
import student.grade.assister.HomeworkResultDialog
import student.grade.beans.SkipHomeworkBean
import student.grade.ententes.HomeworkDetailEntente
import student.grade.presenters.HomeworkDetailPresenter
import student.lesson.beans.HomeworkDetailBean
import student.lesson.beans.HomeworkresultBean
import student.lesson.utils.ButtonUtilTalk1
import student.lesson.utils.HomeworkHelper

/**
 * 作业详情页
 */
@Route(path = "/grade/work/detail/a")
class HomeworkDetailActivity : BaseStudentActivity<HomeworkDetailEntente.IView, HomeworkDetailPresenter>(), HomeworkDetailEntente.IView, View.OnClickListener {

    private var topView: View? = null
    /**
     * Created once in setupViews; updateHomeworkDetail hands it the module list on every reload.
     */
    private lateinit var mAdapter: HomeworkModuleAdapter
    /**
     * Set only by updateHomeworkDetail, so every handler that reads it must run after the first
     * detail has arrived.
     */
    private lateinit var mData: HomeworkDetailBean

    private val time = "1"
    /**
     * Request code used when launching the test and result routes; onActivityResult only refreshes
     * for it when the result is RESULT_OK.
     */
    private val REQUEST_DO = 9
    /**
     * Request code for the AI practice route; onActivityResult also refreshes when that screen
     * returns this same number as its result code.
     */
    private val REQUEST_AI = 153
    /**
     * Message code handled by mHandler to reload the detail.
     */
    private val MSG_FLUSH = 145

    /**
     * "0" means the intro voice was never started, "1" means it is playing with the animation, and
     * "2" means it has ended; onPause releases the player for any value but "0".
     */
    private var type = "0"
    /**
     * Captured once from the GIF view in setupViews, so setupViews must run before onResume or
     * resetCallback touch it.
     */
    private lateinit var gifDrawable07: GifDrawable

    /**
     * Filled by updateHomeworkResult; onChangeMusic reads it, so that callback needs a result to
     * have arrived first.
     */
    private lateinit var mResultData: HomeworkresultBean
    /**
     * Created lazily by showBackDialog and set back to null after the jump to AI practice, so the
     * next AI click builds a new dialog.
     */
    private var mResultDialog: HomeworkResultDialog? = null
    /**
     * 作业状态：0开始巩固 1继续巩固 2、3查看批改 4补做巩固
     */
    private var mType: Int = 0
    /**
     * Stores, per phone number and homework id, the progress string that decides whether the AI
     * entry is offered.
     */
    private lateinit var progressSp: ProgressPreferences
    /**
     * Created as a field, so it runs on the thread that builds the activity. The callback returns
     * false, which lets the Handler's own handleMessage still run afterwards.
     */
    private var mHandler = android.os.Handler(android.os.Handler.Callback { msg ->
        if (msg.what == MSG_FLUSH) {
            mPresenter.getHomeworkDetail(mHomeworkId)
        }
        false
    })

    /**
     * Filled from the ENTER_TEXT extra; verifyExtras rejects an empty value. The presenter calls
     * and the AI result request parse it as an int.
     */
    private var mHomeworkId: String = ""
    private var className: String = ""
    private var className1: String = ""
    /**
     * Only its emptiness is checked; it decides whether the audio row is shown.
     */
    private var mAudioUrl: String? = ""

    override fun getLayoutID(): Int {
        return R.layout.sg_activity_taskdetail
    }

    /**
     * Wires the click listeners and builds the adapter and preferences. user is assigned here, and
     * later handlers depend on that.
     */
    override fun setupViews() {
        ImmersedStatusbar.initAfterSetContentView(this, topView)
        StatusBarUtil.setLightMode(this, true)
        findViewById<TextView>(R.id.tvTopTitle).text = "巩固详情"
        topView = findViewById(R.id.llMain)
        gifDrawable07 = findViewById<GifImageView>(R.id.gif_iv_detail_ai).getDrawable() as GifDrawable

        // Stays disabled until updateHomeworkDetail has set mData, because onButtonOpenClick reads
        // mData and a lateinit read before assignment throws.
        btnOpen.isEnabled = false
        btnOpen.setOnClickListener(this)
        btn_open_ai.setOnClickListener(this)
        ivAudioIcon.setOnClickListener(this)
        // 进度条只做展示，拦截所有触摸
        sbAudio.setOnTouchListener { v, event -> true }

        mAdapter = HomeworkModuleAdapter(this)
        lvTaskContent.adapter = mAdapter

        ivTopBack.setOnClickListener { finish() }

        progressSp = ProgressPreferences(this)
        user = BaseStudentApplication.appContext.user_2
    }

    override fun initialized() {
        mPresenter = HomeworkDetailPresenter(this)
    }

    /**
     * Accepts the launch only when the extras contain ENTER_TEXT with a non-empty value. Intents
     * from createIntent carry no className1, so that field then reads as "".
     */
    override fun verifyExtras(): Boolean {
        if (intent != null) {
            val bundle = intent.extras
            if (bundle != null && bundle.containsKey("ENTER_TEXT")) {
                mHomeworkId = bundle.getString("ENTER_TEXT", "")
                className = bundle.getString("className", "")
                className1 = bundle.getString("className1", "")
                return !TextUtils.isEmpty(mHomeworkId)
            }
        }
        return false
    }

    private lateinit var user: StudentPreferences

    /**
     * Replaces the player's single callback so the intro animation follows the voice. It is
     * re-registered before each intro play because other code may install its own callback.
     */
    private fun resetCallback() {
        VoicePlayerTool.getInstance().setOnPlayCallBack(object : VoicePlayerTool.OnPlayCallBack {
            override fun onStart(voiceDuration4NS: Int) {
                LL.e("tag_____________start")
                if (type == "1") {
                    gifDrawable07.start()
                }
            }

            override fun onPause(progress: Int) {
            }

            override fun updateProgress(progress: Int) {

            }

            // Runs only for the intro voice (type "1"). It moves to "2", stops the animation and
            // swaps in the still image, so a later resume will not restart it.
            override fun onEnd() {
                LL.e("tag_____________onEnd")
                if (type == "1") {
                    type = "2"
                    gifDrawable07.stop()
                    findViewById<GifImageView>(R.id.gif_iv_detail_ai).setImageResource(R.drawable.gif_homework_detail_after)
                    gifDrawable07.reset()
                }
            }
        })
    }

    /**
     * Called with each reload result. It copies the routing fields, fills the header, modules and
     * audio row, and then decides whether to offer the AI entry.
     */
    override fun updateHomeworkDetail(data: HomeworkDetailBean) {
        levelStatus = data.levelStatus
        sectionId = data.sectionId
        isNewOrOldInterface = data.isNewOrOldInterface
        GuideUtil.showNoGradePop(this, llMain, GuidePopup.DOHOMEWORK)
        mData = data

        val modules = data.moduleList
        // 只有一个题目的时候
        if (modules!!.size == 1) {
            // The margins are in pixels and apply only when there is exactly one module. A null
            // moduleList throws on the line above.
            val params = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT)
            params.setMargins(0, 50, 0, 100)
            lvTaskContent.layoutParams = params
        }

        // From here on mData is set, so clicks on btnOpen are allowed.
        btnOpen.isEnabled = true

        sbAudio.max = 100
        tvTaskName.text = data.homeworkName
        tvFinishTime.text = "截止日期：" + HomeworkHelper.getTime(data.endTime)
        tvCurrentTime.text = "0:00"

        if (TextUtils.isEmpty(data.homeworkRequirement)) {
            tvTaskDesc.visibility = View.GONE
        } else {
            tvTaskDesc.visibility = View.VISIBLE
            tvTaskDesc.text = data.homeworkRequirement
        }

        // audioTime is treated as a count of seconds, which setEndTime formats as mm:ss.
        tvEndTime.text = setEndTime(data.audioTime)
        mAdapter.setData(data.moduleList!!)

        // Must run after setData so the height is measured from the new rows.
        ListViewUtil.setListViewHeightBasedOnChildren(lvTaskContent)

        // Saved for resetButtonType and onButtonOpenClick. Values outside 0 to 4 leave the label
        // unchanged and make the click do nothing.
        mType = data.homeworkStatus

        mAudioUrl = data.homeworkRequirementAudioUrl
        if (TextUtils.isEmpty(mAudioUrl)) {
            rlAudio.visibility = View.GONE
        } else {
            rlAudio.visibility = View.VISIBLE
        }

        resetButtonType()

        //AI作业
        var playRadioprogress: String?
        val phone = BaseStudentApplication.appContext.user_2.phone
        // The key joins phone and homeworkId with no separator. For example, phone 138 and
        // homework 5 read key "1385", and a missing key yields "0".
        if (progressSp.getString("$phone${mData.homeworkId}", "0") != null) {
            playRadioprogress = progressSp.getString("$phone${mData.homeworkId}", "0")!!
        } else {
            playRadioprogress = "0"
        }
        // The AI entry shows only when AI status is non-zero and the stored progress is exactly
        // "0". Any other stored string hides both views.
        if (data.aiHomeworkStatus != 0 && playRadioprogress == "0") {
            btn_open_ai.visibility = View.VISIBLE
            gif_iv_detail_ai.visibility = View.VISIBLE
            // When user.check is false, only the still image is shown and no voice plays. When it
            // is true, type becomes "1" and the callback is registered before playback starts.
            if (!user.check) {
                findViewById<GifImageView>(R.id.gif_iv_detail_ai).setImageResource(R.drawable.gif_homework_detail_after)
            } else {
                findViewById<GifImageView>(R.id.gif_iv_detail_ai).setImageResource(R.drawable.gif_homework_detail)
                type = "1"
                resetCallback()
                VoicePlayerTool.getInstance().playNetVoice(user.raido_Seven, this)

            }
        } else {
            btn_open_ai.visibility = View.GONE
            gif_iv_detail_ai.visibility = View.GONE
        }

    }

    /**
     * Assumes showBackDialog already created the dialog, which the AI click does before requesting
     * the result. The class name comes from the extra when it is non-empty, otherwise from the
     * user preferences.
     */
    override fun updateHomeworkResult(data: HomeworkresultBean) {
        mResultData = data
        if (className != null && className != "") {
            mResultDialog!!.updateData(user.user_name, mData.homeworkName, className, mResultData)
        } else {
            mResultDialog!!.updateData(user.user_name, mData.homeworkName, user.className, mResultData)
        }
        mResultDialog?.show()
    }

    /**
     * Closes the result dialog when the request fails. A null dialog means nothing is open.
     */
    override fun LoaddingError() {
        if (mResultDialog != null) {
            mResultDialog!!.dismiss()
        }
    }

    /**
     * Blocks btnOpen after a failed detail load so handlers do not run on missing data.
     */
    override fun Loaddingfailed() {
        btnOpen.isEnabled = false
    }

    /**
     * Stops and rewinds the animation, then reloads the detail, so status changes made on other
     * screens show up whenever this screen returns.
     */
    override fun onResume() {
        super.onResume()
        gifDrawable07.reset()
        gifDrawable07.stop()
        mPresenter.getHomeworkDetail(mHomeworkId)
    }

    /**
     * Releases the shared player only if this screen started a voice.
     */
    override fun onPause() {
        super.onPause()
        if (type != "0") {
            VoicePlayerTool.getInstance().release()
        }
    }

    /**
     * Formats seconds as zero-padded minutes and seconds. For example, 125 gives minutes 2 → "02"
     * and seconds 5 → "05", so "02:05"; 600 gives "10:00".
     */
    private fun setEndTime(endTime: Int): String {
        var minutes = Math.floor((endTime / 60).toDouble()).toInt().toString()
        if (minutes.length == 1) {
            if (minutes == "0") {
                minutes = "00"
            } else {
                minutes = "0" + minutes
            }
        }

        var seconds = (endTime % 60).toString()
        if (seconds.length == 1) {
            if (seconds == "0") {
                seconds = "00"
            } else {
                seconds = "0" + seconds
            }
        }

        return minutes + ":" + seconds
    }

    /**
     * Zero means the class course is locked, which blocks starting or redoing the homework. It is
     * refreshed on every detail load.
     */
    private var levelStatus: Int = 0

    private var sectionId: Int = 0

    private var isNewOrOldInterface = 0

    /**
     * Maps the status in mType to the btnOpen label. It must run after mType is updated.
     */
    private fun resetButtonType() {
        when (mType) {
            0 -> btnOpen.text = "开始巩固"
            1 -> btnOpen.text = "继续巩固"
            2, 3 -> btnOpen.text = "查看批改"
            4 -> btnOpen.text = "补做巩固"
        }
    }

    /**
     * btn_open_ai is only visible after a detail load has set mData, which the AI branch relies
     * on.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
        // 开始巩固
            R.id.btnOpen -> onButtonOpenClick()

        //AI
            R.id.btn_open_ai ->
                if (ButtonUtilTalk1.isFastDoubleClick(v!!.id)) {
                    return
                } else {
                    // Shows the dialog shell and prompt voice first; the presenter's reply later
                    // fills and shows it. bookId, levelId, lessonId and the homework id must all
                    // be decimal strings, or parseInt throws.
                    MobclickAgent.onEvent(this, "Homework_AI_Analytics");
                    showBackDialog()
                    mPresenter.getHomeworkResult(Integer.parseInt(mData.bookId),
                            Integer.parseInt(mData.levelId), Integer.parseInt(mData.lessonId),
                            Integer.parseInt(mHomeworkId))
                }
        }
    }

    /**
     * Shows a long toast and cancels it after duration milliseconds, so 2500 hides it after 2.5
     * seconds.
     */
    fun showShort(context: Context, msg: String, duration: Int) {
        val toast = Toast.makeText(context, msg, Toast.LENGTH_LONG)
        toast.show()
        val handler = Handler()
        handler.postDelayed({ toast.cancel() }, duration.toLong())
    }

    /**
     * Chooses the target from the status in mType and from homeworkType, where 0 means sync and 1
     * means quiz. Other homeworkType values do nothing.
     */
    private fun onButtonOpenClick() {
        when (mType) {
        //开始巩固
            0, 1 -> {
                // A locked course only shows a toast naming the class, using className if it is
                // non-empty, otherwise className1.
                if (levelStatus == 0) {
                    if (className != null && className != "") {
                        showShort(this, "请解锁《" + className + "》班级课程\n只有解锁课程后才能开始巩固～", 2500)
                    } else {
                        showShort(this, "请解锁《" + className1 + "》班级课程\n只有解锁课程后才能开始巩固～", 2500)
                    }
                } else {
                    if (mData.homeworkType == 0) {//同步
                        ARouterLaunch.toLearnDetailActivity(createDetailArguments())
                    } else if (mData.homeworkType == 1) {//小测
                        ARouter.getInstance()
                                .build("/lesson/Test/a")
                                .withString("ENTER_TEXT", mData.homeworkId)
                                .withString("title", mData.homeworkName)
                                .withString("moduleName", mData.moduleList!![0].moduleName)
                                .navigation(this, REQUEST_DO)
                        // This screen closes right after launching the quiz, so the refresh in
                        // onActivityResult does not run for this path.
                        finish()
                    }
                }
            }
        //查看批改
            2, 3 -> if (mData.homeworkType == 0) {//同步
                // The review screen gets a SkipHomeworkBean copy of the grading fields, not the
                // raw detail.
                val bundle = Bundle()
                bundle.putSerializable("ENTER_DATA", createSkipCheck())
                toActivity(HomeworkCheckActivity::class.java, bundle)
            } else if (mData.homeworkType == 1) {//小测
                // Quiz review shows the results screen with type "2" and the first module's name,
                // so moduleList must not be empty.
                ARouter.getInstance().build("/lesson/Result/a")
                        .withString("ENTER_TEXT", mData.homeworkId)
                        .withString("type", "2")
                        .withString("moduleName", mData.moduleList!![0].moduleName)
                        .navigation(this, REQUEST_DO)
            }
        //补做
            4 -> if (levelStatus == 0) {
                // Status 4 follows the same lock check and routing as statuses 0 and 1.
                if (className != null && className != "") {
                    showShort(this, "请解锁《" + className + "》班级课程\n只有解锁课程后才能开始巩固～", 2500)
                } else {
                    showShort(this, "请解锁《" + className1 + "》班级课程\n只有解锁课程后才能开始巩固～", 2500)
                }
            } else {
                if (mData.homeworkType == 0) {//同步
                    ARouterLaunch.toLearnDetailActivity(createDetailArguments())
                } else if (mData.homeworkType == 1) {
                    ARouter.getInstance().build("/lesson/Test/a")
                            .withString("ENTER_TEXT", mData.homeworkId)
                            .withString("title", mData.homeworkName)
                            .withString("moduleName", mData.moduleList!![0].moduleName)
                            .navigation(this, REQUEST_DO)
                    finish()
                }
            }
            else -> {
            }
        }
    }

    /**
     * Builds the learn-screen arguments from unfinished modules only.
     */
    private fun createDetailArguments(): LearnDetailArguments {
        val moduleList = ArrayList<String>()
        val moduleName = ArrayList<String>()
        val modules1 = mData.moduleList!!
        for (entity in modules1) {
            // Only modules with finishStatus 0 are kept, and ids and names stay aligned by index.
            // Modules A(1), B(0), C(0) give ids [B, C] and names [B, C].
            if (entity.finishStatus == 0) {
                moduleList.add(entity.moduleId)
                moduleName.add(entity.moduleName)
            }
        }

        return LearnDetailArguments(mData.bookId, mData.levelId,
                mData.lessonId, moduleList, moduleName, sectionId, isNewOrOldInterface,
                mData.homeworkId, true)
    }

    /**
     * Builds the payload for AI practice with the same unfinished-module filter as
     * createDetailArguments, and marks it as homework.
     */
    private fun createSkipModule(): SkipModuleData {
        val skipModule = SkipModuleData(mData.levelId, mData.bookId)
        skipModule.lessonId = mData.lessonId
        skipModule.homeworkId = mData.homeworkId
        skipModule.isHomework = true

        val moduleId = ArrayList<String>()
        val moduleName = ArrayList<String>()
        val modules1 = mData.moduleList!!
        for (entity in modules1) {
            if (entity.finishStatus == 0) {
                moduleId.add(entity.moduleId)
                moduleName.add(entity.moduleName)
            }
        }

        skipModule.moduleIdList.addAll(moduleId)
        skipModule.moduleNameList.addAll(moduleName)
        return skipModule
    }

    /**
     * Copies grading and reply fields from mData for the review screen. sectionId is converted to
     * its decimal string form.
     */
    private fun createSkipCheck(): SkipHomeworkBean {
        val skipData = SkipHomeworkBean(mData.homeworkId, mData.homeworkName)
        skipData.homeworkStatus = mData.homeworkStatus
        skipData.score = mData.score
        skipData.endTime = mData.endTime
        skipData.auditContent = mData.auditContent
        skipData.myReplyContent = mData.myReplyContent
        skipData.auditContent = mData.auditContent
        skipData.isGoodHomework = mData.isGoodHomework
        skipData.isReply = mData.isReply
        skipData.finishedTime = mData.finishedTime
        skipData.bookId = mData.bookId
        skipData.lessonId = mData.lessonId
        // The target field is a String, so the Int sectionId is converted here.
        skipData.sectionId = mData.sectionId.toString()
        skipData.levelId = mData.levelId
        skipData.commentPicture = mData.commentPicture
        skipData.teacherComments = mData.teacherComments
        skipData.teacherCommentsTm = mData.teacherCommentsTm
        return skipData
    }


    /**
     * Show the homework result dialog and play its prompt voice
     */
    private fun showBackDialog() {
        // The listener is attached only when the dialog is created, so it keeps working across
        // repeated clicks until the dialog is set to null.
        if (mResultDialog == null) {
            mResultDialog = HomeworkResultDialog(this)
            // Every branch uses mResultDialog!!, which relies on the dialog still being the one
            // created here.
            mResultDialog!!.setOnActionListener(object : HomeworkResultDialog.OnActionListener {
                override fun onCloseClick() {
                    mResultDialog!!.dismiss()
                    VoicePlayerTool.getInstance().release()
                }

                // isJump false only advances the dialog's animation. true logs an event, opens AI
                // practice for REQUEST_AI and drops the dialog.
                override fun onNextClick(isJump: Boolean) {
                    if (!isJump) {
                        mResultDialog!!.changeGif()
                    } else {
                        MobclickAgent.onEvent(this@HomeworkDetailActivity, "Homework_AI_Practice");
                        ARouter.getInstance().build("/lesson/learn/a")
                                .withSerializable("ENTER_DATA", createSkipModule())
                                .withBoolean("isAi", true)
                                .withInt("isNewOrOldInterface", isNewOrOldInterface)
                                .withInt("sectionId", sectionId)
                                .withString("music", user.raido_Ten)
                                .navigation(this@HomeworkDetailActivity, REQUEST_AI)
                        // Setting the field to null makes the next AI click rebuild the dialog and
                        // its listener.
                        mResultDialog!!.dismiss()
                        mResultDialog = null
                    }
                }

                // Passes the stored result back to the dialog, and plays the next prompt voice
                // only when user.check is true.
                override fun onChangeMusic() {
                    mResultDialog!!.setChangeNumber(mResultData)
                    if (user.check) {
                        VoicePlayerTool.getInstance().playNetVoice(user.raido_Nine, this@HomeworkDetailActivity)
                    }
                }
            })
        }

        // Releasing first stops any intro or earlier prompt before the new one plays. No voice
        // plays when user.check is false.
        if (user.check) {
            VoicePlayerTool.getInstance().release()
            VoicePlayerTool.getInstance().playNetVoice(user.raido_Eight, this@HomeworkDetailActivity)
        }
    }

    /**
     * Either a RESULT_OK from any launched screen or the AI screen returning REQUEST_AI as its
     * result code schedules one reload a second later.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            val msg = Message()
            msg.what = MSG_FLUSH
            // Clearing pending messages first means repeated results within that second cause only
            // one reload.
            mHandler.removeCallbacksAndMessages(null)
            mHandler.sendMessageDelayed(msg, 1000)
        }
        if (requestCode == REQUEST_AI && resultCode == REQUEST_AI) {
            val msg = Message()
            msg.what = MSG_FLUSH
            mHandler.removeCallbacksAndMessages(null)
            mHandler.sendMessageDelayed(msg, 1000)
        }
    }

    companion object {

        /**
         * Supplies only ENTER_TEXT and className, which are the extras verifyExtras reads.
         * className1 is left unset.
         */
        fun createIntent(context: Context?, homeworkId: String, className: String): Intent {
            val intent = Intent(context, HomeworkDetailActivity::class.java)
            intent.putExtra("ENTER_TEXT", homeworkId)
            intent.putExtra("className", className)
            return intent
        }
    }
}
