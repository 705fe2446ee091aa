/*
 * Runs a sentence-building game in which shuffled words sit in a three-column grid and must be
 * tapped in the order of the answer list. Each tap is checked against the word at
 * choiceRightCount. A wrong tap shakes the tile. A right tap marks the tile used and flies a copy
 * of it toward the content frame; when that flight ends, the word is appended and the count
 * advances. The game completes once the count equals the answer list size.
 */
package student.ai.teacher.game.sentence

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.graphics.Color
import android.graphics.Typeface
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import student.ai.R
import student.ai.teacher.game.AbstractGameFragment
import student.ai.teacher.game.GameContent

class SentenceFragment : AbstractGameFragment() {
    companion object {
        fun newInstance(gameContent: GameContent): SentenceFragment {
            val fragment = SentenceFragment()
            fragment.setData(gameContent)
            return fragment
        }
    }

    private var answer: String? = null
    /**
     * Counts the words placed so far and indexes the next expected word in answerList; it grows
     * only when a flight animation ends.
     */
    private var choiceRightCount: Int = 0
    /**
     * Only supplies the starting 0 for the progress text; appendWord then writes choiceRightCount
     * into the same view.
     */
    private var choiceWordIndex = 0
    private var wordAdapter: WordAdapter? = null
    private var answerList: MutableList<String> = arrayListOf()
    private var chaosList: MutableList<WordItem> = arrayListOf()
    /**
     * Window position of the content frame, used as the flight target; it stays 0,0 until the
     * posted lookup in initView runs.
     */
    private var contentLocation = IntArray(2)

    override fun getLayoutId(): Int {
        return R.layout.sa_fragment_game_sentence
    }

    override fun initData() {
        gameData?.also { subjectBean ->
            //存储答案id
            answer = subjectBean.subjectInfo.answer
            answerList.clear()
            chaosList.clear()
            // A missing answer list leaves answerList empty, and then the size guard in the click
            // handler stops every tap from being checked.
            answerList.addAll(subjectBean.subjectInfo.answerList ?: arrayListOf())

            //乱序题目数据
            subjectBean.subjectInfo.chaosList?.forEach {
                chaosList.add(WordItem(it))
            }
            //单词选择数量不足以12个时补全
            if (chaosList.size < 12) {
                val moreItemCount = 12 - chaosList.size
                for (index in 0 until moreItemCount) {
                    chaosList.add(WordItem("", true))
                }
            }
        }
    }

    override fun initView() {
        //显示题干
        requireView().findViewById<TextView>(R.id.txt_sentence_comment).text = gameData?.subjectInfo?.stems

        //更新选择的名言编号
        requireView().findViewById<TextView>(R.id.txt_word_index).text = choiceWordIndex.toString()
        //更新单词总数
        requireView().findViewById<TextView>(R.id.txt_word_count).text = "/" + answerList.size

        requireView().findViewById<RecyclerView>(R.id.recycler_view_word).let {
            it.layoutManager = GridLayoutManager(mContext, 3)
            wordAdapter = WordAdapter(chaosList)
            it.adapter = wordAdapter
        }

        // Posted so the lookup runs after layout; reading the window position before that gives
        // zeros.
        requireView().findViewById<FrameLayout>(R.id.layout_content).post {
            requireView().findViewById<FrameLayout>(R.id.layout_content).getLocationInWindow(contentLocation)
        }

    }

    override fun initListener() {
        super.initListener()
        wordAdapter?.setOnItemClickListener { adapter, view, position ->
            val wordItem = wordAdapter?.getItem(position) ?: return@setOnItemClickListener
            // Used tiles, fillers included, ignore taps, so a word cannot be placed twice.
            if (wordItem.hasChoice) return@setOnItemClickListener
            // Once every answer word is placed, further taps do nothing.
            if (answerList.size > choiceRightCount) {
                //当前选择项单词是否正确
                val choiceWord = (wordAdapter?.getItem(position) as WordItem).word
                if (choiceWord == answerList[choiceRightCount]) {
                    choiceRight(view, wordItem, position)
                } else {
                    //播放摇晃动画
                    startShakeAnimator(view)
                }

            }


        }
    }

