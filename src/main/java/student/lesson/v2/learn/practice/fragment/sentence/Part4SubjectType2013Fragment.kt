/*
 * Runs a listening exercise where the learner answers a list of items shown in a recycler view,
 * then checks them all at once. initView builds the list, starts the audio, and precomputes the
 * comma-joined correct answer and the feedback text. Each item tap rebuilds userAnswerList from
 * the adapter and decides whether the check button is enabled. The first check tap grades once,
 * locks the list and shows the result, and a later tap moves on through complete. getUserAnswer
 * reports the collected answers for submission.
 */
package student.lesson.v2.learn.practice.fragment.sentence

import android.graphics.Color
import android.graphics.drawable.AnimationDrawable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import kotlinx.android.synthetic.main.sl_fragment_part4_subject_type_2013_v2.*
import lib.common.utils.VoicePlayerTool
import lib.student.extensions.toInt
import student.lesson.R
import student.lesson.activities.SpaceItemDecoration
import student.lesson.question.rightAnswerTips
import student.lesson.question.utils.QuestionTrueOrFalseUtil
import student.lesson.utils.LearnChooseTool
import student.lesson.v2.learn.practice.bean.AnswerItem
import student.lesson.v2.learn.practice.bean.UserAnswer
import student.lesson.v2.learn.practice.fragment.sentence.adapter.SubjectType2013Adapter

class Part4SubjectType2013Fragment : AbstractSentenceFragment(), SubjectType2013Adapter.OnItemClickLitener {

    private var adapter: SubjectType2013Adapter? = null
    /**
     * Every item's answer joined by commas in list order, e.g. items answered A, B, C give
     * "A,B,C"; its number of parts also sets how many picks the check button waits for.
     */
    private var rightAnswer: String? = null
    private var trueAnswerList: List<String>? = null
    private var answerList: List<String>? = null

    /**用户选择的答案*/
    private val userAnswerList: MutableList<String> = mutableListOf()
    /**
     * Result of the last check, kept so the later tap on the relabelled button can pass the same
     * result to complete.
     */
    private var isTrue: Boolean = false

    override fun getLayoutId(): Int {
        return R.layout.sl_fragment_part4_subject_type_2013_v2
    }

    override fun initView() {
        sentenceItem?.let { item ->
            recycler_view.layoutManager = LinearLayoutManager(context)
            recycler_view.addItemDecoration(SpaceItemDecoration(0, 10))
            // A missing dataArr shows an empty list.
            adapter = SubjectType2013Adapter(item.dataArr ?: arrayListOf(), mContext)
            recycler_view.adapter = adapter
            adapter?.setOnItemClickListener(this)

            playAudio(item.audio)
            // 正确答案拼接
            item.dataArr?.let {
                val answerBuilder = StringBuilder()
                val resultBuilder = StringBuilder()
                // For two items with answers A and B, rightAnswer becomes "A,B" and resultBuilder
                // holds "1. " and "2. " entries, each followed by that item's answer tip and two
                // spaces.
                it.forEachIndexed { index, str ->
                    resultBuilder.append("${index + 1}. ").append(str.answer.rightAnswerTips()).append("  ")
                    answerBuilder.append(str.answer)
                    if (index != it.size - 1) answerBuilder.append(",")
                }
                rightAnswer = answerBuilder.toString()
                // Only the heading is coloured green; the numbered answers appended after the line
                // break keep the view's own text colour.
                txt_true_result.text = SpannableStringBuilder().append(SpannableString("回答错误，正确答案为：").apply {
                    setSpan(ForegroundColorSpan(Color.parseColor("#67ce61")), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                }).append("\n").append(resultBuilder)
            }
        }
    }

    override fun initListener() {
        super.initListener()
        img_btn_play.setOnClickListener(this)
        btn_check.setOnClickListener(this)
        // 设置播放音频的回调
        VoicePlayerTool.getInstance().setOnPlayCallBack(object : VoicePlayerTool.OnPlayCallBack {
            override fun onStart(voiceDuration4NS: Int) {
                // The play button's drawable must be an AnimationDrawable or the cast throws;
                // frame 0 is selected before start and after stop so the icon rests on its first
                // frame when idle.
                val img = img_btn_play.drawable as AnimationDrawable
                img.selectDrawable(0)
                img.start()
            }

            override fun onEnd() {
                val img = img_btn_play.drawable as AnimationDrawable
                img.stop()
                img.selectDrawable(0)
            }
        })
    }

    override fun onClick(v: View?) {
        // Once hasChoice is set, taps on both the play button and the check button are ignored.
        if (hasChoice) return
        when (v?.id) {
            R.id.img_btn_play -> {
                playAudio(sentenceItem?.audio)
            }
            R.id.btn_check -> {
                stopPlayAudio()
                // The first tap grades while the label is CHECK; a wrong answer relabels the
                // button, so the next tap takes the else branch and calls complete with the stored
                // result.
                if ("CHECK" == btn_check.text) {
                    isTrue = QuestionTrueOrFalseUtil.checkOneAnswer(rightAnswer, userAnswerList)
                    val img_gold = requireView().findViewById<ImageView>(R.id.img_gold)
                    val img_result = requireView().findViewById<ImageView>(R.id.img_result)
                    handleFillBlankResult(img_gold, img_result, txt_true_result, isTrue)
                    if (isTrue) {
                        btn_check.visibility = View.INVISIBLE
                        complete(isTrue)
                    } else {
                        btn_check.text = resources.getString(R.string.next)
                    }
                    //显示结果提示
                    layout_result_tips.visibility = View.VISIBLE
                    LearnChooseTool.getInstance().playResultVoice(mContext!!, isTrue)
                    //后面的回答都没效果了
                    adapter?.setOnItemClickListener(null)
                    //刷新列表
                    adapter?.notifyDataSetChanged()
                } else complete(isTrue)
            }
        }
    }

    override fun onItemJudgeClick(checkAnswer: String, position: Int) {
        userAnswerList.clear()//时刻清除集合里面的缓存数据
        // The adapter's answers are a sparse array of sparse arrays, flattened in outer key order
        // with inner entries looked up by keys 0 to size minus one, so the list is rebuilt from
        // scratch on every tap.
        adapter?.userAnswer?.let { arrSparseArray ->
            for (i in 0 until arrSparseArray.size()) {
                val key = arrSparseArray.keyAt(i)
                arrSparseArray[key]?.let {
                    for (j in 0 until it.size()) {
                        val value = it[j]
                        userAnswerList.add(value)
                    }
                }
            }
            // Check is enabled only once the count of collected answers reaches the count of
            // comma-separated parts in rightAnswer: with "A,B,C", two answers leave it disabled
            // and three enable it; a null rightAnswer needs zero.
            val isTextChanged = userAnswerList.size >= (rightAnswer?.split(",")?.size ?: 0)
            btn_check.isEnabled = isTextChanged
        }
    }

    override fun getUserAnswer(isTrue: Boolean): UserAnswer? {
        val items = mutableListOf<AnswerItem>()
        // Each collected answer becomes one item at its list index, and every item carries the
        // same overall correctness flag, not a per-item one.
        userAnswerList.forEachIndexed { index, checkAnswer ->
            items.add(AnswerItem(checkAnswer, isTrue.toInt(), index))
        }
        // A missing practiceId is reported as 0.
        return UserAnswer(sentenceItem?.practiceId ?: 0, items)
    }
}
