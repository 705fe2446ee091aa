/*
 * Runs one listening question: it shows the question's progress and source, plays its audio, and
 * lists its items in a RecyclerView whose adapter reports each chosen answer back through
 * onItemJudgeClick. Chosen answers go into answerList, with one slot per item, and the check
 * button is enabled only once no slot is empty. The button then works in two steps: the first
 * press reveals the correct answers and detaches the item listener, and the second press hands off
 * to NextOption. Audio is started in initialized and on resume and released on pause and on view
 * destruction. The audio icon animation is assigned in initialized, so onPause and resetCallBack
 * need initialized to have run first.
 */
package teacher.exam.fragments

import android.graphics.drawable.AnimationDrawable
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import lib.common.utils.VoicePlayerTool

import student.lesson.R
import student.lesson.activities.SpaceItemDecoration
import student.lesson.adapters.TingLiAdapter9
import student.lesson.fragment.middleExam.BaseMiddleFragment

class TingLiFragment9 : BaseMiddleFragment(),View.OnClickListener, TingLiAdapter9.OnItemClickLitener  {
    private lateinit var readJudgeAdapter: TingLiAdapter9
    /**
     * Holds one answer per item, in item order; an empty string means that item is still
     * unanswered.
     */
    private var answerList: MutableList<String>? = null
    /**
     * Holds one entry per item, built in initialized as each comma-separated answer part tagged
     * with its index.
     */
    private var trueAnswerList: MutableList<String>? = null
    private var mVoiceUrl: String=""

    /**
     * Must be set through setNextOption before the second button press, because onClick
     * dereferences it with !!.
     */
    private var mNextOption: NextOption? = null
    fun setNextOption(mNextOption: NextOption) {
        this.mNextOption = mNextOption
    }

    override fun getLayoutID(): Int {
        return R.layout.fragment_tingli_9
    }

    private lateinit var mAudioAnimation: AnimationDrawable

    override fun setupViews(view: View) {

        // With a page index, the counter is 1-based: page 0 of 10 shows "1/10". With page -1, the
        // practice id is shown instead.
        if (getMPage() != -1) {
           requireView().findViewById<TextView>(R.id.tv_read_step_4).text=("${getMPage() + 1}/${getMMiddleData().totalNum}")
        } else {
            requireView().findViewById<TextView>(R.id.tv_read_step_4).text=("${getMData().getPracticeId()}/${getMMiddleData().totalNum}")
        }
        requireView().findViewById<TextView>(R.id.tv_read_title_4).text=(getMData().getSubjectInfo().getSource())

        requireView().findViewById<Button>(R.id.btn_read_check_04).setOnClickListener(this)

        requireView().findViewById<RecyclerView>(R.id.rl_answer).layoutManager = LinearLayoutManager(context)

        requireView().findViewById<RecyclerView>(R.id.rl_answer).addItemDecoration(SpaceItemDecoration(0,10))
    }

    /**
     * Ties the player's start and end events to the icon animation. This reads mAudioAnimation, so
     * it must run only after initialized has assigned it.
     */
    fun  resetCallBack(){
        VoicePlayerTool.getInstance().setOnPlayCallBack(object :VoicePlayerTool.OnPlayCallBack{
            override fun onStart(voiceDuration4NS: Int) {
                mAudioAnimation.start()
            }
            override fun onEnd() {
                mAudioAnimation.stop()
            }
        })
    }

