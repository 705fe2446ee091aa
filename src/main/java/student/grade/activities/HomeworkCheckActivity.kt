/*
 * Shows the graded result of one homework, built entirely from the SkipHomeworkBean that the
 * launching intent carries under "ENTER_DATA". setupViews dereferences that bean with !!, so it
 * relies on verifyExtras having already stored a non-null value. Teacher voice comments play
 * through the shared VoicePlayerTool singleton, whose callbacks start and stop a frame animation
 * kept in whiteVoiceAnim; onPause stops both. The share button builds a web link from the
 * signed-in user's data and the bean's ids, then opens a share panel.
 */
package student.grade.activities

import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager

import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb

import ib.common.base.StatusBarUtil

import kotlinx.android.synthetic.main.sg_activity_taskcheck.*

import lib.common.bean.channel.ChannelProperties
import lib.common.utils.ViewTool
import lib.common.utils.VoicePlayerTool
import lib.student.base.BaseStudentApplication
import lib.student.base.mvp.BaseStudentActivity

import student.grade.R
import student.grade.adapters.UpdatePhotoAdapter
import student.grade.beans.SkipHomeworkBean
import student.grade.ententes.TaskCheckEntente
import student.grade.presenters.TaskCheckPresenter
import student.lesson.utils.HomeworkHelper

import util.NewOrientalUtil
import util.UrlManage

/***
 * 批改
 */
class HomeworkCheckActivity : BaseStudentActivity<TaskCheckEntente.IView, TaskCheckPresenter>(), TaskCheckEntente.IView, View.OnClickListener {

    /**
     * Stays null until verifyExtras reads it from the intent extras.
     */
    private var mSkipData: SkipHomeworkBean? = null
    /**
     * Captured in setupViews so that initShareData can put it into the share link.
     */
    private var uid: String? = null
    /**
     * The animation currently shown on the play icon; a new one replaces it each time playback
     * starts.
     */
    private var whiteVoiceAnim: AnimationDrawable? = null
    override fun getLayoutID() = R.layout.sg_activity_taskcheck
    /**
     * Returns true only when extras exist, hold the "ENTER_DATA" key and that value deserializes
     * to a non-null bean. A missing key or a null value gives false.
     */
    override fun verifyExtras(): Boolean {
        return if (intent != null && intent.extras!=null&& intent.extras!!.containsKey("ENTER_DATA")) {
            mSkipData = intent.extras!!.getSerializable("ENTER_DATA") as SkipHomeworkBean?
            mSkipData != null
        } else {
            false
        }
    }

    override fun setupViews() {

        StatusBarUtil.transparentStatusBar(this)
        findViewById<TextView>(R.id.tvTopTitle).text = "批改"
        tvTaskName.text = mSkipData!!.homeworkName
        // If getTime returns null, the label shows only its prefix.
        tvFinishTime.text = "完成时间：" + (HomeworkHelper.getTime(mSkipData?.finishedTime) ?: "")
        uid = BaseStudentApplication.appContext.user_2.uid
        // The playback callback is registered before any click can start playback, so the
        // animation hooks are in place first.
        initVoicePlayer()
        initListener()
        initRecycleView()
        showResultStatus()
    }

    private fun initListener() {
        btnShare.setOnClickListener(this)
        rl_voice.setOnClickListener(this)
        ivTopBack.setOnClickListener(this)
    }

    override fun initialized() {
        mPresenter = TaskCheckPresenter(this@HomeworkCheckActivity)
    }

