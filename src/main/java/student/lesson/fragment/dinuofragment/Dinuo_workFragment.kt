/*
 * A fill-in-the-blank exercise. The answer string is split into single characters, shuffled and
 * shown as multi-select chips in the flow layout, and the stem's blank marker is widened into one
 * blank per character. Selection callbacks from the flow layout fill blanks from left to right
 * with the most recently selected chip, or blank any slot whose text is no longer selected. The
 * check button joins the slots and compares them with the answer; a second press reports the
 * practice id. For subjects of type 3 the audio plays on load, and the player's callbacks drive a
 * voice animation.
 */
package student.lesson.fragment.dinuofragment

import android.graphics.drawable.AnimationDrawable
import android.view.View
import android.widget.TextView
import java.util.Collections
import kotlinx.android.synthetic.main.dinuo_workfragment.*
import lib.common.utils.VoicePlayerTool
import org.json.JSONObject
import student.lesson.R
import student.lesson.fragment.testWork.BaseTestFragment
import student.lesson.utils.AnswerRange
import student.lesson.utils.FillBlankView
import student.lesson.utils.FlowLayout
import student.lesson.utils.LearnChooseTool

class Dinuo_workFragment : BaseTestFragment(), View.OnClickListener, FlowLayout.OnClickListener1 {
    private var sumPosition = 0//上次回调时已选中的个数
    /**
     * Shuffled characters of the answer, one chip each. Its size fixes the number of blanks and of
     * answerList slots.
     */
    private lateinit var cotentList: MutableList<String>
    /**
     * Text currently placed in each blank, index-aligned with the blanks; "" marks an empty blank.
     */
    private lateinit var answerList: MutableList<String>
    private var mVoiceUrl: String = ""
    private lateinit var mAudioAnimation: AnimationDrawable
    /**
     * Stays true until setupViews has bound the views, so an earlier updateSubjectData call
     * returns without touching them.
     */
    private var mIsNoLoad: Boolean = true

    override fun getLayoutID(): Int {
        return R.layout.dinuo_workfragment
    }

    override fun setupViews(view: View?) {
        btn_read_check_04.setOnClickListener(this)
        iv_dn_video_new.setOnClickListener(this)
        tv_read_step_4.text = mPage.toString() + "/" + mSum.toString()
        tv_read_answer_04.text = mData.subjectInfo.answer
        tv_read_title_4.text = mData.requirement
        //重选
        tv_text_again.setOnClickListener(this)
        // Cleared before updateSubjectData so the shared loading path runs now that the views
        // exist.
        mIsNoLoad = false
        updateSubjectData()
    }

    override fun updateSubjectData() {
        if (mIsNoLoad) return
        if (mData.subjectType == 3) {
            mVoiceUrl = mData.subjectInfo.audio
            iv_dn_video_new.setImageResource(R.drawable.sl_anim_voice_play_1)
            // Assigned here because the player callbacks registered in resetCallBack start and
            // stop this animation.
            mAudioAnimation = iv_dn_video_new.drawable as AnimationDrawable
            VoicePlayerTool.getInstance().playNetVoice(mVoiceUrl, mContext)
        } else {
            iv_dn_video_new.visibility = View.GONE
        }
        resetCallBack()
        flow.setIsMultiSelect(true)

        // For example, the answer "abc" could give chips ["c","a","b"] and answerList ["","",""].
        cotentList = getCheck(mData.subjectInfo.answer)//正确答案中的每一个字符
        answerList = java.util.ArrayList<String>()
        for (i in 0 until (cotentList.size)) answerList.add("")

        flow.setTextSize(16)
        flow.setPadding(20)
        flow.generateButton(cotentList, 8)
        flow.setOnClickListener1(this)
        ll_read_answer_04.visibility = View.INVISIBLE
        log("--------old:" + mData.subjectInfo.stems)
        // Needs cotentList already built, because it makes one blank per answer character.
        val str: String = getNewString(mData.subjectInfo.stems)
        log("--------new:" + str)
        val rangeList: ArrayList<AnswerRange> = getRangeList(str)
        btn_fill_blank1.setData(str, rangeList)
    }

    override fun onClick(view: TextView, position: Int) {
    }

