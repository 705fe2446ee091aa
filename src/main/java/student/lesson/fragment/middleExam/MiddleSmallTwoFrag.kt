/*
 * Shows one listening-and-choose question: it plays the subject audio and shows the requirement,
 * title, a rounded picture and the options list through Expand1Adapter. Picks arrive through
 * onItemJudgeClick and fill answerList. That list lines up by index with trueAnswerList, which
 * initialized builds, and the check button is enabled only when every slot is filled. The first
 * button press while it reads "CHECK" shows the results in the adapter, locks further picks and
 * plays a right or wrong sound. Any later press releases the audio and reports practiceId through
 * mCallBack. setupViews must run before initialized does anything, because it clears mIsNoLoad and
 * creates the lateinit adapter.
 */
package student.lesson.fragment.middleExam

import android.graphics.drawable.AnimationDrawable
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import lib.common.utils.LoadTool
import lib.common.utils.VoicePlayerTool
import org.json.JSONObject
import student.lesson.R
import student.lesson.activities.SpaceItemDecoration
import student.lesson.adapters.Expand1Adapter
import student.lesson.assister.LearnFullDialog
import student.lesson.beans.ExpandListBean
import student.lesson.fragment.publicSubject.BasePublicFragment
import student.lesson.utils.LearnChooseTool

