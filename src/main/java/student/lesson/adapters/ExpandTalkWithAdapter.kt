/*
 * Shows a list of practice sentences, one row expanded at a time, where the user plays the
 * reference audio, records an attempt that is scored, and replays that recording. Three flags
 * (recording, playing the reference, playing the recording) keep those actions apart, and
 * `mPosition` marks the expanded row. Each action first registers its callback on the shared
 * `VoicePlayerTool` or `VoiceScoreTool` instance and then starts the player or recorder, so only
 * the latest registration receives events. Results are written into the caller's `tagLists`
 * (recording file, or empty if none) and `scoreLists`, and reported through `OnItemClickLitener`.
 */
package student.lesson.adapters

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.AnimationDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView

import java.util.Random

import lib.common.bean.channel.ChannelProperties
import lib.common.utils.LoadTool
import lib.common.utils.VoicePlayerTool
import lib.student.base.BaseStudentApplication
import lib.voice.VoiceScoreTool

import student.lesson.R
import student.lesson.beans.SubListsBean
import student.lesson.improve.dialog.ScoreDialog
import student.lesson.view.VoiceProgressView

/**
 * The three lists are read by the same index, so they must have equal length. `tagLists` and
 * `scoreLists` are changed in place, so the caller sees new recordings and scores. Every
 * `scoreLists` entry must parse as an Int, because `showStar` calls `toInt` on it.
 */
class ExpandTalkWithAdapter(val lists: List<SubListsBean>, val context: Context?, val tagLists: MutableList<String>, val scoreLists: MutableList<String>) : RecyclerView.Adapter<ExpandTalkWithAdapter.ViewHolder>() {

    /**
     * While true, row clicks, playback and new recordings are all ignored. The score callbacks
     * clear it.
     */
    private var mIsRecording = false
    /**
     * True while the reference audio plays. The play button uses it as a play/stop toggle.
     */
    private var mIsPlaying = false
    /**
     * Index of the expanded row. Rebinding reads it to restore the expanded state, and the score
     * callbacks write results to this index.
     */
    private var mPosition = 0
    /**
     * Running total of scores below 40 during this adapter's lifetime. It is never reset.
     */
    private var count = 0
    private var num = 0
    private var mNowScore = ""
    private var mIsRecordPlaying = false
    /**
     * Assigned before any path sets `mIsPlaying` to true, so the stop branch of the play button
     * can call `stop` on it.
     */
    private lateinit var mAudioAnimation: AnimationDrawable
    private var mOnItemClickLitener: OnItemClickLitener? = null
    /**
     * Makes the first bind auto-play one sentence, once per adapter instance.
     */
    private var isFirsh = true

    /**
     * Inclusive bounds of the substitute score used in `onEnd`: with 85 and 75 it is `nextInt(11)
     * + 75`, so 75 to 85.
     */
    var max = 85
    var min = 75

    fun setOnItemClickLitener(mOnItemClickLitener: OnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener
    }

    /**
     * Views of the currently expanded row, kept so a click on another row can collapse it. They
     * are first set by the auto-play on the first bind.
     */
    private lateinit var llLinearLayout: LinearLayout
    private lateinit var mRelativeLayout: RelativeLayout
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.layout_item_expand_with, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.tv_title_expand.text = lists[position].sentence

        LoadTool.loadCirclePicture(context, lists[position].roleHeadIcon, holder.iv_expand_img, type = 2)

        // An empty tag means the row has no recording, so the finish mark and the replay button
        // are hidden.
        if (tagLists[position] == "") {
            holder.iv_read_finish.visibility = View.GONE
            holder.rl_voiceListen_expand.visibility = View.GONE
        } else {
            holder.iv_read_finish.visibility = View.VISIBLE
            holder.rl_voiceListen_expand.visibility = View.VISIBLE
            holder.tv_expand_score.text = scoreLists[position]
            showStar(holder.iv_listen_star_expand, scoreLists[position])
        }

        if (isFirsh) {
            isFirsh = false
            if (!mIsRecording && !mIsPlaying && !mIsRecordPlaying) {
                mIsPlaying = true
                mPosition = 0
                mRelativeLayout = holder.rl_bottom_expand
                llLinearLayout = holder.ll_text_with_dn
                holder.iv_voice_expand.setImageResource(R.drawable.item_btn_play)
                mAudioAnimation = holder.iv_voice_expand.getDrawable() as AnimationDrawable
                //播放结束回调
                resetCallBack(mAudioAnimation)
                // Always plays `lists[0]` because `mPosition` was just set to 0, whichever
                // position is being bound first.
                VoicePlayerTool.getInstance().playNetVoice(lists[0].audio, context)
                if (mOnItemClickLitener != null) {
                    mOnItemClickLitener!!.onItemClick(holder.ll_text_with_dn, position)
                }
            }
        }

