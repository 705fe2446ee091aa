/*
 * Drives a list of sentences to read aloud. One selected row at a time shows controls to play the
 * model audio, record and score the learner's reading, and replay that recording. A row click
 * selects a new row only when nothing is playing or recording and the previous row is finished.
 * The rebind then loads that row's audio, text and holder into the shared mNow* fields and plays
 * the model audio once. resetCallBack registers listeners on the VoicePlayerTool and
 * VoiceScoreTool singletons; these and the holder's click handler coordinate through mIsPlaying,
 * mIsRecordPlaying and startRecording, while OnActionCallBack tells the host when swiping,
 * selection and page completion change. A scored recording is stored on the item, shown in a score
 * dialog and used to colour the sentence by per-range scores from the evaluation JSON.
 */
package student.lesson.adapters

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.AnimationDrawable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import java.util.Random
import lib.common.base.BaseAdapter
import lib.common.bean.channel.ChannelProperties
import lib.common.imageloader.ImageLoader
import lib.common.utils.LoadTool
import lib.common.utils.VoicePlayerTool
import lib.student.beans.question.essay.EssayRepeatItem
import lib.voice.VoiceScoreTool
import lib.voice.lanvatia.LanvatiaTool
import org.json.JSONObject
import student.lesson.R
import student.lesson.beans.ScoreBean
import student.lesson.improve.dialog.ScoreDialog
import student.lesson.utils.ButtonUtilTalk
import student.lesson.view.VoiceProgressView

/**
 * The score dialog is shown only when the Context passed here is a FragmentActivity; with any
 * other context it is skipped.
 */