    private fun initRecycleView() {

        val photoAdapter = UpdatePhotoAdapter(null)
        // Shows the comment photos in a grid four columns wide.
        mRecycle_View.layoutManager = GridLayoutManager(this, 4)
        mRecycle_View.adapter = photoAdapter
        // Any tapped photo opens the preview with the whole photo list, not just the tapped item.
        photoAdapter.setOnItemClickListener { _, _, _ ->
            val bundle = Bundle()
            bundle.putStringArrayList("ENTER_DATA", photoAdapter.data as ArrayList<String>)
            toActivity(PreviewUploadPhotoActivity::class.java,bundle)
        }
        // The voice row appears only when teacherComments is non-empty. Its duration label adds an
        // "s", so 12 displays as "12s".
        if (!TextUtils.isEmpty(mSkipData?.teacherComments)) {
            rl_voice.visibility = View.VISIBLE
            tvVoiceTime.text = "${mSkipData?.teacherCommentsTm}s"
        } else {
            rl_voice.visibility = View.GONE
        }
        if (!TextUtils.isEmpty(mSkipData?.commentPicture)) {
            // commentPicture may hold several URLs separated by commas, so "a.jpg,b.jpg" becomes
            // two grid items. A single URL is wrapped in a one-item list. An empty or null value
            // leaves the adapter with no photos.
            if (mSkipData!!.commentPicture!!.contains(",")) {
                photoAdapter.setNewInstance(mSkipData!!.commentPicture!!.split(",") as ArrayList<String>)
            } else {
                val list = ArrayList<String>()
                list.add(mSkipData!!.commentPicture!!)
                photoAdapter.setNewInstance(list)
            }
        }

    }

    /**
     * Status 2 shows the pending icon and hides the score, comment and share areas. Status 3 shows
     * the result. Any other value leaves the layout as inflated.
     */
    private fun showResultStatus() {
        when (mSkipData!!.homeworkStatus) {
            2     //未批改
            -> {
                ivIcon.setImageResource(R.drawable.sg_home_item_icon_time)
                llNull.visibility = View.VISIBLE
                rlScore.visibility = View.GONE
                rl_teacher_comment.visibility = View.GONE
                mLiner_Share.visibility = View.GONE
            }
            3                     //已批改
            -> {
                ivIcon.setImageResource(R.drawable.sg_home_item_icon_done)
                if (mSkipData!!.isGoodHomework) {                //作业优秀
                    ivScoreBG.setImageResource(R.drawable.sg_taskcheck_great)
                } else {
                    ivScoreBG.setImageResource(R.drawable.sg_taskcheck_normal)
                }

                // On this channel the score appears as up to three stars instead of a number. An
                // empty score lights one star. Otherwise getStarNumByScore maps the integer score
                // to a count, and the stars light cumulatively. A count other than 1 to 3 lights
                // none.
                if( ChannelProperties.isSuZhouXDFChannel()){//xdf  显示 几星级
                    tvScore.visibility =  View.GONE
                    layout_star.visibility =  View.VISIBLE
                    if(TextUtils.isEmpty(mSkipData?.score)){
                        img_star_one.setImageResource(R.mipmap.ls_homework_check_star)
                    } else {
                        when(NewOrientalUtil.getStarNumByScore(mSkipData?.score?.toInt()?: 1)){
                            1->{
                                img_star_one.setImageResource(R.mipmap.ls_homework_check_star)
                            }
                            2->{
                                img_star_one.setImageResource(R.mipmap.ls_homework_check_star)
                                img_star_two.setImageResource(R.mipmap.ls_homework_check_star)
                            }
                            3->{
                                img_star_one.setImageResource(R.mipmap.ls_homework_check_star)
                                img_star_two.setImageResource(R.mipmap.ls_homework_check_star)
                                img_star_three.setImageResource(R.mipmap.ls_homework_check_star)
                            }
                        }
                    }
                }else {
                    // Appends the score unit to the raw score, so "90" displays as "90分".
                    tvScore.text = "${mSkipData!!.score}分"
                }
                tvTeacherComment.text = mSkipData!!.auditContent
                llNull.visibility = View.GONE
                rlScore.visibility = View.VISIBLE
                rl_teacher_comment.visibility = View.VISIBLE
                mLiner_Share.visibility = View.VISIBLE
            }
        }
    }

    private fun initVoicePlayer() {

        // Because the player is a singleton, this replaces any callback set elsewhere. Each
        // onStart builds a fresh animation and attaches it to the play icon.
        VoicePlayerTool.getInstance().setOnPlayCallBack(object : VoicePlayerTool.OnPlayCallBack {
            override fun onStart(voiceDuration4NS: Int) {
                val drawable = startVoiceAnimation()
                ivPlayVoice.setImageDrawable(drawable)
                drawable.start()
            }

            override fun onErr(hint: String) {
                super.onErr(hint)
                stopVoiceAnimation()
            }

            override fun onEnd() {
                stopVoiceAnimation()
            }
        })
    }

