/*
 * Shows a list of sentences in which one row at a time is expanded, so the learner can hear the
 * model audio, record their own reading for a score, and replay that recording. A row becomes
 * selected either by a tap or by onClick() using the index set through setScrollIndex. Selecting
 * sets mSelectIndex and mNowHolder and rebinds every row, and binding the selected row loads its
 * audio and text and may auto-play. Playback and scoring results arrive through the listeners that
 * resetCallBack installs on the shared VoicePlayerTool and VoiceScoreTool instances, which drive
 * the animations, the flags and the host callbacks. The mIsPlaying and mIsRecording flags block
 * every button while audio is playing or being recorded.
 */
package student.lesson.adapters

import android.app.Activity
import android.content.Context
import android.graphics.drawable.AnimationDrawable
import androidx.drawerlayout.widget.DrawerLayout
import android.text.TextUtils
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
import student.lesson.beans.Part5Bean
import student.lesson.view.VoiceProgressView
import student.user.assister.UserScoreDialog

class PartTalkType1Adapter(mContext: Context) : BaseAdapter<Part5Bean>(mContext) {

    /**
     * Host hooks: onItemClick reports a new selection, updateScrollStatus tells the host whether
     * scrolling is allowed, and updateEndStatus reports whether every item has both a score and a
     * recording.
     */
    interface OnActionCallBack {
        fun onItemClick(index: Int)
        fun updateScrollStatus(isEnable: Boolean = false)
        fun updateEndStatus(isEnd: Boolean = false, index: Int, voiceFile: String)
    }

    private var mCallBack: OnActionCallBack? = null
    private var mIsNextEnableFlag: Boolean = false

    /**
     * -1 means no row is selected; only the selected row shows its bottom controls and loads its
     * audio into the mNow* fields.
     */
    private var mSelectIndex = -1
    private var mIsRecording: Boolean = false
    private var mIsPlaying: Boolean = false
    /**
     * Set to true when a recording has been scored; together with an existing voiceFile on the
     * selected item, it decides whether another row may be selected.
     */
    private var mIsLeisure: Boolean = false
    private var mNowData: Part5Bean? = null
    private var mViewLoadFlag: Boolean = false
    private var mIsRecordPlaying: Boolean = false
    private var isOnClick = false
    /**
     * Target position stored by setScrollIndex and used by onClick() in place of a tapped
     * position.
     */
    private var mScrollIndex = 0
    /**
     * Keeps the first holder bound at each position; later binds at the same position do not
     * replace it. onClick() reads it to find mNowHolder.
     */
    private val map: MutableMap<Int, MViewHolder> = mutableMapOf<Int, student.lesson.adapters.PartTalkType1Adapter.MViewHolder>()

    private var mNowHolder: MViewHolder? = null
    /**
     * When true, binding the selected row plays its model audio once and then clears this flag.
     */
    private var mIsFirstLoading = true
    /**
     * When true, the end of a model playback starts recording automatically; it is set again
     * whenever a selected row without a recording is bound.
     */
    private var mIsFirstPlaying = true
    private var mNowVoiceText = ""
    private var mNowVoiceUrl = ""
    private var mNowRecordFile = ""
    private var mNowScore: String = ""

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder<Part5Bean> {
        val view = LayoutInflater.from(mContext).inflate(R.layout.sl_item_part_talk, parent, false)

        return MViewHolder(view)
    }

