/*
 * Shows one student's enlighten reading homework as submitted and, once it is checked, the
 * teacher's verdict. initData reads the user id and the homeworkId extra and asks the presenter
 * for the details. The presenter answers through showHomeworkDetail or loadHomeworkFailed, and
 * tapping the loading view repeats the same request. showHomeworkDetail stores the bean, which
 * sharing needs, and the voice URL, which the voice row plays through the shared VoicePlayerTool
 * singleton. The player's end callback resets the speaker animation, and the player is released in
 * onDestroy.
 */
package student.lesson.v2.enlighten.homework.check

import android.content.Context
import android.content.Intent
import android.graphics.drawable.AnimationDrawable
import android.text.TextUtils
import android.text.method.ScrollingMovementMethod
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlinx.android.synthetic.main.sl_activity_enlighten_homework_check.*
import lib.common.net.ApiException
import lib.common.utils.VoicePlayerTool
import lib.common.views.LoadingStatusView
import lib.student.arouter.ARouterLaunch
import lib.student.base.BaseStudentApplication
import lib.student.dialog.ShareDialog
import student.lesson.R
import student.lesson.beans.HomeworkDetailBean
import student.lesson.utils.HomeworkHelper
import student.lesson.v2.enlighten.AbstractEnlightenActivity
import student.lesson.v2.enlighten.homework.detail.EnlightenHomeworkDetailPresenter
import student.lesson.v2.enlighten.homework.detail.EnlightenHomeworkDetailView
import util.UrlManage

/**
 * 启蒙阅读——作业查看页面
 */
class EnlightenHomeworkCheckActivity : AbstractEnlightenActivity(), View.OnClickListener, EnlightenHomeworkDetailView {
    companion object {
        /**
         * homeworkId travels under the "homeworkId" key that initData reads back; if the extra is
         * absent it defaults to 0.
         */
        fun createIntent(context: Context, homeworkId: Int): Intent {
            val intent = Intent(context, EnlightenHomeworkCheckActivity::class.java)
            intent.putExtra("homeworkId", homeworkId)
            return intent
        }
    }

    /**
     * Assigned in initData before the first request; reading it earlier throws because it is
     * lateinit.
     */
    private lateinit var sid: String
    private var homeworkId = 0
    /**
     * Filled from teacherComments in showHomeworkDetail and null until the detail loads.
     */
    private var commentVoiceUrl: String? = null
    /**
     * Null until the detail arrives; the share click returns early while it is null.
     */
    private var homeworkDetail: HomeworkDetailBean? = null

    private var presenter: EnlightenHomeworkDetailPresenter? = null

    override fun getLayoutId(): Int = R.layout.sl_activity_enlighten_homework_check

    override fun initData() {
        sid = BaseStudentApplication.appContext.user_2.userId
        homeworkId = intent.getIntExtra("homeworkId", 0)
        presenter = EnlightenHomeworkDetailPresenter(this)
        // The loading view shows a spinner first and, after a failure, becomes the tap-to-retry
        // target handled in onClick.
        loading_view.setStatusType(LoadingStatusView.NETWORK_LOADING)
        presenter?.getHomeworkDetailInfo(sid, homeworkId)
    }

    override fun initView() {
        txt_teacher_comment.movementMethod = ScrollingMovementMethod.getInstance()
    }

