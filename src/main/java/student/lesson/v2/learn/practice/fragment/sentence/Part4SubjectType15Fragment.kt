/*
 * Runs a sentence-building exercise. The option words start in a bottom list: tapping one marks it
 * selected and appends it to a top list, and tapping a top word sends it back. Top words can be
 * dragged into a new order. The check button compares the top list's wordIds position by position
 * with the item's answerArr, then shows the result and the correct sentence. After that it becomes
 * a next button that calls complete. initListener uses the lateinit adapters that initView
 * assigns, so initView has to run first.
 */
package student.lesson.v2.learn.practice.fragment.sentence

import android.content.Context
import android.graphics.Color
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.util.SparseArray
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.google.android.flexbox.FlexboxLayoutManager
import lib.student.extensions.toInt
import student.lesson.R
import student.lesson.adapters.MakeSentencesBottomAdapter
import student.lesson.adapters.MakeSentencesTopAdapter
import student.lesson.beans.MakeSentencesItem
import student.lesson.question.rightAnswerTips
import student.lesson.utils.LearnChooseTool
import student.lesson.v2.learn.practice.bean.AnswerItem
import student.lesson.v2.learn.practice.bean.UserAnswer
import java.util.Collections

class Part4SubjectType15Fragment : AbstractSentenceFragment() {

    private lateinit var topAdapter: MakeSentencesTopAdapter
    private lateinit var bottomAdapter: MakeSentencesBottomAdapter
    /**
     * Correct sentence text, built once in initView from answerArr and shown under the result
     * after checking.
     */
    private var rightAnswer: String? = null
    /**
     * Starts true, and only a failed check sets it to false. The same value goes to complete on
     * the check tap and on the later next tap.
     */
    private var isTrue = true
    private var itemTouchHelper: ItemTouchHelper? = null

    override fun getLayoutId(): Int {
        return R.layout.sl_fragment_part4_subject_type_15_v2
    }

    override fun initView() {
        getSentenceItem()?.let {
            // Each "@" in the stem becomes a line break in the tips text.
            view!!.findViewById<TextView>(R.id.txt_tips).text = it.stems?.replace("@", "\n")
            val topData = mutableListOf<MakeSentencesItem>()
            val bottomData = mutableListOf<MakeSentencesItem>()
            // Maps wordId to option text so that answerArr's ids can be turned back into words. If
            // a wordId appears twice, the later option wins.
            val optionsMap = SparseArray<String>(it.options?.size ?: 0)
            // Each bottom item stores its own index as its position, which the top click handler
            // later uses to refresh the matching bottom row.
            it.options?.forEachIndexed { index, element ->
                optionsMap.put(element.wordId, element.option)
                bottomData.add(
                    MakeSentencesItem(
                        element.wordId,
                        element.option,
                        index
                    )
                )
            }
            val answerStr = StringBuilder()
            it.answerArr?.forEach { num -> answerStr.append(optionsMap[num]).append(" ") }
            rightAnswer = answerStr.toString().rightAnswerTips()
            bottomAdapter = MakeSentencesBottomAdapter(bottomData)
            topAdapter = MakeSentencesTopAdapter(topData)

            view!!.findViewById<RecyclerView>(R.id.recycler_view_top).apply {
                layoutManager = FlexboxLayoutManager(mContext)
                adapter = topAdapter
            }
            view!!.findViewById<RecyclerView>(R.id.recycler_view_bottom).apply {
                layoutManager = FlexboxLayoutManager(mContext)
                adapter = bottomAdapter
            }
        }
    }