        // Views are recycled, so each bind must set both the expanded and the collapsed look from
        // `mPosition`.
        if (position == mPosition) {
            holder.rl_bottom_expand.visibility = View.VISIBLE
            holder.ll_text_with_dn.setBackgroundColor(Color.parseColor("#F8F8FA"))
        } else {
            holder.rl_bottom_expand.visibility = View.GONE
            holder.ll_text_with_dn.setBackgroundColor(Color.parseColor("#ffffff"))
        }
        // Switching rows is blocked only while recording. The previous row is collapsed through
        // the stored views before this row's views replace them.
        holder.ll_text_with_dn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (!mIsRecording) {
                    mPosition = position
                    mRelativeLayout.visibility = View.GONE
                    llLinearLayout.setBackgroundColor(Color.parseColor("#ffffff"))
                    mRelativeLayout = holder.rl_bottom_expand
                    llLinearLayout = holder.ll_text_with_dn
                    // Stops whatever is playing before the new callback is registered and the new
                    // audio starts.
                    VoicePlayerTool.getInstance().release()
                    mIsPlaying = true
                    val imageView: ImageView = holder.rl_bottom_expand.findViewById(R.id.iv_voice_expand)
                    imageView.setImageResource(R.drawable.item_btn_play)
                    mAudioAnimation = imageView.getDrawable() as AnimationDrawable
                    //播放结束回调
                    resetCallBack(mAudioAnimation)
                    VoicePlayerTool.getInstance().playNetVoice(lists[position].audio, context)
                    holder.rl_bottom_expand.visibility = View.VISIBLE
                    holder.ll_text_with_dn.setBackgroundColor(Color.parseColor("#F8F8FA"))
                    mOnItemClickLitener?.onItemClick(holder.ll_text_with_dn, position)
                }
            }
        })

        // Toggles reference playback for this row. It does nothing while recording or while a
        // recording is replayed.
        holder.iv_voice_expand.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (!mIsRecording && !mIsRecordPlaying) {
                    if (!mIsPlaying) {
                        mIsPlaying = true
                        mPosition = position
                        holder.iv_voice_expand.setImageResource(R.drawable.item_btn_play)
                        mAudioAnimation = holder.iv_voice_expand.getDrawable() as AnimationDrawable
                        //调用播放方法
                        resetCallBack(mAudioAnimation)
                        VoicePlayerTool.getInstance().playNetVoice(lists[position].audio, context)
                    } else {
                        mIsPlaying = false
                        mAudioAnimation.stop()
                        // Stops the current audio and frees the player. The animation is stopped
                        // directly because this path does not wait for the player callback.
                        VoicePlayerTool.getInstance().startOrPause()
                        VoicePlayerTool.getInstance().release()
                    }
                }
            }
        })

        holder.iv_voiceRecord_expand.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Stopping leaves `mIsRecording` true. The score callback (`onEnd`, `onPause` or
                // `onRecordMarkError`) clears it and restores the controls.
                if (mIsRecording) {
                    VoiceScoreTool.getInstance().stopRecord()
                    holder.pg_Record_expand.setIsDraw(false)
                    holder.tv_read_record_warn.text = "点击按钮，开始录音"
                }

                if (!mIsRecording && !mIsPlaying && !mIsRecordPlaying) {
                    mIsRecording = true
                    mPosition = position
                    holder.tv_read_record_warn.text = "点击按钮，结束录音"
                    // The row counts as unrecorded until `onEnd` stores the new file in this slot.
                    tagLists.set(position, "")
                    // `time` is a decimal string in seconds converted to milliseconds, for example
                    // "2.5" becomes 2500.
                    scoreListener(holder.pg_Record_expand, holder.iv_voice_expand, holder.iv_voiceRecord_expand,
                            holder.rl_voiceListen_expand, holder.iv_sound_wave_left, holder.iv_sound_wave_right,
                            holder.iv_listen_star_expand, holder.tv_expand_score, holder.iv_read_finish,
                            (lists[position].time.toDoubleOrNull()!! * 1000).toLong(), position)
                    context?.let {
                        VoiceScoreTool.getInstance().startRecord(VoiceScoreTool.RECORD_SENTENCE_SKEGN, lists[position].sentence, it)
                        holder.rl_voiceListen_expand.visibility = View.GONE
                    }
                }
            }
        })

        // Replays the user's stored recording. `tagLists[mPosition]` holds the file passed to
        // `onEnd` for this row.
        holder.rl_voiceListen_expand.setOnClickListener {
            if (!mIsRecording && !mIsPlaying && !mIsRecordPlaying) {
                mIsRecordPlaying = true
                mPosition = position
                VoicePlayerTool.getInstance().release()
                holder.iv_voiceListen_expand.setImageResource(R.drawable.item_btn_headph)
                resetCallBack(holder.iv_voiceListen_expand.getDrawable() as AnimationDrawable)
                VoicePlayerTool.getInstance().playNetVoice(tagLists[mPosition], context)
            }
        }
    }

    private fun scoreListener(pg_Record_expand: VoiceProgressView, ivVoice: ImageView, ivVoiceRecord: ImageView, voiceListen: RelativeLayout, ivSoundLeft: ImageView, ivSoundRight: ImageView,
                              star: ImageView, tvScore: TextView, ivFinish: ImageView, duration: Long, position: Int) {
        // The callback captures this row's views, so the results update the row that started the
        // recording.
        VoiceScoreTool.getInstance().setOnCallBack(object : VoiceScoreTool.OnCallBack {
            override fun onStart(voiceDuration4NS: Long) {
                pg_Record_expand.start(voiceDuration4NS)
                ivVoice.visibility = View.GONE
                voiceListen.visibility = View.GONE
                ivSoundLeft.visibility = View.VISIBLE
                ivSoundRight.visibility = View.VISIBLE
                LoadTool.loadGif(context, R.drawable.sound_wave_white, ivSoundLeft)
                LoadTool.loadGif(context, R.drawable.sound_wave_white, ivSoundRight)
                ivVoiceRecord.setImageResource(R.drawable.stop_recording)
                mOnItemClickLitener?.onScoreStart(position)
            }

            override fun onRecordEnd() {
                super.onRecordEnd()
            }

            override fun onEnd2(audioUrl: String) {
            }

            // Reports -1 to the listener, meaning no new result, and restores the controls without
            // saving anything.
            override fun onPause() {
                mOnItemClickLitener?.onScoreEnd(-1)
                mIsRecording = false
                ivVoice.visibility = View.VISIBLE
                voiceListen.visibility = View.VISIBLE
                ivSoundLeft.visibility = View.GONE
                ivSoundRight.visibility = View.GONE
                ivVoiceRecord.setImageResource(R.drawable.sl_enabled_voice_record)
            }

            // `score` must be an integer string. After more than `cOMEON` scores below 40, every
            // later result is shown as a random value between `min` and `max`. For example, with
            // `cOMEON` = 2, the third low score makes `count` 3, and 3 > 2 picks a value from 75
            // to 85. The shown value is the one saved and reported.
            override fun onEnd(score: String, file: String) {
                if (score.toInt() < 40) {
                    count++
                }
                if (count > BaseStudentApplication.getAppContext().getUser_2().cOMEON) {
                    val random = Random()
                    num = random.nextInt(max - min + 1) + min
                } else {
                    num = score.toInt()
                }
                ivVoice.visibility = View.VISIBLE
                voiceListen.visibility = View.VISIBLE
                ivSoundLeft.visibility = View.GONE
                ivSoundRight.visibility = View.GONE
                ivVoiceRecord.setImageResource(R.drawable.sl_enabled_voice_record)
                mNowScore = num.toString()
                mIsRecording = false
                voiceListen.visibility = View.VISIBLE
                ivFinish.visibility = View.VISIBLE
                tagLists.set(mPosition, file)
                scoreLists.set(mPosition, num.toString())
                showStar(star, num.toString())
                tvScore.text = num.toString()
                showFullDialog(num)
                // This local `count` hides the field and counts the rows that have a recording.
                // `hasRecord` is true if any row is still empty. For example, tags ["a", "", "b"]
                // give 2 and do not trigger `onReadOver`.
                var hasRecord = false
                var count = 0
                for (s in tagLists) {
                    if (s == "") {
                        hasRecord = true
                    } else {
                        count++
                    }
                }
                mOnItemClickLitener?.onScoreEnd(count)
                if (!hasRecord) {
                    mOnItemClickLitener?.onReadOver()
                }
            }

            // Clears the recording state and reports -1, like `onPause`. The recorded file and
            // score are left unchanged.
            override fun onRecordMarkError(hint: String) {
                pg_Record_expand.isEnabled = true
                mOnItemClickLitener?.onScoreEnd(-1)

                mIsRecording = false
                ivVoice.visibility = View.VISIBLE
                voiceListen.visibility = View.VISIBLE
                ivSoundLeft.visibility = View.GONE
                ivSoundRight.visibility = View.GONE
                ivVoiceRecord.setImageResource(R.drawable.sl_enabled_voice_record)
            }
        })

    }

    /**
     * 播放结束回调
     *
     * @param animation
     */
    fun resetCallBack(animation: AnimationDrawable) {
        // Registers on the shared player instance, replacing any earlier callback, so only this
        // animation is stopped and reset to frame 0.
        VoicePlayerTool.getInstance().setOnPlayCallBack(object : VoicePlayerTool.OnPlayCallBack {
            override fun onStart(voiceDuration4NS: Int) {
                animation.start()
            }

            override fun updateProgress(i: Int) {
                super.updateProgress(i)
            }

            override fun onPause(progress: Int) {
                animation.stop()
                animation.selectDrawable(0)
            }

            override fun onErr(hint: String) {
                animation.stop()
                animation.selectDrawable(0)
                if (mIsRecordPlaying) {
                    mIsRecordPlaying = false
                } else {
                    mIsPlaying = false
                }

            }

            override fun onEnd() {
                animation.stop()
                animation.selectDrawable(0)
                // Which flag is cleared depends on which flag is set now, not on which audio
                // finished. A recording replay takes priority over reference playback.
                if (mIsRecordPlaying) {
                    mIsRecordPlaying = false
                } else {
                    mIsPlaying = false
                }
            }
        })
    }

    override fun getItemCount(): Int = lists.size

    /**
     * Looks up every child view once, when the row is inflated, so binding does not repeat the
     * `findViewById` calls.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var tag = false
        var rl_content_text_expand: RelativeLayout = itemView.findViewById(R.id.rl_content_text_expand)
        var ll_text_with_dn: LinearLayout = itemView.findViewById(R.id.ll_text_with_dn)
        var tv_title_expand: TextView = itemView.findViewById(R.id.tv_title_expand)
        var tv_read_record_warn: TextView = itemView.findViewById(R.id.tv_read_record_warn)
        var iv_expand_img: ImageView = itemView.findViewById(R.id.iv_expand_img)
        var iv_read_finish: ImageView = itemView.findViewById(R.id.iv_read_finish)
        var rl_bottom_expand: RelativeLayout = itemView.findViewById(R.id.rl_bottom_expand)
        var iv_voice_expand: ImageView = itemView.findViewById(R.id.iv_voice_expand)
        var iv_voiceRecord_expand: ImageView = itemView.findViewById(R.id.iv_voiceRecord_expand)
        var iv_sound_wave_left: ImageView = itemView.findViewById(R.id.iv_sound_wave_left)
        var iv_sound_wave_right: ImageView = itemView.findViewById(R.id.iv_sound_wave_right)
        var pg_Record_expand: VoiceProgressView = itemView.findViewById(R.id.pg_Record_expand)
        var rl_voiceListen_expand: RelativeLayout = itemView.findViewById(R.id.rl_voiceListen_expand)
        var iv_voiceListen_expand: ImageView = itemView.findViewById(R.id.iv_voiceListen_expand)
        var iv_listen_star_expand: ImageView = itemView.findViewById(R.id.iv_listen_star_expand)
        var tv_expand_score: TextView = itemView.findViewById(R.id.tv_expand_score)
    }

    /**
     * `onScoreEnd` receives the number of rows that have a recording, or -1 after a pause or
     * scoring error. `onReadOver` fires only when no row is left without a recording.
     */
    interface OnItemClickLitener {
        fun onItemClick(view: View?, position: Int)
        fun onScoreEnd(number: Int)
        fun onScoreStart(position: Int)
        fun onReadOver()
    }

    /**
     * Does nothing unless `context` is a `FragmentActivity`, because the dialog needs its fragment
     * manager. The theme value depends on the channel check.
     */
    private fun showFullDialog(score: Int) {
        if (context is FragmentActivity) {
            val theme = if (ChannelProperties.isSuZhouXDFChannel()) 4 else 1
            ScoreDialog.show(context.supportFragmentManager, score, theme)
        }
    }

    /**
     * Maps the score to a star icon: 0 hides the star, 1–30 shows one, 31–70 shows two and above
     * 70 shows three, so 70 gives two. A negative score leaves the view unchanged, and non-numeric
     * text throws `NumberFormatException`.
     */
    private fun showStar(starView: ImageView, score: String) {
        val makeScore = score.toInt()
        if (makeScore == 0) {
            starView.visibility = View.INVISIBLE
        } else if (makeScore > 0 && makeScore <= 30) {
            starView.setImageResource(R.drawable.icon_star1)
            starView.visibility = View.VISIBLE
        } else if (30 < makeScore && makeScore <= 70) {
            starView.setImageResource(R.drawable.icon_star2)
            starView.visibility = View.VISIBLE
        } else if (70 < makeScore) {
            starView.setImageResource(R.drawable.icon_star3)
            starView.visibility = View.VISIBLE
        }
    }
}