class MiddleSmallTwoFrag(

) : BasePublicFragment<ExpandListBean>(), View.OnClickListener, Expand1Adapter.OnItemClickLitener {

    /**
     * Audio URL that is replayed when ivAudio is tapped and in onResume. It stays empty until
     * setupViews reads it from subjectInfo.
     */
    private var mVoiceUrl = ""

    /**
     * The ivAudio drawable cast to AnimationDrawable. The playback callbacks in resetCallBack
     * start it and rewind it.
     */
    private lateinit var mAudioAnimation: AnimationDrawable

    /**
     * Slot i holds the pick for option i, and "" means unanswered. trueAnswerList holds option i's
     * answer at the same index. Both stay null until initialized runs.
     */
    private var answerList: MutableList<String>? = null
    private var trueAnswerList: MutableList<String>? = null
    /**
     * Stays true until setupViews runs, so an earlier call to initialized returns before it
     * reaches the uninitialised adapter.
     */
    private var mIsNoLoad = true

    private var mLearnFullDialog: LearnFullDialog? = null
    private lateinit var readJudgeAdapter: Expand1Adapter

    private var theNumber = -1
    private var totalCount = 0

    fun setType(theNumber: Int, totalCount: Int) {
        this.theNumber = theNumber
        this.totalCount = totalCount
    }

    override fun getLayoutID(): Int {
        return R.layout.fragment_middlesmall
    }

    override fun setupViews(view: View?) {
        mIsNoLoad = false
        requireView().findViewById<Button>(R.id.btn_read_check_03).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.ivAudio).setOnClickListener(this)
        // getMData() must already be set here, or the !! throws.
        mVoiceUrl = getMData()!!.subjectInfo.audio
        requireView().findViewById<ImageView>(R.id.ivAudio)
            .setImageResource(R.drawable.item4_5btn_play)

        requireView().findViewById<TextView>(R.id.tv_small_title_3).setText(getMData()!!.requirement)

        requireView().findViewById<TextView>(R.id.mText_SmallOne)
            .setText(
                getMData()!!.subjectInfo.title
            )
        VoicePlayerTool.getInstance().playNetVoice(mVoiceUrl, getMContext())
        // Read after setImageResource, so the cast sees the play button's animation drawable.
        var ivAudioDrawable =
            requireView().findViewById<ImageView>(R.id.ivAudio).getDrawable()
        mAudioAnimation = ivAudioDrawable as AnimationDrawable

        LoadTool.loadCirclePicture(
            mContext,
            getMData()!!.subjectInfo.image,
            requireView().findViewById<ImageView>(R.id.ivImg_small),
            15f
        )

        requireView().findViewById<RecyclerView>(R.id.rlv_read_choose_small)
            .layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.rlv_read_choose_small).isNestedScrollingEnabled =
            false
        requireView().findViewById<RecyclerView>(R.id.rlv_read_choose_small)
            .addItemDecoration(
                SpaceItemDecoration(
                    0,
                    10
                )
            )
        // The adapter takes the subject's option list directly, and a null options list throws
        // here.
        readJudgeAdapter = Expand1Adapter(
            getMData()!!.subjectInfo.options!!,
            activity
        )
        requireView().findViewById<RecyclerView>(R.id.rlv_read_choose_small)
            .adapter = readJudgeAdapter

        // Page counter such as "2/5", built from getMPage() and getMSumPage().
        requireView().findViewById<TextView>(R.id.tv_read_step_3).setText(getMPage().toString()+"/"+getMSumPage().toString())

        initialized()
    }

    override fun initialized() {
        if (mIsNoLoad)return

        readJudgeAdapter.setOnItemClickLitener(this)
        answerList = ArrayList<String>()
        trueAnswerList = ArrayList<String>()

        mVoiceUrl = getMData()!!.subjectInfo.audio!!
        VoicePlayerTool.getInstance().playNetVoice(mVoiceUrl, getMContext())

        // With 3 options this gives answerList ["", "", ""] and trueAnswerList holding each
        // option's answer. With 0 options the range is empty and both lists stay empty.
        for (i in 0..getMData()!!.subjectInfo.options!!.size - 1) {
            answerList!!.add(i, "")
            trueAnswerList!!.add(i, getMData()!!.subjectInfo.options!![i].answer)
        }
    }

    /**
     * Registers playback callbacks on the shared VoicePlayerTool instance. When playback ends, the
     * animation rewinds to frame 0 and this fragment becomes the adapter's item listener again.
     */
    fun resetCallBack() {
        VoicePlayerTool.getInstance().setOnPlayCallBack(object : VoicePlayerTool.OnPlayCallBack {
            override fun onStart(voiceDuration4NS: Int) {
                mAudioAnimation.start()
            }

            override fun onEnd() {
                mAudioAnimation.stop()
                mAudioAnimation.selectDrawable(0)
                readJudgeAdapter.setOnItemClickLitener(this@MiddleSmallTwoFrag)
            }
        })
    }

    override fun onClick(v: View?) {
        if (v!! == requireView().findViewById<ImageView>(R.id.ivAudio)) {
            VoicePlayerTool.getInstance().playNetVoice(mVoiceUrl, getMContext())
        } else if (v == requireView().findViewById<Button>(R.id.btn_read_check_03)) {
            // The button text serves as the state. "CHECK" means results are still hidden, and any
            // other text leads to the next step.
            if ("CHECK".equals(requireView().findViewById<Button>(R.id.btn_read_check_03).text)) {
                requireView().findViewById<Button>(R.id.btn_read_check_03).text = "NEXT"
                // Passes both lists so the adapter can mark each option. Clearing the listener
                // then stops further picks from changing answerList.
                readJudgeAdapter.setData(true, answerList!!, trueAnswerList!!)
                readJudgeAdapter.setOnItemClickLitener(null)
                readJudgeAdapter.notifyDataSetChanged()

                var falseFlag = false
                // One mismatch is enough to mark the answer wrong. For example, ["A","B"] against
                // ["A","C"] differs at index 1, so the wrong-answer sound plays.
                for (i in answerList!!.indices) {
                    if (answerList!![i] != trueAnswerList!![i]) {
                        falseFlag = true
                    }
                }
                if (falseFlag) {
                    LearnChooseTool.getInstance().playResultVoice(mContext!!, false)
                } else {
                    LearnChooseTool.getInstance().playResultVoice(mContext!!, true)
                }
            }else {
                // Audio is released before handing off to the next question, so it does not keep
                // playing.
                VoicePlayerTool.getInstance().release()
                mCallBack!!.onOptionNext(getMData()!!.practiceId,makeJson())
            }
        }
    }

    private var mBtnText = ""
    fun getText(text: String) {
        mBtnText = text
    }

    /**
     * The result carries only practiceId, for example {"practiceId": 12}.
     */
    private fun makeJson():JSONObject{
        val jsonAns = JSONObject()
        jsonAns.put("practiceId",getMData()!!.practiceId)

        return jsonAns
    }

    /**
     * Stores the pick at its option index, then enables the button only if no slot is still "".
     * With 3 options and picks at 0 and 2, slot 1 is empty and the button stays disabled.
     */
    override fun onItemJudgeClick(checkAnswer: String, position: Int) {
        var isCompleteFlag = true
        answerList!![position] = checkAnswer
        for (i in 0..answerList!!.size - 1) {
            if (answerList!![i].isEmpty()) {
                isCompleteFlag = false
            }
        }
        requireView().findViewById<Button>(R.id.btn_read_check_03).isEnabled = isCompleteFlag
    }

    /**
     * Playback is released on pause and on view destruction, and started again with mVoiceUrl on
     * resume.
     */
    override fun onPause() {
        super.onPause()
        VoicePlayerTool.getInstance().release()
    }

    override fun onResume() {
        super.onResume()
        VoicePlayerTool.getInstance().playNetVoice(mVoiceUrl, getMContext())
    }

    override fun onDestroyView() {
        super.onDestroyView()
        VoicePlayerTool.getInstance().release()
    }

}