    override fun initListener() {
        super.initListener()
        view!!.findViewById<Button>(R.id.btn_check).setOnClickListener(this)
        // Returning a word clears its selected flag, removes it from the top list and disables
        // check once the top list is empty. It then redraws the bottom row at the word's stored
        // position so that row shows as unselected again.
        topAdapter.setOnItemClickListener { adapter, _, position ->
            if (adapter is MakeSentencesTopAdapter) {
                val data = adapter.getItem(position)
                data?.isSelect = false
                adapter.removeAt(position)
                view!!.findViewById<Button>(R.id.btn_check).isEnabled = adapter.data.isNotEmpty()
                data?.apply {
                    view!!.findViewById<RecyclerView>(R.id.recycler_view_bottom).adapter?.notifyItemChanged(this.position)
                }
            }
        }
        // Only an unselected word reacts, so each word can sit in the top list at most once until
        // it is tapped back out.
        bottomAdapter.setOnItemClickListener { adapter, _, position ->
            val data = adapter.getItem(position) as MakeSentencesItem?
            if (data?.isSelect == false) {
                data.isSelect = true
                adapter.notifyItemChanged(position)
                view!!.findViewById<RecyclerView>(R.id.recycler_view_top).adapter?.let {
                    val topAdapter = (it as MakeSentencesTopAdapter)
                    topAdapter.addData(data)
                }
                view!!.findViewById<Button>(R.id.btn_check).isEnabled = true
            }
        }

        // Allows drag only, with no swipe flags. The drag works in all four directions because the
        // Flexbox layout wraps words across rows.
        itemTouchHelper = ItemTouchHelper(object : ItemTouchHelper.Callback() {

            // topDataList is the adapter's own data list, so the swaps in onMove reorder exactly
            // what the check and getUserAnswer read later.
            val topAdapter = view!!.findViewById<RecyclerView>(R.id.recycler_view_top).adapter as MakeSentencesTopAdapter
            val topDataList = topAdapter.data

            override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
                val dragFlags = ItemTouchHelper.DOWN or ItemTouchHelper.UP or ItemTouchHelper.START or ItemTouchHelper.END
                return makeMovementFlags(dragFlags, 0)
            }

            override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
                super.onSelectedChanged(viewHolder, actionState)
                if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
                    // Gives a 100 ms vibration when a drag starts, using VibrationEffect on
                    // Android O and above and the older duration call below that.
                    val vibrator = context?.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        vibrator.vibrate(VibrationEffect.createOneShot(100, VibrationEffect.DEFAULT_AMPLITUDE))
                    } else {
                        vibrator.vibrate(100)
                    }
                }
            }

            override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
                val fromPosition = viewHolder.adapterPosition
                val toPosition = target.adapterPosition
                // Move the dragged item one step at a time so the data list follows the drag
                if (fromPosition < toPosition) {
                    // Dragging from 1 to 3 swaps (1,2) and then (2,3). The dragged item ends at 3
                    // and the items between shift back by one.
                    for (i in fromPosition until toPosition) {
                        Collections.swap(topDataList, i, i + 1)
                    }
                } else if (fromPosition >= toPosition + 1) {
                    // Here fromPosition is greater than toPosition. Dragging from 3 to 1 swaps
                    // (3,2) and then (2,1).
                    for (i in fromPosition downTo toPosition + 1) {
                        Collections.swap(topDataList, i, i - 1)
                    }
                }
                // Only the adapter is told about the move, because the list has already been
                // reordered by the swaps above.
                topAdapter.notifyItemMoved(fromPosition, toPosition)
                return true
            }

            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
            }
        })
        itemTouchHelper?.attachToRecyclerView(view!!.findViewById<RecyclerView>(R.id.recycler_view_top))
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_check -> {
                if (hasChoice) return
                if (view!!.findViewById<Button>(R.id.btn_check).text == "NEXT") {
                    // This branch is reached after a wrong answer, because a correct answer hides
                    // the button. It reports the stored result with the extra argument 0.
                    complete(isTrue, 0)
                } else {
                    (view!!.findViewById<RecyclerView>(R.id.recycler_view_top)?.adapter as MakeSentencesTopAdapter?)?.data?.apply {
                        // With no answerArr the tap does nothing, leaving the button and the
                        // result area unchanged.
                        val answerArr = getSentenceItem()?.answerArr ?: return
                        // The answer counts as correct only if both lengths match and every
                        // position's wordId equals the answerArr entry at the same index. For
                        // example, a top list of ids [3, 1] against answerArr [1, 3] fails at
                        // index 0.
                        if (size == answerArr.size) {
                            answerArr.forEachIndexed { index, it ->
                                if (this[index].wordId != it.toInt()) {
                                    isTrue = false
                                }
                            }
                        } else {
                            isTrue = false
                        }
                        handleFillBlankResult(view!!.findViewById(R.id.img_gold), view!!.findViewById(R.id.img_result), view!!.findViewById(R.id.txt_true_result), isTrue)
                        LearnChooseTool.getInstance().playResultVoice(mContext!!, isTrue)
                        // Removing both click listeners and detaching the drag helper freezes the
                        // answer once it has been checked.
                        topAdapter.setOnItemClickListener(null)
                        bottomAdapter.setOnItemClickListener(null)
                        itemTouchHelper?.attachToRecyclerView(null)
                        view!!.findViewById<TextView>(R.id.txt_true_result)?.visibility = View.VISIBLE
                        // Only the prefix gets the green span. rightAnswer is appended after it
                        // without styling.
                        view!!.findViewById<TextView>(R.id.txt_true_result)?.text = SpannableStringBuilder().append(SpannableString(if (isTrue) "正确答案为：\n" else "回答错误，正确答案为：\n").apply {
                            setSpan(ForegroundColorSpan(Color.parseColor("#67ce61")), 0, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                        }).append(rightAnswer)
                        view!!.findViewById<ConstraintLayout>(R.id.layout_result_tips)?.visibility = View.VISIBLE
                        // A correct answer completes right away and hides the button. A wrong
                        // answer keeps the button visible with the next text, so the next tap
                        // takes the branch above.
                        if (isTrue) {
                            complete(isTrue)
                            view!!.findViewById<Button>(R.id.btn_check).visibility = View.INVISIBLE
                        }
                        view!!.findViewById<Button>(R.id.btn_check).text = resources.getString(R.string.next)
                    }
                }
            }
        }
    }

    override fun getUserAnswer(isTrue: Boolean): UserAnswer? {
        return (view!!.findViewById<RecyclerView>(R.id.recycler_view_top)?.adapter as MakeSentencesTopAdapter?)?.data?.run {
            val answerStr = StringBuilder()
            forEach { item -> answerStr.append(item.option).append(" ") }
            UserAnswer.createUserAnswer(getSentenceItem()?.practiceId ?: 0, AnswerItem(answerStr.toString(), isTrue.toInt()))
        }
    }
}