    private fun choiceRight(itemView: View?, wodItem: WordItem, position: Int) {
        val location = IntArray(2)
        // Without an item view the location stays 0,0 and the copy uses wrap-content size.
        itemView?.getLocationInWindow(location)
        val imgView = TextView(mContext).also {
            it.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16F)
            it.setTextColor(Color.WHITE)
            it.text = wodItem.word
            it.gravity = Gravity.CENTER
            it.typeface = Typeface.DEFAULT_BOLD
            it.maxLines = 2
            it.setBackgroundResource(R.drawable.sa_layer_game_sentence_ffa70e)
        }
        val params = ConstraintLayout.LayoutParams(
            itemView?.width ?: ViewGroup.LayoutParams.WRAP_CONTENT,
            itemView?.height ?: ViewGroup.LayoutParams.WRAP_CONTENT
        )
        imgView.x = location[0].toFloat()
        imgView.y = location[1].toFloat()

        // Marking the item and refreshing its cell blanks and disables the tile at once, while the
        // floating copy carries the word.
        wodItem.hasChoice = true
        wordAdapter?.notifyItemChanged(position)

        //将View移动到最上层
        requireView().findViewById<ConstraintLayout>(R.id.layout_root).addView(imgView, params)
        // Targets are translations, like the start position set through x and y. A content frame
        // at (40, 600) that is 800 wide and 500 high sends the copy to (240, 700) while it fades
        // out.
        val animatorLeft =
            ObjectAnimator.ofFloat(imgView, "translationX", (contentLocation[0] + requireView().findViewById<FrameLayout>(R.id.layout_content).width / 4).toFloat())
        animatorLeft.duration = 300
        val animatorAlpha = ObjectAnimator.ofFloat(imgView, "alpha", 1f, 0f).also {
            it.duration = 300
        }
        val animatorTop = ObjectAnimator.ofFloat(imgView, "translationY", (contentLocation[1] + requireView().findViewById<FrameLayout>(R.id.layout_content).height / 5).toFloat()).also {
            it.duration = 300
        }

        playResultVoice(true)
        animatorTop.let {
            // Only animatorTop has the end listener, but all three animators last 300 ms, so it
            // fires when the whole flight is over.
            it.addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                }

                override fun onAnimationEnd(animation: Animator) {
                    // The count is raised before appendWord, so the progress text shows the new
                    // total.
                    choiceRightCount++
                    requireView().findViewById<ConstraintLayout>(R.id.layout_root).removeView(imgView)
                    appendWord(wodItem.word ?: "")
                    if (choiceRightCount == answerList.size) {
                        gameCompleteListener?.onGameComplete()
                    }
                }

                override fun onAnimationCancel(animation: Animator) {
                }

                override fun onAnimationRepeat(animation: Animator) {
                }

            })
        }
        val animatorSet = AnimatorSet().also {
            it.playTogether(animatorLeft, animatorTop, animatorAlpha)
        }

        animatorSet.start()


    }

    /**
     * 添加单词
     */
    private fun appendWord(word: String) {
        requireView().findViewById<TextView>(R.id.txt_content).let {
            val oldText = it.text.toString()
            it.text = oldText + word + " "
        }

        requireView().findViewById<FrameLayout>(R.id.layout_content).let {
            // The first placed word reveals the content frame and hides the empty hint; later
            // words skip this step.
            if (it.visibility != View.VISIBLE) {
                it.visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.txt_empty_tips).visibility = View.GONE

            }
        }
        //更新选择的名言编号
        requireView().findViewById<TextView>(R.id.txt_word_index).text = choiceRightCount.toString()

    }


}