class Part5Type1Adapter(mContext: Context):
    BaseAdapter<EssayRepeatItem>(mContext) {
    private var mCallBack: OnActionCallBack? = null
    /**
     * Set by a row click and cleared by the next rebind of the selected row, so that rebind keeps
     * the listen button hidden.
     */
    private var isOnClick = false
    private var mNowData: EssayRepeatItem? = null
    private var mNowHolder: MViewHolder? = null
    /**
     * Count of consecutive recordings scoring below 40; any score of 40 or more and any new row
     * selection reset it to 0.
     */
    private var count1 = 0
    private var num = 0
    /**
     * Set by setType; the values 0, 4 and 5 pick the dialog's assess type, and 5 also hides the
     * score text.
     */
    private var type = 0
    /**
     * Inclusive bounds of the random score used after more than three low scores in a row; with 85
     * and 75, nextInt(11) + 75 gives 75 to 85.
     */
    var max = 85
    var min = 75
    /**
     * Toggles what the record button and the recorder's onStart do; set by the first onStart,
     * cleared by a stop or by the end of scoring.
     */
    private var startRecording = false
    private var mIsPlaying: Boolean = false
    private var mIsRecordPlaying: Boolean = false    //播放原音F/录音T
    private var mIsLeisure = false
    private var mIsRecording: Boolean = false

    private var mScrollIndex: Int = 0
    /**
     * -1 means no row is selected.
     */
    private var mSelectIndex = -1
    private var mIsNextEnableFlag: Boolean = true
    /**
     * Keeps the first holder bound at each position; later holders for the same position are not
     * stored.
     */
    private val map = mutableMapOf<Int, MViewHolder>()
    private var mIsFirstLoading = true
    /**
     * While true, the rebind does not show the listen button; the end of the first model playback
     * clears it, and binding a selected row without a recording sets it again.
     */
    private var mIsFirstPlaying = true
    private var mNowVoiceText = ""
    private var mNowVoiceUrl = ""
    private var mNowRecordFile = ""
    private var mNowScore = ""
    private var dataJson = ""

    private var mViewLoadFlag: Boolean = false   //是否已经显示了录音界面
    private var isdraw = false

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder<EssayRepeatItem> {
        val view = LayoutInflater.from(mContext).inflate(R.layout.sl_item_part_5_1, parent, false)
        return MViewHolder(view)
    }

    fun setType(type: Int) {
        this.type = type
    }

    override fun onBindViewHolder(holder: ViewHolder<in EssayRepeatItem>, position: Int, viewType: Int) {
        super.onBindViewHolder(holder, position, viewType)
        val nHolder = holder as MViewHolder
        nHolder.itemView().setOnClickListener {
            isOnClick = true
            nHolder.rlVoiceListen.visibility = View.INVISIBLE
            val lastEnd = if (mSelectIndex != -1) {
                if (!mIsLeisure) {
                    // With a row selected, another row may be chosen only if the selected row
                    // already has a recording, unless mIsLeisure is set.
                    !TextUtils.isEmpty(mData!![mSelectIndex].voiceFile)
                } else{
                    true
                }
            }else{
                // With nothing selected, the click goes through only if mIsLeisure is set.
                mIsLeisure
            }
            //是否可点击其他item
            //条件：当前没有在播放或录音，且已选中的item已录音
            if (mSelectIndex != position && lastEnd && !mIsPlaying && !mIsRecording && !startRecording) {
                count1=0
                mCallBack?.updateScrollStatus(!TextUtils.isEmpty(mData!![position].voiceFile))
                mIsLeisure = false
                // A row without a recording gets its model audio played automatically during the
                // rebind triggered below.
                mIsFirstLoading = TextUtils.isEmpty(mData!![position].voiceFile)
                mSelectIndex = position
                mNowHolder = nHolder
                mCallBack?.onItemClick(position)
                // Listeners are re-registered before notifyDataSetChanged so the playback started
                // during the rebind reports to this adapter.
                resetCallBack()
                notifyDataSetChanged()
            }
        }
        //更新界面状态
        if (mSelectIndex == position) {
            // The listen button is shown on rebind only after the first playback has ended and
            // when no click is pending; the click flag is cleared once it has been read.
            if(!mIsPlaying && !mIsRecording && !mIsFirstPlaying && !isOnClick) {
                nHolder.rlVoiceListen.visibility = View.VISIBLE
            }
            isOnClick = false
            // The rebind may hand the selected position a different holder than the one clicked,
            // so mNowHolder is refreshed here.
            mNowData = mData!![position]
            mNowVoiceUrl = mNowData!!.audio
            mNowVoiceText = mNowData!!.sentence
            mNowHolder = nHolder
            val voiceFule = mNowData!!.voiceFile
            if (!TextUtils.isEmpty(voiceFule)) {
                mNowRecordFile = voiceFule
                mNowHolder!!.tvVoiceScore.visibility = View.VISIBLE
                mNowHolder!!.tvVoiceScore.text = "${mNowData!!.score}分"
            } else {
                mIsFirstPlaying = true
                mNowHolder!!.tvVoiceScore.visibility = View.INVISIBLE
            }
            // Clearing mIsFirstLoading here makes the model audio play once per selection, even if
            // the list rebinds again.
            if (mIsFirstLoading) {
                VoicePlayerTool.getInstance().playNetVoice(mNowVoiceUrl, mContext)
                mIsFirstLoading = false
            }
        }
        //更新item状态
        nHolder.updateStatus(mSelectIndex == position)
        //添加到缓存
        if (!map.containsKey(position)) {
            map[position] = holder
        }
    }

    /*
    * 设置下一步可否点击
    * */
    fun setIsNextEnable(isEnable: Boolean) {
        mIsNextEnableFlag = isEnable
    }

    /**
     * 重新设置回调
     */
    fun resetCallBack() {
        // Every listener below dereferences mNowHolder with !!, so this must run only after a row
        // has been selected and bound.
        VoicePlayerTool.getInstance().setOnPlayCallBack(object : VoicePlayerTool.OnPlayCallBack {
            override fun onStart(voiceDuration4NS: Int) {
                mNowHolder!!.ivVoiceRecord.setImageResource(R.drawable.sl_voice_record_unenabled)
                mIsPlaying = true
                mCallBack?.updateScrollStatus(false)
                // mIsRecordPlaying tells a replay of the learner's recording (headphone animation)
                // from model audio (play animation); each animation is fetched lazily if the
                // holder has none.
                if (mIsRecordPlaying) {
                    if (mNowHolder!!.voiceHeadphAnim == null) {
                        mNowHolder!!.voiceHeadphAnim = (mNowHolder!!.ivVoiceListen.drawable) as AnimationDrawable
                    }
                    mNowHolder!!.voiceHeadphAnim?.start()

                } else {
                    if (mNowHolder!!.voicePlayAnim == null) {
                        mNowHolder!!.voicePlayAnim = (mNowHolder!!.ivVoicePlay.drawable) as AnimationDrawable
                    }
                    mNowHolder!!.voicePlayAnim?.start()
                }
            }

            override fun onEnd() {
                mNowHolder!!.ivVoiceRecord.setImageResource(R.drawable.sl_enabled_voice_record)
                mIsPlaying = false
                if (mIsRecordPlaying) {
                    mNowHolder!!.voiceHeadphAnim?.stop()
                    // selectDrawable(0) puts the animation back on its first frame so the idle
                    // icon shows.
                    mNowHolder!!.voiceHeadphAnim?.selectDrawable(0)
                    mIsRecordPlaying = false
                    mCallBack?.updateScrollStatus(true)
                } else {
                    mNowHolder!!.voicePlayAnim?.stop()
                    mNowHolder!!.voicePlayAnim?.selectDrawable(0)
                    // Both branches re-enable swiping; the first finished playback also clears
                    // mIsFirstPlaying so that later rebinds may show the listen button.
                    if(mIsFirstPlaying){
                        mIsFirstPlaying = false
                        mCallBack?.updateScrollStatus(true)
                    }else{
                        mCallBack?.updateScrollStatus(true)
                    }
                }
                setIsNextEnable(true)

            }

            override fun onErr(hint: String) {
                mIsPlaying = false
                if (mIsRecordPlaying) {
                    mIsRecordPlaying = false
                }
            }
        })

        VoiceScoreTool.getInstance().setOnCallBack(object : VoiceScoreTool.OnCallBack {
            override fun onStart(duration: Long) {
                mCallBack?.updateScrollStatus(false)
                // For durations over 1000 the progress runs for 85% of the time, so 5700 gives
                // 4845; shorter durations are used unchanged.
                val realDuration = if (duration > 1000) {
                    duration * 85 / 100
                } else {
                    duration
                }
                mNowHolder!!.vpvRecord.start(realDuration)
                // A row that already has a recording reports its completion state again as
                // recording starts.
                if (mNowRecordFile != "") {
                    updateStatus()
                }
                //录音状态栏控制
                if (startRecording == false) {
                    mNowHolder!!.mText_Tips.text = "点击按钮，结束录音"  //按钮提示
                    mNowHolder!!.ivVoicePlay.visibility = View.GONE
                    mNowHolder!!.rlVoiceListen.visibility = View.GONE
                    mNowHolder!!.sound_mGif1.visibility = View.VISIBLE
                    mNowHolder!!.sound_mGif.visibility = View.VISIBLE
                    mNowHolder!!.ivVoiceRecord.setImageResource(R.drawable.stop_recording)  //录音按钮
                    ImageLoader.loadGif(mContext, mNowHolder!!.sound_mGif1, R.drawable.sound_wave_white)  //波形图
                    ImageLoader.loadGif(mContext, mNowHolder!!.sound_mGif, R.drawable.sound_wave_white)
                    mIsRecording = false
                    startRecording = true
                    mViewLoadFlag = true
                }else{
                    mNowHolder!!.sound_mGif1.visibility = View.GONE
                    mNowHolder!!.sound_mGif.visibility = View.GONE
                    mNowHolder!!.ivVoiceRecord.setImageResource(R.drawable.sl_enabled_voice_record)  //录音按钮
                    mNowHolder!!.vpvRecord.setIsDraw(isdraw)
                    VoiceScoreTool.getInstance().stopRecord()
                    startRecording = false
                }
            }

            override fun onEnd(score: String, file: String) {
                // score must be an integer string; otherwise toInt throws before any of the state
                // below is updated.
                if(score.toInt() < 40){
                    count1++
                }else{
                    count1 = 0
                }
                // After four low scores in a row, count1 reaches 4 and the shown score is random
                // between min and max. For example, 30, 20, 35, 10 give 75 to 85 on the fourth
                // attempt.
                if(count1 > 3){
                    num = Random().nextInt(max-min+1)+min
                }else{
                    num = score.toInt()
                }
                mCallBack?.updateScrollStatus(true)
                // The score and file stored on the item are what updateStatus, bindData's tick and
                // later rebinds read to treat the row as done.
                mNowData?.score = num
                mNowData?.voiceFile = file
                mNowScore = num.toString()
                mNowRecordFile = file
                mIsRecording = false
                updateStatus()
                // post defers these view changes until the view's message queue runs them.
                mNowHolder!!.tvVoiceScore.post {
                    mNowHolder!!.tvVoiceScore.visibility = View.VISIBLE
                    mNowHolder!!.tvVoiceScore.text = "${num}分"
                    mNowHolder!!.rlVoiceListen.visibility = View.VISIBLE
                }
                if(type == 5 || ChannelProperties.isSuZhouXDFChannel())  {
                    mNowHolder!!.tvVoiceScore.visibility = View.GONE
                    ImageLoader.loadGif(mContext, mNowHolder!!.ivVoiceListen, R.drawable.playvoice)  //听音图
                }
                // The channel check gives 4; otherwise type 0 gives 1, 4 gives 4, 5 gives 3, and
                // any other type keeps 1.
                var assessType1 = 1
                if (ChannelProperties.isSuZhouXDFChannel()) {
                    assessType1 = 4
                } else {
                    when (type) {
                        0 -> assessType1 = 1
                        4 -> assessType1 = 4
                        5 -> assessType1 = 3
                    }
                }
                //显示分数弹框
                if (mContext is FragmentActivity) {
                    ScoreDialog.show(
                        (mContext as FragmentActivity).supportFragmentManager,
                        num,
                        assessType1
                    )
                }

                //文字变色
                try {
                    // Reads the latest evaluation result as JSON; each entry of result.details
                    // supplies a score and the beginindex and endindex of a text range.
                    dataJson  = LanvatiaTool.getInstance().dataInfo
                    val result = JSONObject(dataJson).getJSONObject("result")
                    val details = result.getJSONArray("details")
                    var scoreList = mutableListOf<ScoreBean>()
                    for (i in 0 until details.length()) {
                        // pause_ref goes to the ScoreBean constructor, and beginindex is then set
                        // from its own field.
                        val beginindex =  details.getJSONObject(i).getInt("pause_ref").toInt()
                        val scoreBean = ScoreBean(beginindex)
                        scoreBean.score = details.getJSONObject(i).getInt("score")
                        scoreBean.beginindex = details.getJSONObject(i).getInt("beginindex").toInt()
                        scoreBean.endindex = details.getJSONObject(i).getInt("endindex").toInt()
                        scoreList.add(scoreBean)
                    }
                    var text = mNowHolder!!.tvTitle.text
                    var ssb = SpannableString(text)
                    // Ranges scoring below 50 turn red and the rest black. Each span runs from
                    // beginindex up to, but not including, endindex + 2, so beginindex 0 and
                    // endindex 3 colour characters 0 to 4.
                    for (item in scoreList){
                        if(item.score < 50){
                            val red = Color.parseColor("#E72C27")
                            ssb.setSpan(ForegroundColorSpan(red),item.beginindex,item.endindex +2,Spannable.SPAN_INCLUSIVE_INCLUSIVE)
                        }else if(item.score >= 50){
                            val black = Color.parseColor("#000000")
                            ssb.setSpan(ForegroundColorSpan(black),item.beginindex,item.endindex +2,Spannable.SPAN_INCLUSIVE_INCLUSIVE)
                        }
                        mNowHolder!!.tvTitle.text = ssb
                    }
                } catch (e: NumberFormatException) {
                    Log.e("tag", "解析异常")
                } catch (e: Exception) {
                    Log.e("tag", "异常错误" + e.message)
                }


                showIdleRecordControls(true)
            }

            override fun onEnd2(audioUrl: String) {
            }

            // After a scoring error, the listen button comes back only if the item already holds a
            // recording.
            override fun onRecordMarkError(hint: String) {
                mIsRecording = false
                showIdleRecordControls(!TextUtils.isEmpty(mNowData?.voiceFile))
                mCallBack?.updateScrollStatus(true)
            }
        })
    }

    /**
     * Restores the idle controls that the record click hid on the selected row: tip text, play
     * button, wave gifs and record icon, and the listen button when [listen].
     */
    private fun showIdleRecordControls(listen: Boolean) {
        mNowHolder!!.mText_Tips.text = "点击按钮，开始录音"
        mNowHolder!!.ivVoicePlay.visibility = View.VISIBLE
        if (listen) mNowHolder!!.rlVoiceListen.visibility = View.VISIBLE
        mNowHolder!!.sound_mGif1.visibility = View.GONE
        mNowHolder!!.sound_mGif.visibility = View.GONE
        mNowHolder!!.ivVoiceRecord.setImageResource(R.drawable.sl_enabled_voice_record)  //录音按钮
        startRecording = false
    }

    /*
    * 设置当前选中的item
    * */
    var selectIndex: Int
        get() = mSelectIndex
        /**
         * JvmName is needed because this setter would otherwise compile to setSelectIndex(int),
         * clashing with the function below.
         */
        @JvmName("assignSelectIndex") set(value) { setSelectIndex(value) }

    fun setSelectIndex(index: Int) {
        // Only moves the selection and rebinds; the guards, flag resets and callback registration
        // done by a row click are skipped.
        mSelectIndex = index
        notifyDataSetChanged()
    }

    fun setOnCallBack(callBack: OnActionCallBack) {
        mCallBack = callBack
    }

    /**
     * The adapter calls updateScrollStatus with false while audio plays or recording starts and
     * with true when they finish; updateEndStatus is called only from updateStatus.
     */
    interface OnActionCallBack {
        //点击某个item
        fun onItemClick(index: Int)

        //是否可以左右滑动
        fun updateScrollStatus(isEnable: Boolean = false)

        //是否能跳转下一页
        fun updateEndStatus(isEnd: Boolean = false, index: Int, voiceFile: String, practiceId: String?)
    }

    /**
     * The limit comes from the space-separated word count: (2000 + 600 per word) * 1.5, so 3 words
     * give 5700. An empty string still splits into one word, giving 3900.
     */
    private fun getRecordTime(text: String): Long {
        val line = text.split(" ")
        val wordCounts = line.size
        return ((2000 + (wordCounts * 600)) * 1.5).toLong()
    }

    private fun updateStatus() {
        // isEnd stays true only if every item has a recording and a score of 0 or more;
        // return@forEach moves on to the next item, which leaves the result unchanged.
        var isEnd = true
        data?.forEach {
            if (TextUtils.isEmpty(it.voiceFile) || it.score < 0) {
                isEnd = false
                return@forEach
            }
        }
        mCallBack?.updateEndStatus(isEnd, mSelectIndex, mNowRecordFile, mNowData?.practiceId)
    }


    /**
     * Inner, so its click handler can read and set the adapter's shared flags; the handlers mostly
     * act through mNowHolder rather than this holder.
     */
    private inner class MViewHolder(view: View) : ViewHolder<EssayRepeatItem>(view), View.OnClickListener {
        lateinit var rlItem: RelativeLayout
        lateinit var tvTitle: TextView
        lateinit var ivImg: ImageView
        lateinit var ivTick: ImageView
        lateinit var llBottom: RelativeLayout
        lateinit var ivVoicePlay: ImageView
        lateinit var rlVoiceRecord: RelativeLayout
        lateinit var ivVoiceRecord: ImageView
        lateinit var vpvRecord: VoiceProgressView
        var voiceHeadphAnim: AnimationDrawable? = null
        lateinit var rlVoiceListen: RelativeLayout
        lateinit var ivVoiceListen: ImageView
        lateinit var tvVoiceScore: TextView
        var voicePlayAnim: AnimationDrawable? = null

        lateinit var mText_Tips: TextView

        lateinit var sound_mGif1: ImageView
        lateinit var sound_mGif: ImageView
        lateinit var iv_listen_xingxing: ImageView

        override fun initView(view: View) {
            sound_mGif1 = view.findViewById(R.id.sound_mGif1)
            sound_mGif = view.findViewById(R.id.sound_mGif)
            iv_listen_xingxing = view.findViewById(R.id.iv_listen_xingxing)
            rlItem = view.findViewById(R.id.rlItem)
            tvTitle = view.findViewById(R.id.tvTitle)
            ivImg = view.findViewById(R.id.ivImg)
            ivTick = view.findViewById(R.id.ivTick)
            llBottom = view.findViewById(R.id.llBottom)
            ivVoicePlay = view.findViewById(R.id.ivVoicePlay)
            rlVoiceRecord = view.findViewById(R.id.rlVoiceRecord)
            ivVoiceRecord = view.findViewById(R.id.ivVoiceRecord)
            vpvRecord = view.findViewById(R.id.vpvRecord)
            rlVoiceListen = view.findViewById(R.id.rlVoiceListen)
            ivVoiceListen = view.findViewById(R.id.ivVoiceListen)
            tvVoiceScore = view.findViewById(R.id.tvVoiceScore)
            mText_Tips = view.findViewById(R.id.mText_Tips)

            ivVoicePlay.setOnClickListener(this)
            rlVoiceRecord.setOnClickListener(this)
            rlVoiceListen.setOnClickListener(this)

            ivVoicePlay.setImageResource(R.drawable.item_btn_play)
            // The casts require item_btn_play and item_btn_headph to be AnimationDrawables; the
            // headphone animation is reset to its first frame.
            voicePlayAnim = ivVoicePlay.drawable as AnimationDrawable
            ivVoiceListen.setImageResource(R.drawable.item_btn_headph)
            voiceHeadphAnim = ivVoiceListen.drawable as AnimationDrawable
            voiceHeadphAnim?.stop();
            voiceHeadphAnim?.selectDrawable(0);
            tvVoiceScore.visibility = View.INVISIBLE
        }

        override fun bindData(data: EssayRepeatItem) {
            LoadTool.loadCirclePicture(mContext, data.roleHeadIcon, ivImg, radius = 2f)
            tvTitle.text = data.sentence
            // The tick marks rows that already hold a recording.
            ivTick.visibility = if (TextUtils.isEmpty(data.voiceFile)) {
                View.GONE
            } else {
                View.VISIBLE
            }
        }

        /**
         * Only the selected row gets the highlighted background and shows llBottom.
         */
        fun updateStatus(isShow: Boolean) {
            if (isShow) {
                rlItem.setBackgroundResource(R.color.SLBackground04)
                llBottom.visibility = View.VISIBLE
            } else {
                rlItem.setBackgroundResource(R.color.SLBackground00)
                llBottom.visibility = View.GONE
            }
        }

        override fun onClick(v: View?) {
            when (v?.id) {
                R.id.ivVoicePlay -> {
                    // Model playback is blocked while recording or while the learner's recording
                    // is replaying.
                    if (mIsRecording || mIsRecordPlaying) return
                    if (!mIsPlaying) {
                        // mIsPlaying is set before playback starts, so a second tap takes the stop
                        // branch even before onStart fires.
                        mIsPlaying = true
                        //更新原界面状态
                        mNowHolder!!.ivVoicePlay.setImageResource(R.drawable.item_btn_play);
                        VoicePlayerTool.getInstance().playNetVoice(mNowVoiceUrl, mContext)
                        resetCallBack()
                    } else {
                        mNowHolder!!.ivVoiceRecord.setImageResource(R.drawable.sl_enabled_voice_record)
                        mIsPlaying = false
                        mNowHolder!!.voicePlayAnim?.stop()
                        mNowHolder!!.voicePlayAnim?.selectDrawable(0)
                        VoicePlayerTool.getInstance().startOrPause()
                        VoicePlayerTool.getInstance().release()
                    }
                }
                R.id.rlVoiceRecord -> {
                    // Rapid repeat taps on this button are dropped.
                    if (ButtonUtilTalk.isFastDoubleClick(v.id)) return  //双击
                    if (mIsRecording || mIsPlaying) return
                    // The first tap starts sentence scoring of mNowVoiceText with a limit from
                    // getRecordTime, and the recorder's onStart then switches the view. A tap
                    // while startRecording is set stops the recorder here.
                    if (startRecording == false){
                        VoiceScoreTool.getInstance().startRecord(
                            VoiceScoreTool.RECORD_SENTENCE_SKEGN,mNowVoiceText ,
                            mContext, true, getRecordTime(mNowVoiceText))
                    }else{
                        sound_mGif1.visibility = View.GONE
                        sound_mGif.visibility = View.GONE
                        mNowHolder!!.ivVoiceRecord.setImageResource(R.drawable.sl_enabled_voice_record)  //录音按钮
                        vpvRecord.setIsDraw(isdraw)
                        VoiceScoreTool.getInstance().stopRecord()
                        startRecording = false
                    }
                }
                R.id.rlVoiceListen -> {//判断是否正在录音
                    // Replaying the learner's recording sets both flags, so the player's onStart
                    // picks the headphone animation and the other buttons stay blocked until onEnd
                    // or onErr.
                    if (!mIsRecording && !mIsPlaying && !mIsRecordPlaying) {
                        mIsRecordPlaying = true
                        mIsPlaying = true
                        VoicePlayerTool.getInstance().playNetVoice(mNowRecordFile, mContext)
                    }
                }
            }
        }
    }
}