    /**
     * textList holds every selected chip's text, so its size is compared with sumPosition. A size
     * that did not grow means a deselection: any slot whose text is no longer selected is blanked.
     * Each selected chip keeps one slot holding its text, so a deselected duplicate frees one slot.
     */
    override fun onClick(viewList: MutableList<View>?, posList: MutableList<Int>?, textList: MutableList<String>?) {
        // A deselection example: answerList ["a","b","a"] with selection ["a","b"] gives 3 >= 2.
        // Slot 0 consumes "a" and slot 1 consumes "b", but slot 2 finds no "a" left and is
        // blanked.
        if (sumPosition >= textList!!.size) {
            val remaining = textList.toMutableList()
            for (i in 0 until answerList.size) {
                var isHave = false
                // With nothing selected, isHave stays false and every slot is cleared.
                if (textList.size != 0) {
                    isHave = remaining.remove(answerList[i])
                }
                if (!isHave) {
                    answerList[i] = ""
                    btn_fill_blank1.fillAnswer("     ", i)
                }
            }

        } else {//只选择一个再往后填，不能乱填
            if (textList.size != 0) {
                tv_text_again.isEnabled = true
                for (i in 0 until cotentList.size) {
                    // A new selection goes into the first empty slot. The check button is enabled
                    // only when that slot is the last one.
                    if (answerList[i] == "") {//从头填到尾
                        btn_fill_blank1.fillAnswer("  " + textList.get(textList.size - 1) + "  ", i)
                        answerList[i] = textList.get(textList.size - 1)
                        if (i == cotentList.size - 1) {
                            btn_read_check_04.isEnabled = true
                        }
                        break
                    }
                }
            }
        }
        // Stored so the next callback can tell a growing selection from a shrinking one.
        sumPosition = textList.size
    }

    override fun onClick(v: View) {
        if (v == btn_read_check_04) {
            // The button text doubles as state: "CHECK" grades the answer and switches the text to
            // "NEXT", so the next press reports completion.
            if ("CHECK" == btn_read_check_04.text) {
                // Detaching the listener stops later chip changes from altering answerList after
                // grading.
                flow.setOnClickListener1(null)
                var s: StringBuffer = StringBuffer()
                for (i in answerList) {
                    s = s.append(i)
                }
                // Slots are joined in blank order, so "a","b","c" gives "abc", which must equal
                // the answer exactly.
                if (mData.subjectInfo.answer.equals(s.toString())) {
                    iv_dn_right.visibility = View.VISIBLE
                    iv_dn_gold.visibility = View.VISIBLE
                    ll_read_answer_04.visibility = View.GONE
                    LearnChooseTool.getInstance().playResultVoice(mContext!!, true)
                } else {
                    iv_dn_right.visibility = View.VISIBLE
                    iv_dn_right.setImageResource(R.drawable.img_wrong_3)
                    ll_read_answer_04.visibility = View.VISIBLE
                    LearnChooseTool.getInstance().playResultVoice(mContext!!, false)
                }
                btn_read_check_04.text = "NEXT"
            } else {
                mCallBack?.onOptionEnd(-1, makeJson())
            }
        } else if (v == iv_dn_video_new) {//播放音频
            VoicePlayerTool.getInstance().startOrPause()

        } else if (v == tv_text_again) {
            // Empties every slot and blank, then clearStatus resets the chip selection in the flow
            // layout.
            for (i in 0 until cotentList.size) {
                answerList[i] = ""
                btn_fill_blank1.fillAnswer("     ", i)
            }
            flow.clearStatus()
        }
    }

    private fun makeJson(): JSONObject {
        val obj = JSONObject()
        obj.put("practiceId", mData.practiceId)
        return obj
    }

    /**
     * Every "_____" becomes one "_____ " per answer character. With 3 characters, "I _____ it"
     * becomes "I _____ _____ _____  it"; a stem without the marker is returned unchanged.
     */
    private fun getNewString(stems: String): String {
        var str: String = stems
        var temp = StringBuffer()
        for (i in 0 until cotentList.size) {
            temp.append("_____ ")
        }
        if (stems.indexOf("_____") == -1) return str
        return stems.replace("_____", temp.toString())
    }

    /**
     * Registers on the shared player singleton. onEnd stops the animation and shows frame 0,
     * onPause stops it on the current frame, and onStart runs it.
     */
    fun resetCallBack(){
        VoicePlayerTool.getInstance().setOnPlayCallBack(object : VoicePlayerTool.OnPlayCallBack {
            override fun onEnd() {
                mAudioAnimation.stop()
                mAudioAnimation.selectDrawable(0)
            }

            override fun onPause(progress: Int) {
                mAudioAnimation.stop()
            }

            override fun onStart(voiceDuration4NS: Int) {
                mAudioAnimation.start()
            }
        })
    }

    /**
     * One string per character, duplicates kept, shuffled in place so the chip order differs from
     * the answer.
     */
    private fun getCheck(answer: String): MutableList<String> {
        var list: MutableList<String> = mutableListOf()
        for (i in 0 until answer.length) {
            list.add(answer[i].toString())
        }
        Collections.shuffle(list)
        return list
    }

    /**
     * Records each marker as a start and end pair and resumes after its end. For example, "_____
     * _____ " gives (0,5) and (6,11); the loop stops when indexOf returns -1.
     */
    private fun getRangeList(content: String): ArrayList<AnswerRange> {
        val list = ArrayList<AnswerRange>()
        var pos = 0
        while (pos != -1) {
            pos = content.indexOf("_____", pos)
            if (pos != -1) {
                val end = pos + "_____".length
                list.add(AnswerRange(pos, end))
                pos = end
            }
        }
        return list
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the shared player together with the view whose animation its callbacks drive.
        VoicePlayerTool.getInstance().release()
    }
}
