/*
 * Shows a list of sentences in which one row at a time is selected and expanded, and runs a
 * listen, record and play-back cycle on that row through two shared singletons: VoicePlayerTool
 * plays audio and VoiceScoreTool records and scores. Binding the selected row copies its audio URL
 * and sentence into adapter fields and points mNowHolder at that row. The first such bind also
 * starts the sentence audio. resetCallBack registers the singletons' listeners, which animate
 * mNowHolder, clear the busy flags and start recording by themselves after the first sentence
 * playback ends. The mIsPlaying and mIsRecording flags gate selection changes and the three row
 * buttons, so only one audio action runs at a time, while OnActionCallBack reports selection,
 * scroll locking and the end of a recording's play-back to the host.
 */
package student.lesson.adapters

import android.app.Activity
import android.content.Context
import android.graphics.drawable.AnimationDrawable
import androidx.drawerlayout.widget.DrawerLayout
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import lib.common.base.BaseAdapter
import lib.common.utils.VoicePlayerTool
import lib.voice.VoiceScoreTool

import student.lesson.R
import student.lesson.activities.LessonDanciActivity
import student.lesson.activities.LessonTalkActivity
import student.lesson.beans.GenduBean
import student.lesson.view.VoiceProgressView
import student.user.assister.UserScoreDialog

/**
 * Adapter for the sentence rows. mContext is cast to an Activity for the score dialog, and to the
 * two lesson activities where their drawer and top-right button are locked or unlocked.
 */
class PartTalkType1Adapter1(mContext: Context) : BaseAdapter<GenduBean.SentenceListBean>(mContext) {

    //控件使用
    private var mNowHolder: MViewHolder? = null

    //当前数据
    private var mNowData: GenduBean.SentenceListBean? = null

    //当前选中对象的索引值
    private var mSelectIndex = -1

    //是否录音中 防止与播放 录音冲突
    private var mIsRecording = false
    /**
     * True from the moment playback is requested until the player reports onEnd or onErr.
     */
    private var mIsPlaying = false
    /**
     * Chooses which animation the player callbacks drive and how onEnd finishes: the headphone
     * animation for the user's recording, the play animation for the sentence audio.
     */
    private var mIsRecordPlaying = false

    //是否还能点击
    private var mIsNextEnableFlag = false

    //是否又切换到其他对象
    private var mIsLeisure = false
    private var mViewLoadFlag = false

    //是否是首次加载、首次播放
    private var mIsFirstLoading = true
    /**
     * Stays true until the first sentence playback ends. That end starts recording automatically,
     * and only after it can a rebind show the listen button again.
     */
    private var mIsFirstPlaying = true

    //设置滚动时期的索引值
    private var mScrollIndex = 0

    //当前
    private var mNowVoiceText = ""
    /**
     * These fields hold values copied from the selected row during its bind. The holder buttons
     * use them whichever holder receives the tap.
     */
    private var mNowVoiceUrl = ""
    private var mNowRecordFile = ""
    private var mNowScore = ""

    private var mCallBack: OnActionCallBack? = null


    /**
     * onItemClick fires after the selection changes. updateScrollStatus(false) is sent while audio
     * plays or recording starts, and true when it finishes. updateEndStatus fires when play-back
     * of the recording ends.
     */
    interface OnActionCallBack {
        fun onItemClick(index: Int)
        fun updateEndStatus(isEnd: Boolean = false, index: Int, voiceFile: String)
        fun updateScrollStatus(isEnable: Boolean = false)
    }

    /**
     * Unlike a tap, this sets the selection with no busy check, then rebinds every visible row.
     */
    fun setSelectIndex(index: Int) {
        mSelectIndex = index
        notifyDataSetChanged()
    }

    /**
     * Keeps the first holder bound at each position and never replaces it. onClick() looks up the
     * holder for mScrollIndex here.
     */
    private val map = mutableMapOf<Int, MViewHolder>()


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder<GenduBean.SentenceListBean> {
        val itemView = LayoutInflater.from(mContext).inflate(R.layout.sl_item_part_talk, parent, false)
        return MViewHolder(itemView)
    }

    /**
     * Set by a row tap and cleared when the selected row next binds, so the rebind caused by the
     * tap leaves the listen button hidden.
     */
    private var isOnClick = false

