/*
 * Plays a sequence of dialog lessons one after another in one Part5PlayerFragment, with previous,
 * next and play/pause buttons. initData reads the intent extras and the user id, creates the
 * presenter and requests data. The presenter answers through the Contract.View callbacks, and
 * loadPracticeDetailSuccess fills lessonList, picks the starting lesson and attaches the player.
 * After that, every lesson change goes through playCurrentLesson, which hands the new sentence
 * list to the existing fragment. The jinTong flag decides which request is made and which response
 * fields supply lessons and sentences.
 */
package student.lesson.v2.dialogplayer

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Parcelable
import android.text.TextUtils
import android.view.View

import java.io.Serializable

import kotlinx.android.synthetic.main.sl_activity_lesson_player.*

import lib.common.net.ApiException
import lib.common.views.LoadingStatusView
import lib.student.base.BaseStudentApplication
import lib.student.beans.learn.LearnDetailArguments
import lib.student.beans.question.essay.EssayRepeatItem

import student.lesson.R
import student.lesson.base.BaseActivity
import student.lesson.beans.LearnPartListData
import student.lesson.utils.LessonButtonUtil
import student.lesson.v2.dialogplayer.bean.DialogArray
import student.lesson.v2.dialogplayer.bean.PlayLessonArray
import student.lesson.v2.dialogplayer.bean.PlayPartSubjectResponse
import student.lesson.v2.learn.practice.fragment.essay.Part5PlayerFragment

class LessonPlayerActivity : BaseActivity(), View.OnClickListener, Contract.View {

    private var uid0: String = ""
    /**
     * Taken from the application user's userId and sent as the first argument of every presenter
     * request.
     */
    private var sid0: String = ""

    private var presenter: Contract.Presenter? = null

    /**
     * Created on each successful load in showPlayerFragment; lesson changes reuse it through
     * setAutoPlayData instead of replacing it.
     */
    private var fragment: Part5PlayerFragment? = null //播放器

    private var arguments: LearnDetailArguments? = null
    private var mType: Int = 0
    private var moduleId = ""

    /**
     * Recomputed by isJinTong on each getLessonList call.
     */
    private var jinTong = false

    private var currentLesson: PlayLessonArray? = null

    /**
     * Index into lessonList of the lesson being played, kept within 0..size-1 by the previous and
     * next handlers, or -1 when the list is empty.
     */
    private var currentPos = 0

    private var skipLessonList = ArrayList<EssayRepeatItem>()
    private var lessonList = ArrayList<PlayLessonArray>()

    override fun getLayoutId(): Int {
        return R.layout.sl_activity_lesson_player
    }

    override fun initView() {
        btn_player_play_or_pause.setImageResource(R.drawable.btn_player_pause)
        btn_player_next.setOnClickListener(this)
        btn_player_perv.setOnClickListener(this)
        btn_player_play_or_pause.setOnClickListener(this)
        txt_title.text = "对话播放"
    }

    override fun initData() {
        this.uid0 = BaseStudentApplication.appContext.user_2.uid
        this.sid0 = BaseStudentApplication.appContext.user_2.userId
        val intent = intent
        this.arguments = intent.getParcelableExtra("data")
        this.mType = intent.getIntExtra("type", 0)
        // moduleId arrives as an Int extra (default 0) and is kept as text because isJinTong
        // compares it and the presenter calls pass it as a string.
        this.moduleId = intent.getIntExtra("moduleId", 0).toString()

        this.presenter = Presenter(this)

        getLessonList()
    }