    /**
     * The click listener is installed again on every bind, so it always captures the current
     * holder and position.
     */
    override fun onBindViewHolder(holder: ViewHolder<in Part5Bean>, position: Int, viewType: Int) {
        super.onBindViewHolder(holder, position, viewType)
        val nHolder = holder as MViewHolder
        nHolder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                isOnClick = true
                // The listen button stays hidden from the moment of a tap until a later bind shows
                // it again.
                nHolder.rlVoiceListen.visibility = View.INVISIBLE

                if (mContext is LessonDanciActivity) {
                    (mContext as LessonDanciActivity).drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
                    (mContext as LessonDanciActivity).ivTopRight.isEnabled = false
                }

                // Leaving the current row is allowed only if a recording was just scored or the
                // current item already has a voice file. Example: row 2 is selected with no
                // voiceFile and mIsLeisure is false, so taps on other rows are ignored until row 2
                // is recorded.
                var enable: Boolean

                if (mSelectIndex != -1) {
                    enable = mIsLeisure || !TextUtils.isEmpty(mData!![mSelectIndex].voiceFile)
                } else {
                    enable = mIsLeisure
                }
                //点击子项，如果该子项为开启项，则不进入；
                if (mSelectIndex != position && enable && !mIsPlaying && !mIsRecording) {
                    // Scrolling is enabled for the new row only if it already has a recording;
                    // otherwise it stays blocked until recording finishes.
                    mCallBack?.updateScrollStatus(!TextUtils.isEmpty(mData!![position].voiceFile))
                    mIsLeisure = false
                    // A row without a recording auto-plays its model audio when it is bound as
                    // selected.
                    mIsFirstLoading = TextUtils.isEmpty(mData!![position].voiceFile)
                    mSelectIndex = position
                    mNowHolder = nHolder
                    mCallBack?.onItemClick(position)
                    // Rebinding every row lets the newly selected row run the selected-row block
                    // below and lets the old row collapse.
                    notifyDataSetChanged()
                }
            }
        })

        if (mSelectIndex == position) {
            // The listen button appears only when nothing is playing or recording, the first
            // playback is done, and this bind was not caused by a tap; isOnClick is cleared right
            // after.
            if (!mIsPlaying && !mIsRecording && !mIsFirstPlaying && !isOnClick!!) {
                nHolder.rlVoiceListen.visibility = View.VISIBLE
            }
            isOnClick = false

            mNowData = mData!![position]
            mNowVoiceUrl = mNowData!!.audio
            mNowVoiceText = mNowData!!.sentence
            mNowHolder = nHolder
            // An existing recording restores the score label and becomes the file the listen
            // button plays.
            var s = mNowData!!.voiceFile
            if (!TextUtils.isEmpty(s)) {
                mNowRecordFile = s
                mNowHolder!!.tvVoiceScore.visibility = View.VISIBLE
                mNowHolder!!.tvVoiceScore.text = "" + mNowData!!.scroe + "分"
            } else {
                // With no recording yet, the end of the model playback will trigger recording
                // through resetCallBack's onEnd.
                mIsFirstPlaying = true
                mNowHolder!!.tvVoiceScore.visibility = View.INVISIBLE
            }
            if (mIsFirstLoading) {
                mIsPlaying = true
                VoicePlayerTool.getInstance().playNetVoice(mNowVoiceUrl, mContext)
                mIsFirstLoading = false
            }
        }

        // Expands the selected row and collapses every other row; the map keeps only the first
        // holder per position.
        nHolder.updateStatus(mSelectIndex == position)
        if (!map.containsKey(position)) {
            map.put(position, nHolder)
        }
    }

    private inner class MViewHolder(view: View) : ViewHolder<Part5Bean>(view), View.OnClickListener {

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
            // The play and headphone images are frame animations; stop plus selectDrawable(0)
            // leaves each one on its first frame.
            voicePlayAnim = ivVoicePlay.drawable as AnimationDrawable
            voicePlayAnim?.stop()
            voicePlayAnim?.selectDrawable(0)
            ivVoiceListen.setImageResource(R.drawable.item_btn_headph)
            voiceHeadphAnim = ivVoiceListen.drawable as AnimationDrawable
            voiceHeadphAnim?.stop()
            voiceHeadphAnim?.selectDrawable(0)
            tvVoiceScore.visibility = View.INVISIBLE
        }

        override fun bindData(data: Part5Bean) {
            // Shows the sentence with its comment below it, separated by a blank line.
            tvTitle.text = data.sentence + "\n\n" + data.sentenceComment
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
         * Every button does nothing while audio is playing or recording is in progress. The
         * buttons act on the mNow* fields of the selected row rather than this holder's own item;
         * only the selected row shows them.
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
                    if (!mIsRecording) {
                        // Recording does not start while the progress view is still drawing from
                        // an earlier run.
                        if (vpvRecord.isDrawing()) {
                            return
                        }
                        // Scores the recording against mNowVoiceText, the sentence of the selected
                        // item.
                        VoiceScoreTool.getInstance().startRecord(VoiceScoreTool.RECORD_SENTENCE_SKEGN, mNowVoiceText, mContext)
                        mIsRecording = true
                        mViewLoadFlag = true
                    }
                }
                R.id.rlVoiceListen -> {
                    if (mIsRecording || mIsPlaying) {
                        return
                    }
                    // Marks the playback as a replay of the recording, so onStart and onEnd pick
                    // the headphone animation and the end-status check.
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
     * Does the same as a row tap, but for mScrollIndex, and takes the holder from the map instead
     * of the tapped view.
     */
    fun onClick() {

        var enable: Boolean
        //点击item，如果该item为开启item，则不进入；
        if (mSelectIndex != -1) {
            enable = mIsLeisure || !TextUtils.isEmpty(mData!![mSelectIndex].voiceFile)
        } else {
            enable = mIsLeisure
        }
        // 下滑之后，滑动到对应的option块之后，改变状态
        if (mSelectIndex != mScrollIndex && enable && !mIsPlaying && !mIsRecording) {
            Log.e("tag", "mScrollIndex" + mScrollIndex + "datasize+" + mData!!.size)

            mCallBack?.updateScrollStatus(!TextUtils.isEmpty(mData!![mScrollIndex].voiceFile))
            mIsLeisure = false
            mIsFirstLoading = TextUtils.isEmpty(mData!![mScrollIndex].voiceFile)
            mSelectIndex = mScrollIndex
            mNowHolder = map.get(mScrollIndex)
            mCallBack?.onItemClick(mScrollIndex)
            notifyDataSetChanged()
        }
    }

    /**
     * Locks the drawer closed as soon as a new scroll target is set; the lock is released once a
     * recording is scored.
     */
    fun setScrollIndex(position: Int) {
        if (mContext is LessonDanciActivity) {
            (mContext as LessonDanciActivity).drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
        }
        mScrollIndex = position
    }

    fun setIsNextEnable(isEnable: Boolean) {
        this.mIsNextEnableFlag = isEnable
    }

    /**
     * Replaces the single listener on each shared tool, so this adapter's holder and flags receive
     * every later playback and scoring event. mCallBack is read when each event fires, so
     * setOnCallBack may be called before or after this.
     */
    fun resetCallBack() {
        VoicePlayerTool.getInstance().setOnPlayCallBack(object : VoicePlayerTool.OnPlayCallBack {
            // Scrolling is blocked while audio plays; the animation is chosen by mIsRecordPlaying,
            // on the holder of the selected row.
            override fun onStart(voiceDuration4NS: Int) {
                mCallBack?.updateScrollStatus(false)

                if (mIsRecordPlaying) {
                    if (null == mNowHolder!!.voiceHeadphAnim) {
                        mNowHolder!!.voiceHeadphAnim = mNowHolder!!.ivVoiceListen.drawable as AnimationDrawable
                    }
                    mNowHolder!!.voiceHeadphAnim?.start()
                } else {
                    if (null == mNowHolder!!.voicePlayAnim) {
                        mNowHolder!!.voicePlayAnim = mNowHolder!!.ivVoicePlay.drawable as AnimationDrawable
                    }
                    mNowHolder!!.voicePlayAnim?.start()
                }
            }

            // Clearing the flags lets the buttons respond again after a failed playback.
            override fun onErr(hint: String) {
                mIsPlaying = false
                if (mIsRecordPlaying) {
                    mIsRecordPlaying = false
                }
            }

            override fun onEnd() {
                mIsPlaying = false
                if (mIsRecordPlaying) {
                    mNowHolder!!.voiceHeadphAnim?.stop()
                    mNowHolder!!.voiceHeadphAnim?.selectDrawable(0)
                    mIsRecordPlaying = false
                    // After a replay of the recording, the host learns whether all items are done,
                    // and scrolling is allowed again.
                    updateStatus()
                    mCallBack?.updateScrollStatus(true)
                } else {
                    mNowHolder!!.voicePlayAnim?.stop()
                    mNowHolder!!.voicePlayAnim?.selectDrawable(0)
                    //首次加载进来录音

                    if (mIsFirstPlaying) {
                        // Clearing the flag first means only the first model playback leads into
                        // recording. The record click is fired by code; mIsPlaying was already
                        // cleared above, so its guard lets it through.
                        mIsFirstPlaying = false
                        mNowHolder!!.onClick(mNowHolder!!.rlVoiceRecord)
                        mCallBack?.updateScrollStatus(false)
                    } else {
                        mCallBack?.updateScrollStatus(true)
                    }
                }
            }
        })

        VoiceScoreTool.getInstance().setOnCallBack(object : VoiceScoreTool.OnCallBack {
            override fun onStart(voiceDuration4NS: Long) {
                mCallBack?.updateScrollStatus(false)

                // Durations above 1000 are shortened to 85 percent for the progress view, for
                // example 2000 becomes 1700, while 800 stays 800.
                var duration = if (voiceDuration4NS > 1000) {
                    voiceDuration4NS * 85 / 100
                } else {
                    voiceDuration4NS
                }
                mNowHolder!!.vpvRecord.start(duration)
            }

            override fun onRecordMarkError(hint: String) {
                mIsRecording = false
            }

            // Stores the score and file on the item so that a rebind, the enable check and
            // updateStatus see it as done. mIsLeisure lets the learner move to another row.
            override fun onEnd(score: String, file: String) {
                mCallBack?.updateScrollStatus(true)
                if (null != mNowData) {
                    mNowData!!.scroe = score
                }
                if (null != mNowData) {
                    mNowData!!.voiceFile = file
                }
                mIsLeisure = true
                mNowScore = score
                mNowRecordFile = file
                mIsRecording = false
                mNowHolder!!.tvVoiceScore.visibility = View.VISIBLE
                mNowHolder!!.tvVoiceScore.text = "" + mNowData!!.scroe + "分"
                mNowHolder!!.rlVoiceListen.visibility = View.VISIBLE
                // The score text must be an integer; otherwise parseInt throws
                // NumberFormatException.
                showFullDialog(Integer.parseInt(score))
                // Undoes the drawer lock and the disabled top-right button that a row tap or
                // setScrollIndex applied.
                if (mContext is LessonTalkActivity) {
                    (mContext as LessonTalkActivity).drawerLayout!!.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED)
                    (mContext as LessonTalkActivity).ivTopRight!!.isEnabled = true
                } else if (mContext is LessonDanciActivity) {
                    (mContext as LessonDanciActivity).drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED)
                    (mContext as LessonDanciActivity).ivTopRight.isEnabled = true
                }
            }

            override fun onEnd2(audioUrl: String) {

            }
        })
    }

    private fun showFullDialog(score: Int) {
        // The context must be an Activity, or the cast throws.
        var dialog: UserScoreDialog = UserScoreDialog(mContext as Activity, score)
        dialog.show()
        dialog.startPlay()
    }

    /**
     * Rebinding selects this row; if mIsFirstLoading is still true, its model audio starts
     * playing.
     */
    fun setSelectIndex(index: Int) {
        mSelectIndex = index
        notifyDataSetChanged()
    }

    fun setOnCallBack(callBack: OnActionCallBack) {
        this.mCallBack = callBack

    }

    /**
     * Reports false at the first item missing a score or a voice file, and true only if every item
     * has both; an empty list reports true.
     */
    private fun updateStatus() {
        for (data in mData!!) {
            if (TextUtils.isEmpty(data.scroe) || TextUtils.isEmpty(data.voiceFile)) {
                mCallBack?.updateEndStatus(false, mSelectIndex, mNowRecordFile)
                return
            }
        }
        mCallBack?.updateEndStatus(true, mSelectIndex, mNowRecordFile)
    }
}