    override fun initListener() {
        super.initListener()
        layout_teacher_voice.setOnClickListener(this)
        img_btn_back.setOnClickListener(this)
        btn_share.setOnClickListener(this)
        loading_view.setOnClickListener(this)
        // Set on the singleton player, so it replaces any callback registered earlier; onEnd stops
        // the speaker animation and rewinds it to its first frame.
        VoicePlayerTool.getInstance().setOnPlayCallBack(object : VoicePlayerTool.OnPlayCallBack {
            override fun onStart(voiceDuration4NS: Int) {

            }

            override fun onEnd() {
                val drawable = img_play_voice.drawable as AnimationDrawable?
                drawable?.stop()
                drawable?.selectDrawable(0)
            }
        })
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.layout_teacher_voice -> {
                // The voice row toggles: a tap during playback stops it, otherwise it starts the
                // comment audio and restarts the animation from frame 0.
                if (VoicePlayerTool.getInstance().isPlaying) {
                    VoicePlayerTool.getInstance().stop()
                } else {
                    VoicePlayerTool.getInstance().playNetVoice(commentVoiceUrl, this)
                    val drawable = img_play_voice.drawable as AnimationDrawable?
                    drawable?.selectDrawable(0)
                    drawable?.start()
                }
            }
            R.id.img_btn_back -> {
                finish()
            }
            R.id.btn_share -> {
                // The share URL needs the lesson, section, level and book ids from the loaded
                // detail.
                homeworkDetail ?: return
                val user = BaseStudentApplication.appContext.user_2
                val shareUrl = UrlManage.homeworkShareUrl(user.uid, user.classId,
                        homeworkDetail!!.lessonId, homeworkDetail!!.sectionId.toString(),
                        homeworkDetail!!.levelId, homeworkDetail!!.bookId, homeworkId.toString())
                val shareTitle = user.user_name.toString() + "分享"
                val shareLogo = user.jiGouLogo
                val shareContent = "我分享了在" + BaseStudentApplication.appContext.user_2.schoolName + "的学习成果，快来看看吧"
                ShareDialog.show(supportFragmentManager, shareUrl, shareTitle, shareLogo, shareContent)
            }
            R.id.loading_view -> {
                presenter?.getHomeworkDetailInfo(sid, homeworkId)
            }
        }
    }

    override fun showHomeworkDetail(homeworkDetail: HomeworkDetailBean) {
        commentVoiceUrl = homeworkDetail.teacherComments
        txt_homework_name.text = homeworkDetail.homeworkName
        txt_homework_end_time.text = "完成时间：${HomeworkHelper.getTime(homeworkDetail.finishedTime)}"
        // Only HOMEWORK_STATUS_HAS_CHECK counts as checked; every other status shows the waiting
        // layout and hides sharing.
        val hasChecked = homeworkDetail.homeworkStatus == HomeworkDetailBean.HOMEWORK_STATUS_HAS_CHECK
        img_icon_check_status.setImageResource(if (hasChecked) {
            R.mipmap.sl_ic_enlighten_homework_check_symbol
        } else {
            R.mipmap.sl_ic_enlighten_homework_check_smile
        })
        val score = homeworkDetail.score.toInt()
        if (!hasChecked) {
            img_teacher_comment.setImageResource(R.mipmap.sl_enlighten_homework_check_wait_bg)
            layout_wait_check.visibility = View.VISIBLE
            layout_has_check.visibility = View.GONE
            btn_share.visibility = View.GONE
        } else {
            layout_wait_check.visibility = View.GONE
            // The voice row is shown only when a comment audio URL exists.
            layout_teacher_voice.visibility = if (TextUtils.isEmpty(homeworkDetail.teacherComments)) View.GONE else View.VISIBLE
            txt_teacher_voice_time.text = "${homeworkDetail.teacherCommentsTm}s"

            if (TextUtils.isEmpty(homeworkDetail.commentPicture)) {
                recycler_view.visibility = View.GONE
            } else {
                recycler_view.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
                // commentPicture is a comma-separated URL list, so "a.jpg,b.jpg" gives two
                // thumbnails; tapping any one opens the whole list in the image preview.
                recycler_view.adapter = TeacherCommentImageAdapter(homeworkDetail.commentPicture.split(",").toMutableList())
                        .apply {
                            setOnItemClickListener { adapter, _, _ ->
                                if (adapter is TeacherCommentImageAdapter) {
                                    ARouterLaunch.toImagePreview(ArrayList(adapter.data))
                                }
                            }
                        }
            }
            // A score of 85 or more picks the good background; 84 falls to the normal one.
            img_teacher_comment.setImageResource(if (score >= 85) R.mipmap.sl_enlighten_homework_check_good_bg else R.mipmap.sl_enlighten_homework_check_normal_bg)
            txt_score.text = "$score 分"
            txt_teacher_comment.text = homeworkDetail.auditContent
        }
        // Stored only after the views are filled, so sharing works only once a load has succeeded.
        this.homeworkDetail = homeworkDetail
        loading_view.setStatusType(LoadingStatusView.HIDE_LAYOUT)
        layout_content_root.visibility = View.VISIBLE
    }

    override fun loadHomeworkFailed(ex: ApiException) {
        // The loading view shows the error state and stays clickable for a retry.
        loading_view.setApiExceptionStatus(ex)
    }

    override fun onDestroy() {
        // Released before super so the shared player stops playback started from this screen.
        VoicePlayerTool.getInstance().release()
        super.onDestroy()
    }

}