    override fun onBindViewHolder(holder: ViewHolder<in GenduBean.SentenceListBean>, position: Int, viewType: Int) {
        super.onBindViewHolder(holder, position, viewType)

        val nHolder = holder as MViewHolder

        // The listener is set again on every bind, so the captured position always matches the
        // row's current binding.
        nHolder.itemView().setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                isOnClick = true
                // Hidden at once, even when the tap does not change the selection.
                nHolder.rlVoiceListen.visibility = View.INVISIBLE

                    // Only for LessonDanciActivity: the drawer stays locked closed and the
                    // top-right button stays disabled until scoring's onEnd re-enables them.
                    if (mContext is LessonDanciActivity) {
                        val lessonDanciActivity = mContext as LessonDanciActivity
                        lessonDanciActivity.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                        lessonDanciActivity.ivTopRight.isEnabled = false
                    }

                // A tap on the row that is already selected, or a tap while audio or recording is
                // busy, changes nothing beyond the hiding above.
                if (mSelectIndex != position) {
                    if (!mIsPlaying && !mIsRecording) {
                        mIsLeisure = false
                        mSelectIndex = position
                        mNowHolder = nHolder
                        mCallBack?.onItemClick(position)
                        notifyDataSetChanged()
                    }
                }
            }
        })

        if (mSelectIndex == position) {
            // The listen button reappears only for the selected row, when idle, after the first
            // playback has ended, and when the bind was not caused by a tap.
            if (!mIsPlaying && !mIsRecording && !mIsFirstPlaying && !isOnClick) {
                nHolder.rlVoiceListen.visibility = View.VISIBLE
            }
            isOnClick = false
            mNowData = mData!![position]
            mNowVoiceUrl = mNowData!!.subjectInfo.audio
            mNowVoiceText = mNowData!!.subjectInfo.sentence
            mNowHolder = nHolder
            // Auto-play happens once per adapter instance. Later selections wait for the play
            // button.
            if (mIsFirstLoading) {
                mIsPlaying = true
                VoicePlayerTool.getInstance().playNetVoice(mNowVoiceUrl, mContext)
                mIsFirstLoading = false
            }
        }
        // The selected row gets the highlight background and a visible button bar. Every other row
        // is collapsed.
        nHolder.updateStatus(if (mSelectIndex == position) true else false)

        if (!map.containsKey(position)) {
            map[position] = holder
        }
    }

    /**
     * Same selection path as a row tap, but for the index last passed to setScrollIndex. That row
     * must have been bound at least once so that map holds a holder for it.
     */
    fun onClick() {
        if (mSelectIndex != mScrollIndex) {
            if (!mIsPlaying && !mIsRecording) {
                Log.e("tag", "mScrollIndex" + mScrollIndex + "datasize+" + mData!!.size)
                mIsLeisure = false
                mSelectIndex = mScrollIndex
                mNowHolder = map[mScrollIndex]
                mCallBack?.onItemClick(mScrollIndex)
                notifyDataSetChanged()
            }
        }
    }


    /**
     * Locks the LessonDanciActivity drawer closed on every scroll update.
     */
    fun setScrollIndex(position: Int) {
        if (mContext is LessonDanciActivity) {
            (mContext as LessonDanciActivity).drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }
        mScrollIndex = position
    }

    fun setIsNextEnable(isEnable: Boolean) {
        mIsNextEnableFlag = isEnable
    }

    fun setOnCallBack(callBack: OnActionCallBack) {
        mCallBack = callBack
    }

    /**
     * Registers this adapter's listeners on both singletons. The callbacks dereference mNowHolder,
     * so a selected row must be bound before any playback or recording starts.
     */
    fun resetCallBack() {


        VoicePlayerTool.getInstance().setOnPlayCallBack(object : VoicePlayerTool.OnPlayCallBack {
            override fun onStart(voiceDuration4NS: Int) {
                mCallBack?.updateScrollStatus(false)
                if (mIsRecordPlaying) {
                    // Takes the drawable lazily in case the holder has no cached animation yet.
                    if (mNowHolder!!.voiceHeadphAnim == null)
                        mNowHolder!!.voiceHeadphAnim = mNowHolder!!.ivVoiceListen.drawable as AnimationDrawable
                    mNowHolder!!.voiceHeadphAnim?.start()
                } else {
                    if (mNowHolder!!.voicePlayAnim == null)
                        mNowHolder!!.voicePlayAnim = mNowHolder!!.ivVoicePlay.drawable as AnimationDrawable
                    mNowHolder!!.voicePlayAnim?.start()
                }
            }

            override fun onEnd() {
                mIsPlaying = false
                if (mIsRecordPlaying) {
                    mNowHolder!!.voiceHeadphAnim?.stop()
                    mNowHolder!!.voiceHeadphAnim?.selectDrawable(0)
                    mIsRecordPlaying = false
                    // Reports the end of the recording play-back through updateEndStatus, with the
                    // selected index and the recorded file.
                    updateStatus()
                    mCallBack?.updateScrollStatus(true)
                } else {
                    mNowHolder!!.voicePlayAnim?.stop()
                    mNowHolder!!.voicePlayAnim?.selectDrawable(0)
                    // mIsPlaying was already cleared above, so the simulated tap on the record
                    // button passes its busy check and starts recording. Scrolling stays locked
                    // while it records.
                    if (mIsFirstPlaying) {
                        mIsFirstPlaying = false
                        mNowHolder!!.onClick(mNowHolder!!.rlVoiceRecord)
                        mCallBack?.updateScrollStatus(false)
                    } else {
                        mCallBack?.updateScrollStatus(true)
                    }
                }
            }

            override fun onErr(hint: String) {
                mIsPlaying = false
                if (mIsRecordPlaying) {
                    mIsRecordPlaying = false
                }
            }

        })

        VoiceScoreTool.getInstance().setOnCallBack(object : VoiceScoreTool.OnCallBack {
            override fun onStart(voiceDuration4NS: Long) {
                mCallBack?.updateScrollStatus(false)
                // Long durations are shortened to 85% for the progress view. For example, 4000
                // becomes 4000*85/100 = 3400, while 800 is not over 1000 and stays 800.
                var voiceLong = voiceDuration4NS
                if (voiceDuration4NS > 1000) {
                    voiceLong = voiceDuration4NS * 85 / 100
                }
                // The progress view's running state later blocks a new recording; see the
                // isDrawing check in the holder.
                mNowHolder!!.vpvRecord.start(voiceLong)
            }

            override fun onRecordMarkError(hint: String) {
                mIsRecording = false
            }

            // Scoring has finished. The score text and listen button show on the current holder,
            // and both lesson activities unlock their drawer and top-right button.
            override fun onEnd(score: String, file: String) {
                mCallBack?.updateScrollStatus(true)

                mIsLeisure = true
                mNowScore = score
                mNowRecordFile = file
                mIsRecording = false

                mNowHolder!!.tvVoiceScore.visibility = View.VISIBLE
                mNowHolder!!.rlVoiceListen.visibility = View.VISIBLE

                // The score string is parsed with toInt, so it must be whole-number text, or
                // NumberFormatException is thrown.
                showFullDialog(score.toInt())
                if (mContext is LessonTalkActivity){
                    val mContext = mContext as LessonTalkActivity;
                    mContext.drawerLayout!!.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                    mContext.ivTopRight!!.isEnabled = true
                } else if (mContext is LessonDanciActivity) {
                    val lessonDanciActivity = mContext as LessonDanciActivity
                    lessonDanciActivity.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED)
                    lessonDanciActivity.ivTopRight.isEnabled = true
                }
            }

            override fun onEnd2(audioUrl: String) {
            }
        })
    }

    /**
     * mContext must be an Activity; otherwise the cast throws ClassCastException.
     */
    private fun showFullDialog(score: Int) {
        val userScoreDialog = UserScoreDialog((mContext as Activity), score)
        userScoreDialog.show()
        userScoreDialog.startPlay()
    }


    /**
     * Holder for one sentence row. It handles its own play, record and listen buttons through the
     * adapter's shared flags and fields.
     */
    private inner class MViewHolder constructor(itemView: View) : ViewHolder<GenduBean.SentenceListBean>(itemView), View.OnClickListener {
        lateinit var rlItem: RelativeLayout
        lateinit var tvTitle: TextView
        lateinit var llBottom: RelativeLayout
        lateinit var ivVoicePlay: ImageView
        lateinit var rlVoiceRecord: RelativeLayout
        lateinit var ivVoiceRecord: ImageView
        lateinit var vpvRecord: VoiceProgressView
        lateinit var rlVoiceListen: RelativeLayout
        lateinit var ivVoiceListen: ImageView
        lateinit var tvVoiceScore: TextView

        var voicePlayAnim: AnimationDrawable? = null
        var voiceHeadphAnim: AnimationDrawable? = null

        override fun initView(view: View) {
            rlItem = view.findViewById(R.id.rlItem)
            tvTitle = view.findViewById(R.id.tvTitle)
            llBottom = view.findViewById(R.id.llBottom)
            ivVoicePlay = view.findViewById(R.id.ivVoicePlay)
            rlVoiceRecord = view.findViewById(R.id.rlVoiceRecord)
            ivVoiceRecord = view.findViewById(R.id.ivVoiceRecord)
            vpvRecord = view.findViewById(R.id.vpvRecord)
            rlVoiceListen = view.findViewById(R.id.rlVoiceListen)
            ivVoiceListen = view.findViewById(R.id.ivVoiceListen)
            tvVoiceScore = view.findViewById(R.id.tvVoiceScore)

            ivVoicePlay.setOnClickListener(this)
            rlVoiceRecord.setOnClickListener(this)
            rlVoiceListen.setOnClickListener(this)

            ivVoicePlay.setImageResource(R.drawable.item_btn_play)
            // The cast requires both image resources to be animation-list drawables. Each
            // animation is stopped on frame 0 so its idle image shows.
            voicePlayAnim = ivVoicePlay.drawable as AnimationDrawable
            voicePlayAnim?.stop()
            voicePlayAnim?.selectDrawable(0)

            ivVoiceListen.setImageResource(R.drawable.item_btn_headph)
            voiceHeadphAnim = ivVoiceListen.drawable as AnimationDrawable
            voiceHeadphAnim?.stop()
            voiceHeadphAnim?.selectDrawable(0)

            // The score stays hidden until a recording has been scored.
            tvVoiceScore.visibility = View.INVISIBLE
        }

        override fun bindData(data: GenduBean.SentenceListBean) {
            // The title shows the sentence, a blank line, then its comment.
            tvTitle.text = data.subjectInfo.sentence + "\n\n" + data.subjectInfo.sentenceComment
            voicePlayAnim?.stop()
            voicePlayAnim?.selectDrawable(0)

            voicePlayAnim?.stop()
            voicePlayAnim?.selectDrawable(0)
        }


        fun updateStatus(isShow: Boolean) {
            if (isShow) {
                rlItem.setBackgroundResource(R.color.SLBackground04)
                llBottom.visibility = View.VISIBLE
            } else {
                rlItem.setBackgroundResource(R.color.SLBackground00)
                llBottom.visibility = View.GONE
            }
        }

        /**
         * Each button acts on the adapter's current sentence and recording, not on this holder's
         * own data. The buttons sit in the bar that only the selected row shows.
         */
        override fun onClick(v: View?) {
            when (v?.id) {
                R.id.ivVoicePlay -> {
                    if (mIsRecording || mIsPlaying) {
                        return
                    }
                    mIsPlaying = true
                    VoicePlayerTool.getInstance().playNetVoice(mNowVoiceUrl, mContext)
                }

                R.id.rlVoiceRecord -> {
                    if (mIsRecording || mIsPlaying) {
                        return
                    }
                    if (mIsRecording) {
                        return
                    }
                    // A progress view still drawing from the last recording blocks a new one.
                    if (vpvRecord.isDrawing()) {
                        return
                    }

                    VoiceScoreTool.getInstance().startRecord(VoiceScoreTool.RECORD_SENTENCE_SKEGN, mNowVoiceText, mContext)
                    // Cleared again by scoring's onEnd or onRecordMarkError.
                    mIsRecording = true
                    mViewLoadFlag = true
                }

                // Plays the user's last recording. mIsRecordPlaying makes the player callbacks run
                // the headphone animation and the recording's end handling.
                R.id.rlVoiceListen -> {//是否录音中
                    if (mIsRecording || mIsPlaying) {
                        return
                    }
                    if (!mIsRecordPlaying) {
                        mIsRecordPlaying = true
                        mIsPlaying = true
                        VoicePlayerTool.getInstance().playNetVoice(mNowRecordFile, mContext)
                    }
                }

            }
        }
    }

    /**
     * Called when play-back of the recording ends. It passes the selected index and the recorded
     * file to the host.
     */
    private fun updateStatus() {
        for (data in mData!!) {
        }
        mCallBack?.updateEndStatus(true, mSelectIndex, mNowRecordFile)


    }

}
