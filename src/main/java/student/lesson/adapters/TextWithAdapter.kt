/*
 * Binds practice sentences into RecyclerView rows where each row can play reference audio, record
 * the learner reading it for scoring, and replay that recording. Three adapter-wide flags
 * (playing, recording, replaying) gate the clicks so audio actions don't overlap. mPosition marks
 * the row last acted on. Handlers start work through the VoicePlayerTool and VoiceScoreTool
 * singletons, and callbacks registered just before each start clear the flags when audio or
 * scoring ends. tagLists runs parallel to lists: an empty entry means unanswered, otherwise it
 * holds the recorded file used for replay.
 */
package student.lesson.adapters

import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import java.util.Random
import lib.common.bean.channel.ChannelProperties
import lib.common.utils.VoicePlayerTool
import lib.student.base.BaseStudentApplication
import lib.voice.VoiceScoreTool
import student.lesson.R
import student.lesson.beans.WorksBean
import student.lesson.improve.dialog.ScoreDialog
import student.lesson.view.VoiceProgressView

/**
 * lists and tagLists are read with the same index, so tagLists needs at least as many entries as
 * lists. The adapter writes into tagLists, so the caller's list sees every stored recording.
 */
class TextWithAdapter(val lists: List<WorksBean>, val context: Context, val tagLists: MutableList<String>)
    : RecyclerView.Adapter<TextWithAdapter.ViewHolder>() {

    /**
     * Bounds for the encouragement score. With 75 and 85, nextInt(11) yields 0..10, so the shown
     * score falls in 75..85 inclusive.
     */
    var min: Int = 75//随机数最小值
    var max: Int = 85//随机数最大值
    /**
     * Set by every click that starts audio or recording. Read in onEnd to pick which tagLists
     * entry receives the file.
     */
    private var mPosition: Int = 0
    private var num: Int = 0
    private var mNowScore: String = ""
    /**
     * Cleared on the first bind of any row, so autoplay of item 0 runs once per adapter instance.
     */
    private var isFirsh: Boolean = true
    private var mOnItemClickLitener: OnItemClickLitener? = null
    /**
     * Consecutive scores below 40; any score of 40 or more resets it to 0.
     */
    private var count: Int = 0

    //点击事件
    fun setOnItemClickLitener(mOnItemClickLitener: OnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View = LayoutInflater.from(context).inflate(R.layout.layout_item_text_with, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return lists.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.tv_title_dn.text = lists[position].subjectInfo.sentence
        holder.tv_content_dn.text = lists[position].subjectInfo.sentenceComment
        // An empty tag means no recording yet, so the finished mark and replay button are hidden.
        if (tagLists[position] == "") {
            holder.iv_read_finish.visibility = View.GONE
            holder.rl_voiceListen_dn.visibility = View.GONE
        } else {
            holder.iv_read_finish.visibility = View.VISIBLE
            holder.rl_voiceListen_dn.visibility = View.VISIBLE
        }

        //自动播放第一个句子
        if (isFirsh) {
            isFirsh = false
            if (!mIsRecording && !mIsPlaying && !mIsRecordPlaying) {
                mIsPlaying = true
                mPosition = 0
                holder.iv_voice_dn.setImageResource(R.drawable.item_btn_play)
                // The cast requires item_btn_play to be an animation-list drawable. resetCallBack
                // ties its start and stop to the player.
                val animation: AnimationDrawable = holder.iv_voice_dn.drawable as AnimationDrawable
                resetCallBack(animation)
                VoicePlayerTool.getInstance().playNetVoice(lists[0].subjectInfo.audio, context)
            }
        }

        // Only the mPosition row shows its bottom controls when bound. Clicks change mPosition
        // without rebinding, so other visible rows keep their state until rebound.
        if(position == mPosition){
            holder.rl_bottom_dn.visibility = View.VISIBLE
        }else{
            holder.rl_bottom_dn.visibility = View.GONE
        }

        //点击句子播放语音
        if (mOnItemClickLitener != null) {
            // Attached only if a click listener was set before this bind. Only an active recording
            // blocks it, so it can start a clip while another is playing.
            holder.rl_content_text_dn.setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    if (!mIsRecording) {
                        holder.rl_bottom_dn.visibility = View.VISIBLE
                        mPosition = position
                        mIsPlaying = true
                        holder.iv_voice_dn.setImageResource(R.drawable.item_btn_play)
                        val animation: AnimationDrawable = holder.iv_voice_dn.getDrawable() as AnimationDrawable
                        resetCallBack(animation)
                        VoicePlayerTool.getInstance().playNetVoice(lists.get(position).subjectInfo.audio, context)
                        mOnItemClickLitener!!.onItemClick(holder.rl_content_text_dn, position)
                    }
                }
            })
        }

        //点击喇叭播放语音
        holder.iv_voice_dn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                if (!mIsRecording && !mIsPlaying && !mIsRecordPlaying) {
                    mIsPlaying = true
                    mPosition = position
                    holder.iv_voice_dn.setImageResource(R.drawable.item_btn_play)
                    val animation: AnimationDrawable = holder.iv_voice_dn.getDrawable() as AnimationDrawable
                    resetCallBack(animation)
                    VoicePlayerTool.getInstance().playNetVoice(lists.get(position).subjectInfo.audio, context)
                }
            }
        })

        //点击语音评测按钮
        holder.iv_voiceRecord_dn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                if (!mIsRecording && !mIsPlaying && !mIsRecordPlaying) {
                    // The sentence text is the scoring reference. Setting mIsRecording blocks
                    // every click until onEnd or onRecordMarkError clears it.
                    VoiceScoreTool.getInstance().startRecord(VoiceScoreTool.RECORD_SENTENCE_SKEGN, lists[position].subjectInfo.sentence, context)
                    mIsRecording = true
                    mPosition = position
                    // Marks the sentence unanswered again until onEnd stores a new file.
                    tagLists[position] = ""
                    //语音评测回调
                    scoreListener(holder.pg_Record_dn, holder.rl_voiceListen_dn, holder.iv_listen_star_dn)
                    //隐藏回放按钮
                    holder.rl_voiceListen_dn.visibility = View.GONE
                }
            }
        })

        //点击回放
        holder.rl_voiceListen_dn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                if (!mIsRecording && !mIsPlaying && !mIsRecordPlaying) {
                    mIsRecordPlaying = true
                    mPosition = position

                    VoicePlayerTool.getInstance().release()

                    //播放动画
                    holder.iv_voiceListen_dn.setImageResource(R.drawable.btn_headph_center)
                    val animation: AnimationDrawable = holder.iv_voiceListen_dn.drawable as AnimationDrawable
                    resetCallBack(animation)

                    //播放语音
                    Log.e("tag", "-------------file:" + tagLists[mPosition])
                    // mPosition equals position here, so this plays the file onEnd stored for this
                    // row.
                    VoicePlayerTool.getInstance().playNetVoice(tagLists[mPosition], context)
                }
            }
        })
    }

    /**
     * 语音评测回调
     */
    private fun scoreListener(pgRecordDn: VoiceProgressView, voiceListen: RelativeLayout, star: ImageView) {
        // Registered anew at each recording start, so the captured views are those of the row
        // being recorded.
        VoiceScoreTool.getInstance().setOnCallBack(object : VoiceScoreTool.OnCallBack {
            override fun onStart(voiceDuration4NS: Long) {
                pgRecordDn.start(voiceDuration4NS)
                if (mOnItemClickLitener != null) {
                    mOnItemClickLitener!!.onScoreStart()
                }
            }

            override fun onRecordMarkError(hint: String) {
                // On a scoring error, recording ends but this row's tagLists entry stays empty.
                pgRecordDn.setEnabled(true)
                if (mOnItemClickLitener != null) {
                    mOnItemClickLitener!!.onScoreEnd()
                }
                mIsRecording = false
            }

            override fun onEnd(score: String, file: String) {
                //统计连续低于40分的次数
                if(score.toInt() <40){
                    count += 1
                }else {
                    count = 0
                }

                //开启"鼓励模式"
                if (count > BaseStudentApplication.getAppContext().user_2.COMEON) {
                    num = Random().nextInt(max - min + 1) + min
                } else {
                    num = score.toInt()
                }

                Log.e("tag","---------------score:$num")
                if (mOnItemClickLitener != null) {
                    mOnItemClickLitener!!.onScoreEnd()
                }
                mNowScore = num.toString()
                mIsRecording = false

                voiceListen.visibility = View.VISIBLE
                // mPosition still names the recorded row, because every click handler refuses to
                // act while mIsRecording is true.
                tagLists[mPosition] = file
                showStar(star, num.toString())
                showFullDialog(num)

                //判断全单元答题情况：是否全部回答
                var tag = false
                for (s in tagLists) {
                    if (s == "") {
                        tag = true //表示还有未答语句
                    }
                }
                if (tag == false) {
                    if (mOnItemClickLitener != null) {
                        mOnItemClickLitener!!.onReadOver()
                    }
                }
            }

            override fun onEnd2(audioUrl: String) {

            }
        })
    }

    /**
     * 动画资源+播放监听器
     */
    fun resetCallBack(animation: AnimationDrawable) {
        // Called right before each playback, so the callback drives the animation of the button
        // that started it.
        VoicePlayerTool.getInstance().setOnPlayCallBack(object : VoicePlayerTool.OnPlayCallBack {
            override fun onStart(voiceDuration4NS: Int) {
                animation.start()
            }

            // Replay is checked first. The speaker and replay buttons start only when no flag is
            // set, so only the matching flag is cleared.
            override fun onEnd() {
                animation.stop()
                animation.selectDrawable(2)
                if (mIsRecordPlaying) {
                    mIsRecordPlaying = false
                } else {
                    mIsPlaying = false
                }
            }

            // Pause stops the animation but leaves the flags set, so guarded clicks stay blocked
            // until onEnd or onErr.
            override fun onPause(progress: Int) {
                animation.stop()
            }

            override fun onErr(hint: String) {
                if (mIsRecordPlaying) {
                    mIsRecordPlaying = false
                } else {
                    mIsPlaying = false
                }
            }
        })
    }

    //改变播放，录音，回放状态
    private var mIsPlaying: Boolean = false

    private var mIsRecording: Boolean = false

    private var mIsRecordPlaying: Boolean = false

    /**
     * 展示评测结果图片
     */
    private fun showStar(starView: ImageView, score: String) {
        // 0 hides the star, 1..30 shows star1, 31..70 star2, and above 70 star3. For example, 50
        // gets star2. A negative score leaves the view unchanged.
        if (score.toInt() == 0) {
            starView.visibility = View.GONE
        } else if (0 < score.toInt() && score.toInt() <= 30) {
            starView.setImageResource(R.drawable.icon_star1)
            starView.visibility = View.VISIBLE
        } else if (30 < score.toInt() && score.toInt() <= 70) {
            starView.setImageResource(R.drawable.icon_star2)
            starView.visibility = View.VISIBLE
        } else if (70 < score.toInt()) {
            starView.setImageResource(R.drawable.icon_star3)
            starView.visibility = View.VISIBLE
        }
    }

    /**
     * 评测结果弹出框
     */
    private fun showFullDialog(score: Int) {
        // Needs a FragmentActivity's fragment manager, and shows nothing for any other Context.
        // The tag is 4 when the channel check is true, else 1.
        if (context is FragmentActivity) {
            val tag: Int
            if (ChannelProperties.isSuZhouXDFChannel()) {
                tag = 4
            } else {
                tag = 1
            }
            val manager: FragmentManager = context.getSupportFragmentManager()
            ScoreDialog.show(manager, score, tag)
        }
    }

    //自定义ViewHolder
    class ViewHolder : RecyclerView.ViewHolder {
        constructor(itemView: View) : super(itemView)

        var rl_content_text_dn: RelativeLayout = itemView.findViewById(R.id.rl_content_text_dn)
        var tv_title_dn: TextView = itemView.findViewById(R.id.tv_title_dn)
        var tv_content_dn: TextView = itemView.findViewById(R.id.tv_content_dn)
        var iv_read_finish: ImageView = itemView.findViewById(R.id.iv_read_finish)
        var rl_bottom_dn: RelativeLayout = itemView.findViewById(R.id.rl_bottom_dn)
        var iv_voice_dn: ImageView = itemView.findViewById(R.id.iv_voice_dn)
        var iv_voiceRecord_dn: ImageView = itemView.findViewById(R.id.iv_voiceRecord_dn)
        var pg_Record_dn: VoiceProgressView = itemView.findViewById(R.id.pg_Record_dn)
        var rl_voiceListen_dn: RelativeLayout = itemView.findViewById(R.id.rl_voiceListen_dn)
        var iv_voiceListen_dn: ImageView = itemView.findViewById(R.id.iv_voiceListen_dn)
        var iv_listen_star_dn: ImageView = itemView.findViewById(R.id.iv_listen_star_dn)
        var tag: Boolean = false
    }

    //自定义监听点击事件回调接口
    interface OnItemClickLitener {
        /**
         * onScoreStart and onScoreEnd bracket each scoring run, with onScoreEnd also called on
         * error.
         */
        fun onItemClick(view: View, position: Int)
        fun onScoreStart()
        fun onScoreEnd()
        fun onReadOver()
    }
}