    override fun initListener() {
        img_back.setOnClickListener(this)
        // Tapping the loading view repeats the whole request, for example after a NO_DATA or error
        // status.
        loading_view.setOnClickListener { getLessonList() }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.img_back -> finish()
            R.id.btn_player_perv -> {
                // Rapid repeated taps are ignored so one gesture moves only one lesson.
                if (LessonButtonUtil.isFastDoubleClick())
                    return
                btn_player_play_or_pause.setImageResource(R.drawable.btn_player_pause)
                this.fragment?.stop()
                playPervLesson()
            }
            R.id.btn_player_next -> {
                if (LessonButtonUtil.isFastDoubleClick())
                    return
                btn_player_play_or_pause.setImageResource(R.drawable.btn_player_pause)
                this.fragment?.stop()
                playNextLesson()
            }
            R.id.btn_player_play_or_pause -> {
                if (lessonList.isNullOrEmpty())
                    return
                // The fragment toggles itself first, then the icon follows the resulting state:
                // paused shows play, playing shows pause.
                this.fragment?.startOrPause()
                if (fragment?.isPause()!!) {
                    btn_player_play_or_pause.setImageResource(R.drawable.btn_player_play)
                } else {
                    btn_player_play_or_pause.setImageResource(R.drawable.btn_player_pause)
                }
            }
        }
    }

    override fun finish() {
        // Stops playback before closing; onBackPressed also reaches this method.
        this.fragment?.stop()
        super.finish()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }

    /**
     * 打开播放器并播放给定的句子列表
     */
    @SuppressLint("CommitTransaction")
    private fun showPlayerFragment(sentenceList: List<EssayRepeatItem>) {
        this.fragment = Part5PlayerFragment()
        fragment?.setData(sentenceList)
        fragment?.setOnPlayCallBack(object : Part5PlayerFragment.OnPlayerCallBack {
            // At the last lesson with next disabled, playback ends: the icon returns to play and
            // the fragment marks its last item open. Otherwise the next lesson starts, so lessons
            // chain automatically.
            override fun onEnd() {
                if (currentPos == lessonList.size-1) {
                    if (!btn_player_next.isEnabled) {
                        btn_player_play_or_pause.setImageResource(R.drawable.btn_player_play)
                        fragment?.setLastItemIsOpen()
                        return
                    }
                }
                playNextLesson()
            }
        })
        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(R.id.container, fragment!!)
        transaction.commit()
        btn_player_play_or_pause.setImageResource(R.drawable.btn_player_pause)
    }

    private fun playPervLesson() {
        // Pre-decrement then clamp: from 0 it becomes -1 and then 0, so previous on the first
        // lesson replays it.
        if (--currentPos < 0)
            currentPos = 0
        playCurrentLesson()
    }

    private fun playCurrentLesson() {
        // The bounds check skips loading when the list is empty and currentPos is -1.
        if (currentPos > -1 && currentPos < lessonList.size) {
            val playLessonArray = lessonList[currentPos]
            if (jinTong) {
                this.skipLessonList = getJinTongTitleArrayList(playLessonArray.dialogArr)
            } else {
                this.skipLessonList = playLessonArray.dialogReadingList!!
            }
            txt_title.text = playLessonArray.lessonTitle
            getLessonDetail()
        }
        // With 3 lessons, position 0 disables previous, 2 disables next, and 1 enables both.
        btn_player_perv.isEnabled = currentPos != 0
        btn_player_next.isEnabled = currentPos != lessonList.size - 1
    }

    private fun playNextLesson() {
        // With 3 lessons, next at position 2 gives 3, clamped to 2, replaying the last lesson.
        // With an empty list the clamp gives -1.
        if (++currentPos >= lessonList.size)
            currentPos = lessonList.size - 1
        playCurrentLesson()
    }

    /**
     * 获取数据列表
     */
    private fun getLessonList() {
        showProgress("", 0)
        // The jinTong path asks for detail directly. The other path first asks for part ids and
        // continues in loadPracticeId.
        jinTong = isJinTong()
        if (jinTong) {
            presenter?.getPracticeDetail(sid0, arguments?.bookId.toString(), arguments?.levelId.toString(), 0, moduleId, true)
        } else {
            presenter?.getPracticePartId(sid0, arguments?.bookId.toString(), arguments?.levelId.toString(), arguments?.lessonId.toString(), moduleId)
        }
    }

    override fun loadPracticeId(ids: LearnPartListData) {
        if (ids.partList.isNullOrEmpty()) {
            loading_view.setStatusType(LoadingStatusView.NO_DATA)
            return
        }
        // Only the first part is used; its partId goes with moduleId "0" and false as the last
        // argument.
        val partItem = ids.partList[0]
        presenter?.getPracticeDetail(sid0, arguments?.bookId.toString(), arguments?.levelId.toString(), partItem.partId, "0", false)
    }

    fun isJinTong(): Boolean {
        // Worked cases: bookId 22 with moduleId 21 gives true, and bookId 21 or 13 with moduleId 5
        // gives false. Every other pair gives true, including null arguments, whose bookId text is
        // "null".
        if (TextUtils.equals(arguments?.bookId.toString(), "22") && TextUtils.equals(moduleId, "21")) {
            return true
        }
        val bookId = arguments?.bookId.toString()
        return !((TextUtils.equals(bookId, "21") || TextUtils.equals(bookId, "13")) && TextUtils.equals(moduleId, "5"))
    }

    /**
     * 把当前课的句子交给播放器自动播放
     */
    private fun getLessonDetail() {
        if (this.skipLessonList != null) {
            // Only the sentence list changes; the existing fragment is told to play it
            // automatically, and nothing happens before a fragment exists.
            this.fragment?.setAutoPlayData(this.skipLessonList)
        }
    }

    override fun loadPracticeFailed(ex: ApiException) {
        loading_view.setApiExceptionStatus(ex)
    }

    override fun loadPracticeDetailSuccess(result: PlayPartSubjectResponse, partId: Int) {
        val list: ArrayList<PlayLessonArray>?
        if (jinTong) {
            list = result.lessonArr
        } else {
            list = result.dataList
        }
        // A null or empty list leaves the loading view at NO_DATA, so no player is created and the
        // retry click stays available.
        if (list.isNullOrEmpty() || list.size == 0) {
            loading_view.setStatusType(LoadingStatusView.NO_DATA)
            return
        }

        hideProgress()

        // The starting lesson is matched by sectionId for jinTong and by lessonId otherwise, both
        // compared as text.
        val lessonId: String? = if (jinTong) {
            arguments?.sectionId.toString()
        } else {
            arguments?.lessonId
        }

        lessonList?.clear()
        lessonList?.addAll(list)
        // The first lesson whose lessonId text matches becomes the start. If none matches,
        // currentPos, currentLesson and skipLessonList keep their earlier values, which are 0,
        // null and an empty list on the first load.
        for ((index, dialogBean) in lessonList.withIndex()) {
            if (TextUtils.equals(dialogBean.lessonId.toString(), lessonId)) {
                this.currentPos = index
                this.currentLesson = dialogBean
                if (jinTong) {
                    this.skipLessonList = getJinTongTitleArrayList(dialogBean.dialogArr)
                } else {
                    this.skipLessonList = dialogBean.dialogReadingList!!
                }
                break
            }

        }
        txt_title.text = currentLesson?.lessonTitle
        // Button enablement is not set here; only playCurrentLesson updates it.
        showPlayerFragment(this.skipLessonList)
    }

    /**
     * 把各段对话的字幕拼成一个列表，每段的第一句标记为段首
     */
    fun getJinTongTitleArrayList(dialogArr: ArrayList<DialogArray>?): ArrayList<EssayRepeatItem> {
        // Example: two dialogs with 2 and 3 subtitles give a list of 5 in which items 0 and 2 get
        // isTop = true. A null dialogArr gives an empty list, and the flag is set on the subtitle
        // items themselves.
        val list = ArrayList<EssayRepeatItem>()
        dialogArr?.forEach {
            val subTitleArr = it.subTitleArr!!
            if (subTitleArr.size > 0) {
                subTitleArr.get(0).isTop = true
            }
            list.addAll(subTitleArr)
        }
        return list
    }

    override fun loadFailed() {
        loading_view.setStatusType(LoadingStatusView.UN_KNOW_PARSE_ERROR)
    }

    override fun showProgress(text: String, type: Int) {
        loading_view.setStatusType(LoadingStatusView.NETWORK_LOADING)
    }

    override fun hideProgress() {
        loading_view.setStatusType(LoadingStatusView.HIDE_LAYOUT)
    }

    override fun showHintText(text: String, isWarn: Boolean, code: Int) {
        // Hint text is not displayed; the loading layout is only hidden.
        loading_view.setStatusType(LoadingStatusView.HIDE_LAYOUT)
    }

    override fun userErr(text: String) {
        super<Contract.View>.userErr(text)
    }

    override fun onDestroy() {
        // Unsubscribes the presenter before the activity is torn down.
        presenter?.unSubscribe()
        super.onDestroy()
    }

    companion object {
        /**
         * The extra keys must match those read in initData. A null type is stored as a null
         * Serializable and reads back as 0.
         */
        fun createIntent(context: Context, data: LearnDetailArguments?, type: Int?, moduleId: Int = 0): Intent {
            val intent = Intent(context, LessonPlayerActivity::class.java)
            intent.putExtra("data", data as Parcelable?)
            intent.putExtra("type", type as Serializable?)
            intent.putExtra("moduleId", moduleId)
            return intent
        }
    }
}
