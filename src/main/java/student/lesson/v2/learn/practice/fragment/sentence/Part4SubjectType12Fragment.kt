/*
 * Runs a listening exercise where the learner judges each option stem in a list and gets checked
 * against each stem's own answer. initView fills the RecyclerView from optionStems and builds two
 * lists that line up by index: one for the learner's picks and one for the expected answers. The
 * adapter sends each pick to onItemJudgeClick, which unlocks the check button once every row has
 * one. The check button works in two clicks. The first click grades, shows the marks and plays a
 * right or wrong sound. The second click completes. A callback on the shared VoicePlayerTool runs
 * the play button's animation.
 */
package student.lesson.v2.learn.practice.fragment.sentence

import android.graphics.drawable.AnimationDrawable
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import lib.common.utils.VoicePlayerTool
import lib.student.extensions.toInt
import student.lesson.R
import student.lesson.activities.SpaceItemDecoration
import student.lesson.utils.LearnChooseTool
import student.lesson.v2.learn.practice.bean.AnswerItem
import student.lesson.v2.learn.practice.bean.UserAnswer
import student.lesson.v2.learn.practice.fragment.sentence.adapter.SubjectType12Adapter

class Part4SubjectType12Fragment : AbstractSentenceFragment(), SubjectType12Adapter.OnItemClickLitener {

    private var adapter: SubjectType12Adapter? = null

    //作答结果
    private var answerList: MutableList<String>? = null

    //正确答案
    private var trueAnswerList: MutableList<String>? = null

    //作答结果判断
    private var isTrue = false

    override fun getLayoutId(): Int {
        return R.layout.sl_fragment_part4_subject_type_12_v2
    }

    override fun initView() {
        // Without a sentence item nothing is set up, so answerList and trueAnswerList stay null,
        // and onClick returns before grading in that case.
        val item = sentenceItem ?: return
        //初始化
        requireView().findViewById<RecyclerView>(R.id.recycler_view).layoutManager = LinearLayoutManager(mContext)
        requireView().findViewById<RecyclerView>(R.id.recycler_view).addItemDecoration(SpaceItemDecoration(0,10))
        item.optionStems?.let {
            adapter = SubjectType12Adapter(it, mContext)
            // The fragment registers itself, so every row judgement arrives in onItemJudgeClick
            // with its row position.
            adapter?.setOnItemClickLitener(this)
            requireView().findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter
        }

        // Fresh lists on each initView, so a rebuilt view starts with no picks.
        answerList = ArrayList()
        trueAnswerList = ArrayList()
        //播放音频
        playAudio(item.stems)

        //预设答案
        item.optionStems!!.indices.forEach {
            // Both lists have one slot per stem: an empty pick means not yet judged, and a stem
            // without an answer expects "-1"; stems answered "1", null, "0" give picks ["", "",
            // ""] and expected ["1", "-1", "0"].
            answerList!!.add(it, "")
            trueAnswerList!!.add(it, item.optionStems!![it].answer ?: "-1")
        }
    }

    override fun initListener() {
        super.initListener()
        requireView().findViewById<ImageButton>(R.id.img_btn_play).setOnClickListener(this)
        requireView().findViewById<Button>(R.id.btn_check).setOnClickListener(this)

        // The callback is set on the shared player instance, and the code reads the play button's
        // drawable as an AnimationDrawable.
        VoicePlayerTool.getInstance().setOnPlayCallBack(object : VoicePlayerTool.OnPlayCallBack {
            override fun onStart(voiceDuration4NS: Int) {
                val imgBtn = requireView().findViewById<ImageButton>(R.id.img_btn_play)
                val animationDrawable = imgBtn.drawable as AnimationDrawable
                // Showing frame 0 before start makes each playback animate from its first frame;
                // on end, frame 0 again gives the idle look.
                animationDrawable.selectDrawable(0)
                animationDrawable.start()
            }

            override fun onEnd() {
                val imgBtn = requireView().findViewById<ImageButton>(R.id.img_btn_play)
                val animationDrawable = imgBtn.drawable as AnimationDrawable
                animationDrawable.stop()
                animationDrawable.selectDrawable(0)
            }
        })
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.img_btn_play -> {
                playAudio(sentenceItem?.stems)
            }
            R.id.btn_check -> {
                // While hasChoice is true, check clicks do nothing.
                if (hasChoice) return
                // The button text holds the state: while it reads "CHECK" a click grades and
                // relabels it, and later clicks take the else branch that completes.
                if ("CHECK" == requireView().findViewById<Button>(R.id.btn_check).text) {

                    if (answerList == null || trueAnswerList == null) return

                    //按钮变化
                    requireView().findViewById<Button>(R.id.btn_check).text = resources.getString(R.string.next)

                    //显示结果
                    adapter?.setData(true, answerList!!, trueAnswerList!!)
                    // Detaching the item listener freezes answerList once results are shown.
                    adapter?.setOnItemClickLitener(null)
                    adapter?.notifyDataSetChanged()

                    //对比结果
                    if (answerList!!.size == trueAnswerList!!.size) {
                        // Correct only if sizes match and every slot equals; with picks
                        // ["1","0","0"] against ["1","-1","0"] index 1 differs, so isTrue becomes
                        // false and the loop stops.
                        isTrue = true
                        for (i in answerList!!.indices) {
                            if (answerList!![i] != trueAnswerList!![i]) {
                                isTrue = false
                                break
                            }
                        }
                    }

                    // A correct answer completes at once; a wrong one waits for the second click,
                    // which completes with isTrue false.
                    if (isTrue) {
                        stopPlayAudio()//停止播放音频
                        complete(isTrue)
                    }

                    //播放对错音效
                    LearnChooseTool.getInstance().playResultVoice(mContext!!, isTrue)

                } else {
                    stopPlayAudio()//停止播放音频
                    complete(isTrue)
                }
            }
            else -> {

            }
        }
    }

    override fun onItemJudgeClick(checkAnswer: String, position: Int) {
        // position indexes the slot made for that stem in initView.
        answerList!![position] = checkAnswer

        // Every slot must hold a pick; picks ["1", "", "0"] keep the button disabled until the
        // middle row is judged.
        var isReady = true
        for (i in answerList!!.indices) {
            if (TextUtils.isEmpty(answerList!![i])) {
                isReady = false
            }
        }
        requireView().findViewById<Button>(R.id.btn_check).isEnabled = isReady
    }

    override fun getUserAnswer(isTrue: Boolean): UserAnswer {
        val answerItems = mutableListOf<AnswerItem>()
        // Each pick becomes an AnswerItem with its index and the whole question's result, not a
        // per-row result.
        answerList?.forEachIndexed { index, s ->
            answerItems.add(AnswerItem(s, isTrue.toInt(), index))
        }

        // Practice id falls back to 0 when there is no sentence item.
        return UserAnswer(sentenceItem?.practiceId ?: 0, answerItems)
    }
}