    /**
     * Keeps the reply text on the bean so it stays with this screen's data, then hides the soft
     * keyboard.
     */
    override fun showReplyMessage(msg: String) {
        mSkipData!!.myReplyContent = msg
        hideReplyLayout()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ivTopBack -> finish()
            R.id.btnShare ->
                ShareAction(this)
                    .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE,SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE)
                    .withMedia(initShareData())
                    .setCallback(shareListener).open()
            // An empty teacherComments shows a damaged-recording toast and returns before any
            // playback is requested.
            R.id.rl_voice -> {
                if (mSkipData?.teacherComments!!.isEmpty()) {//voice null
                    toast("录音文件损坏")
                    return
                }
                 VoicePlayerTool.getInstance().playNetVoice(mSkipData?.teacherComments!!, this)
            }
        }
    }

    /**
     * Only a finished share or a failure gives user feedback; cancel and start are ignored.
     */
    private val shareListener = object : UMShareListener {

        override fun onResult(share_media: SHARE_MEDIA) {
            toast("分享成功")
        }

        override fun onError(share_media: SHARE_MEDIA, throwable: Throwable) {
            Log.d("===--", throwable.message)
            toast("分享失败")
        }

        override fun onCancel(share_media: SHARE_MEDIA) {
        }

        override fun onStart(share_media: SHARE_MEDIA) {
        }
    }

    /**
     * 初始化分享数据
     */
    private fun initShareData(): UMWeb {
        // The thumbnail and its nested image both come from the user's institution logo.
        val thumb = UMImage(this, BaseStudentApplication.appContext.user_2.jiGouLogo)
        val image = UMImage(this, BaseStudentApplication.appContext.user_2.jiGouLogo)
        thumb.setThumb(image)
        // The link is built from the current uid, the user's classId and the bean's lesson,
        // section, level, book and homework ids.
        val web = UMWeb(
            UrlManage.homeworkShareUrl(uid,
                BaseStudentApplication.appContext.user_2.classId,mSkipData?.lessonId, mSkipData?.sectionId, mSkipData?.levelId, mSkipData?.bookId, mSkipData?.homeworkId))
        Log.d("web===", web.toString());
        web.title =
            "${BaseStudentApplication.appContext.user_2.user_name}分享"//标题
        web.setThumb(image) //缩略图
        web.description = "我分享了在${BaseStudentApplication.appContext.user_2.schoolName}的学习成果，快来看看吧"//描述
        return web
    }

    private fun hideReplyLayout() {
        ViewTool.hideInput(this)
    }


    /**
     * Stops and drops the previous animation, so only one runs on the icon at a time. The three
     * frames last 500 ms each, a 1.5 s loop. selectDrawable(2) shows the third frame before start,
     * matching the idle icon that stopVoiceAnimation restores.
     */
    private fun startVoiceAnimation(): AnimationDrawable {
        if (whiteVoiceAnim != null) {
            whiteVoiceAnim!!.stop()
            whiteVoiceAnim = null
        }

        val answerAnim = AnimationDrawable()
        answerAnim.addFrame(resources.getDrawable(R.mipmap.ic_sl_question_result_voice_frame_one), 500)
        answerAnim.addFrame(resources.getDrawable(R.mipmap.ic_sl_question_result_voice_frame_two), 500)
        answerAnim.addFrame(resources.getDrawable(R.mipmap.ic_sl_question_result_voice_frame_three), 500)
        whiteVoiceAnim = answerAnim
        whiteVoiceAnim!!.selectDrawable(2)
        return whiteVoiceAnim!!
    }

    /**
     * Stops the frames and puts back the static third-frame image, so the icon looks the same
     * after an end, an error or a pause.
     */
    private fun stopVoiceAnimation() {
        ivPlayVoice.clearAnimation()
        whiteVoiceAnim?.stop()
        ivPlayVoice.setImageDrawable(resources.getDrawable(R.mipmap.ic_sl_question_result_voice_frame_three))
    }

    /**
     * Stops audio and animation whenever the screen leaves the foreground, so playback does not
     * continue behind other screens.
     */
    override fun onPause() {
        super.onPause()
        VoicePlayerTool.getInstance().stop()
        stopVoiceAnimation()
    }

}