    override fun initialized() {

        readJudgeAdapter = TingLiAdapter9(getMData().getSubjectInfo().getDataArr()!!, getActivity())
        requireView().findViewById<RecyclerView>(R.id.rl_answer).adapter = readJudgeAdapter
        readJudgeAdapter.setOnItemClickLitener(this)
        readJudgeAdapter.notifyDataSetChanged()
        answerList = ArrayList()
        trueAnswerList = ArrayList()

        requireView().findViewById<ImageView>(R.id.ivAudio).setImageResource(R.drawable.sl_anim_voice_play_1)
        mVoiceUrl=getMData().getSubjectInfo().getAudio() // 听音频
        VoicePlayerTool.getInstance().playNetVoice(mVoiceUrl, mContext)

        // For answers "B" and "A,C" this builds "1. B  2. A,C  ", which is shown in the revealed
        // answer area.
        var answerText = ""
        for (index in getMData().getSubjectInfo().getDataArr()!!.indices) {
            answerText += (1+index).toString() + ". " + getMData().getSubjectInfo().getDataArr()!![index].answer+"  "
        }

        requireView().findViewById<TextView>(R.id.tv_read_answer_04).text=(answerText)// 正确答案
        // The cast assumes that the image set just above is an AnimationDrawable.
        mAudioAnimation = requireView().findViewById<ImageView>(R.id.ivAudio).drawable as AnimationDrawable

        // 填写答案
        for (index in getMData().getSubjectInfo().getDataArr()!!.indices) {
            // Each index equals the list's current size, so this appends. It gives every item an
            // empty slot that onItemJudgeClick later fills.
            answerList!!.add(index, "")
            // Splits multi-part answers: "A,C" becomes "A#0*C#1", and a single answer "B" becomes
            // "B#0".
            if (getMData().getSubjectInfo().getDataArr()!![index].answer.contains(",")) {
                val answers = getMData().getSubjectInfo().getDataArr()!![index].answer.split(",").toTypedArray()
                var joinedAnswer = ""
                for ((subIndex, answer) in answers.withIndex()) {
                    joinedAnswer = if (TextUtils.isEmpty(joinedAnswer)) {
                        answer + "#" + subIndex
                    } else {
                        joinedAnswer + "*" + answer + "#" + subIndex
                    }
                }
                trueAnswerList!!.add(index, joinedAnswer)

            } else {
                trueAnswerList!!.add(index, getMData().getSubjectInfo().getDataArr()!![index].answer + "#0")
            }
        }
    }

    /**
     * Overwrites the slot for the clicked item, so re-answering replaces the earlier choice. The
     * position must lie within the item count. The button is re-evaluated after every click, so it
     * is enabled only when all slots are non-empty.
     */
    override fun onItemJudgeClick(checkAnswer: String, position: Int) {
        answerList!![position] = checkAnswer
        var check = true
        for (index in answerList!!.indices) {
            if (TextUtils.isEmpty(answerList!![index])) {
                check = false
                break
            }
        }
        requireView().findViewById<Button>(R.id.btn_read_check_04).isEnabled=check
    }


    override fun onClick(v: View) {
        if (v == requireView().findViewById<Button>(R.id.btn_read_check_04)) {
            // The button's text doubles as its state: "CHECK" means answers are still hidden, and
            // any other text means they have been revealed.
            if (("CHECK"== requireView().findViewById<Button>(R.id.btn_read_check_04).text)) {
                requireView().findViewById<LinearLayout>(R.id.ll_read_answer_04).visibility=View.VISIBLE
                requireView().findViewById<Button>(R.id.btn_read_check_04).text=("NEXT")
                // Clears this fragment as the item listener, so later item clicks no longer reach
                // onItemJudgeClick.
                readJudgeAdapter.setOnItemClickLitener(null)
                readJudgeAdapter.notifyDataSetChanged()
            } else {
                // Reports the question as the last one when its practice id equals the total
                // count.
                mNextOption!!.onOption(getMData().getPracticeId(), getMData().typeId, getMData().getPracticeId() == getMMiddleData().totalNum)
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Stops playback while the fragment is not visible; onResume starts the same audio again.
        VoicePlayerTool.getInstance().release()
        mAudioAnimation.stop()
    }

    override fun onResume() {
        super.onResume()
        VoicePlayerTool.getInstance().playNetVoice(mVoiceUrl, mContext)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        VoicePlayerTool.getInstance().release()
    }

    interface NextOption {
        fun onOption(practiceId: Int, typeId: Int, isLast: Boolean)
    }
}
