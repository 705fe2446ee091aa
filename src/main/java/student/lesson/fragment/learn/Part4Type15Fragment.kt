/*
 * Runs a sentence-building exercise. The learner taps words in a bottom word bank to move them
 * into an answer row at the top, and can drag them there to reorder. setData fills mData before
 * the view is set up, and initialized then builds both lists and the correct-answer text from it.
 * The check button sends control to testPart when a test listener was given, and to learnPart
 * otherwise. Each path compares the top row's wordIds with answerArr in order, reports the result
 * through its callback, and then freezes the taps and drag so the answer cannot change.
 */
package student.lesson.fragment.learn

import android.content.Context
import android.graphics.Color
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.collection.ArrayMap
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.google.android.flexbox.FlexboxLayoutManager
import java.util.Collections
import lib.student.base.BaseStudentFragment
import org.json.JSONObject
import student.lesson.R
import student.lesson.adapters.MakeSentencesBottomAdapter
import student.lesson.adapters.MakeSentencesTopAdapter
import student.lesson.beans.MakeSentencesItem
import student.lesson.beans.Part2Bean
import student.lesson.question.rightAnswerTips
import student.lesson.utils.LearnChooseTool
import student.lesson.v2.learn.practice.fragment.sentence.handleFillBlankResult

class Part4Type15Fragment : BaseStudentFragment(), View.OnClickListener {
    private var mCallBack: OnNextCallBack? = null
    private var mData: Part2Bean? = null
    /**
     * Set once an answer has been reported; onClick then ignores any further presses. setData
     * clears it.
     */
    private var isChoice: Boolean = false
    private var testListener: OnNextCallBackTest? = null
    /**
     * Starts true and is only ever set to false by the grading loops; nothing in this class sets
     * it back to true.
     */
    private var isTrue = true

    private lateinit var topAdapter: MakeSentencesTopAdapter
    private lateinit var bottomAdapter: MakeSentencesBottomAdapter

    private var itemTouchHelper: ItemTouchHelper? = null

    override fun getLayoutID(): Int {
        return R.layout.sl_fragment_part4_subject_type_15_v2
    }

    override fun setupViews(view: View) {
        requireView().findViewById<Button>(R.id.btn_check).setOnClickListener(this)
    }

    override fun initialized() {
        // Needs setData to have run first, because mData, answerArr and testListener are all read
        // only here.
        requireView().findViewById<TextView>(R.id.txt_tips).text = mData?.stems
        val topDataList = ArrayList<MakeSentencesItem>()
        val bottomDataList = ArrayList<MakeSentencesItem>()
        // Maps each wordId, as a string, to its word, so the correct sentence can be built from
        // the answerArr ids.
        val map = ArrayMap<String, String>(mData?.options?.size ?: 0)
        mData?.options?.forEachIndexed { index, options ->
            map[options.wordId.toString()] = options.option
            // The third argument keeps each word's index in the bottom list, so a word taken back
            // from the top row can refresh its own bottom cell.
            bottomDataList.add(MakeSentencesItem(options.wordId, options.option, index))
        }
        val sb = StringBuilder()
        // Joins the answer words in answer order, each followed by a space. For example, ids
        // ["3","1"] become the words for 3 and 1 with a trailing space.
        mData?.answerArr?.forEach {
            sb.append(map[it])
            sb.append(" ")
        }
        // The fixed prefix gets a colour span over its full length, and rightAnswerTips formats
        // the joined answer after it.
        val result =
            SpannableStringBuilder().append(SpannableString("回答错误，正确答案为：\n").apply {
                setSpan(
                    ForegroundColorSpan(Color.parseColor("#67ce61")),
                    0,
                    length,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                )
            }).append(
                rightAnswerTips(sb.toString())
            )
        requireView().findViewById<TextView>(R.id.txt_true_result).text = result
        bottomAdapter = MakeSentencesBottomAdapter(bottomDataList)
        topAdapter = MakeSentencesTopAdapter(topDataList)

        requireView().findViewById<RecyclerView>(R.id.recycler_view_top)
            .apply {
                layoutManager = FlexboxLayoutManager(mContext)
                adapter = topAdapter
            }
        // Tapping a word in the top row sends it back: it is marked unselected and removed, and
        // the button stays enabled only while words remain.
        topAdapter.setOnItemClickListener { adapter, view, position ->
            val item = adapter.getItem(position) as MakeSentencesItem?
            item?.isSelect = false
            adapter.removeAt(position)
            requireView().findViewById<Button>(R.id.btn_check).isEnabled =
                adapter.data.isNotEmpty()
            item?.apply {
                // Redraws the word's original bottom cell, using the stored index, so it shows as
                // available again.
                bottomAdapter.notifyItemChanged(this.position)
            }
        }
        bottomAdapter.setOnItemClickListener { adapter, view, position ->
            val item = adapter.getItem(position) as MakeSentencesItem?
            item?.apply {
                // The isSelect flag stops the same word from being added to the top row twice.
                if (!this.isSelect) {
                    this.isSelect = true
                    adapter.notifyItemChanged(position)
                    topAdapter.addData(this)
                    requireView().findViewById<Button>(R.id.btn_check).isEnabled = true
                }
            }
        }
        requireView().findViewById<RecyclerView>(R.id.recycler_view_bottom)
            .apply {
                layoutManager = FlexboxLayoutManager(mContext)
                adapter = bottomAdapter
            }

        val callback = object : ItemTouchHelper.Callback() {
            override fun getMovementFlags(
                recyclerView: RecyclerView,
                viewHolder: RecyclerView.ViewHolder
            ): Int {
                // 设置拖拽方向，上下左右都可以拖动，如无需求也可以自己定制
                val dragFlag =
                    ItemTouchHelper.UP or ItemTouchHelper.DOWN or ItemTouchHelper.START or ItemTouchHelper.END
                // 设置滑动方向
                val swipeFlag = 0
                return makeMovementFlags(dragFlag, swipeFlag)
            }

            override fun onMove(
                recyclerView: RecyclerView,
                viewHolder: RecyclerView.ViewHolder,
                target: RecyclerView.ViewHolder
            ): Boolean {
                // Moves the dragged item step by step with adjacent swaps, so every item in
                // between shifts by one. From 0 to 2, it swaps (0,1) then (1,2). From 3 to 1, it
                // swaps (3,2) then (2,1).
                val fromPosition = viewHolder.adapterPosition
                val toPosition = target.adapterPosition
                if (fromPosition < toPosition) {
                    // 分别把中间所有的item的位置重新交换
                    for (i in fromPosition until toPosition) {
                        Collections.swap(topDataList, i, i + 1)
                    }
                } else {
                    for (i in fromPosition downTo toPosition + 1) {
                        Collections.swap(topDataList, i, i - 1)
                    }
                }
                topAdapter.notifyItemMoved(fromPosition, toPosition)
                val sb1 = StringBuilder()
                topDataList.forEach {
                    sb1.append(it.option).append(" ")
                }
                // Prints the current word order to standard output after each move.
                println(sb1.toString())
                // 返回true表示消耗了事件
                return true
            }

            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
                // 滑动的时候回调
            }

            override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
                super.onSelectedChanged(viewHolder, actionState)
                // Gives a 100 ms buzz when a drag starts. API 26 and later use VibrationEffect,
                // and older versions use the plain millisecond call.
                if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
                    // 设置一个拖动的震动效果，可以根据自己需求来定制
                    val vibrator = context?.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        vibrator.vibrate(
                            VibrationEffect.createOneShot(
                                100,
                                VibrationEffect.DEFAULT_AMPLITUDE
                            )
                        )
                    } else {
                        vibrator.vibrate(100)
                    }
                }
            }
        }
        itemTouchHelper = ItemTouchHelper(callback)
        // Only the top row can be dragged. Passing null later detaches the helper to lock the
        // order.
        itemTouchHelper?.attachToRecyclerView(requireView().findViewById<RecyclerView>(R.id.recycler_view_top))
        // In test mode the button is labelled NEXT from the start, because the result is reported
        // without showing feedback.
        if (testListener != null) {
            val btcheck = requireView().findViewById<Button>(R.id.btn_check)
            btcheck.text = "NEXT"
        }
    }

    public fun setData(data: Part2Bean?) {
        // The non-null assertion means a null data argument throws here. Otherwise it resets
        // isChoice for a fresh question.
        mData = data!!
        isChoice = false
    }

    public fun setOnCallBack(callback: Part4Type15Fragment.OnNextCallBack) {
        mCallBack = callback
    }


    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_check -> {
                //是否选择选项
                if (isChoice) {
                    //已经点击过
                    return
                }
                // The test listener takes priority, so a fragment given both callbacks reports
                // through testPart only.
                if (testListener != null) {
                    this.testPart()
                } else if (mCallBack != null) {
                    this.learnPart()
                }

            }
        }

    }

    /**
     * Grades the answer in test mode. Answers of different lengths fail at once. Otherwise each
     * position must match, for example answer ["3","1"] against top wordIds 3, 1 gives true.
     * Nothing is reported when answerArr is null.
     */
    fun testPart() {
        var view = requireView().findViewById<RecyclerView>(R.id.recycler_view_top)
        val topAdapterData =
            (view?.adapter as MakeSentencesTopAdapter?)?.data

        val answer = mData?.answerArr
        topAdapterData?.apply {
            if (answer == null) return@apply
            if (this.size != answer.size) {
                isTrue = false
            } else {
                answer.forEachIndexed { index, s ->
                    if (s != this[index].wordId.toString()) {
                        isTrue = false
                    }
                }
            }
            // Sends the result with a JSON summary, then locks further presses and all editing.
            testListener?.onOptionEndTest(isTrue, mData!!.practiceId, makeJson(isTrue))
            isChoice = true

            bottomAdapter.setOnItemClickListener(null)
            topAdapter.setOnItemClickListener(null)
            itemTouchHelper?.attachToRecyclerView(null)
        }

    }

    fun learnPart() {

        val click = requireView().findViewById<Button>(R.id.btn_check)

        // When the button already reads NEXT, the answer was graded earlier. This press only
        // forwards the stored isTrue and ends the question.
        if (click.text == "NEXT") {
            mCallBack?.onOptionEnd(isTrue, mData!!.practiceId.toString())
            isChoice = true
        } else {
            var view = requireView().findViewById<RecyclerView>(R.id.recycler_view_top)
            val topAdapterData =
                (view?.adapter as MakeSentencesTopAdapter?)?.data

            val answer = mData?.answerArr
            topAdapterData?.apply {
                if (answer == null) return@apply
                if (this.size != answer.size) {
                    isTrue = false
                } else {
                    answer.forEachIndexed { index, s ->
                        if (s != this[index].wordId.toString()) {
                            isTrue = false
                        }
                    }
                }
                val imgGold = requireView().findViewById<ImageView>(R.id.img_gold)
                val imgResult = requireView().findViewById<ImageView>(R.id.img_result)
                val layoutResultText = requireView().findViewById<TextView>(R.id.txt_true_result)
                // Updates the gold and result images and the result text for the outcome.
                handleFillBlankResult(imgGold, imgResult, layoutResultText, isTrue)
                // A correct answer is reported at once and the button is hidden. A wrong one is
                // not reported yet: it waits for a second press on the relabelled button.
                if (isTrue) {
                    mCallBack?.onOptionEnd(isTrue, mData!!.practiceId.toString())
                    requireView().findViewById<Button>(R.id.btn_check).visibility = View.INVISIBLE
                    isChoice = true
                } else {
                    requireView().findViewById<Button>(R.id.btn_check).text =
                        resources.getString(R.string.next)
                    // After a wrong answer, the taps and the drag are frozen, the result sound
                    // plays, and the tips layout is shown.
                    bottomAdapter.setOnItemClickListener(null)
                    topAdapter.setOnItemClickListener(null)
                    itemTouchHelper?.attachToRecyclerView(null)
                    LearnChooseTool.instance.playResultVoice(mContext!!, isTrue)
                    requireView().findViewById<ConstraintLayout>(R.id.layout_result_tips).visibility =
                        View.VISIBLE
                }

            }

        }

    }

    /**
     * Second overload for test mode. Setting testListener sends onClick to testPart and gives the
     * button its NEXT label in initialized.
     */
    public fun setData(data: Part2Bean?, callback: Part4Type15Fragment.OnNextCallBackTest) {
        mData = data!!
        isChoice = false
        testListener = callback
    }

    /**
     * userScore is the full score for a correct answer and 0 otherwise. The other fields are
     * copied from mData.
     */
    private fun makeJson(result: Boolean): JSONObject {
        val jsonObject = JSONObject();
        jsonObject.put("practiceId", mData?.practiceId)
        jsonObject.put("score", mData?.score)
        jsonObject.put("practiceType", mData?.practiceType)
        if (result) jsonObject.put("userScore", mData?.score)
        else jsonObject.put("userScore", 0)
        return jsonObject
    }

    public interface OnNextCallBack {
        /**
         * Receives the learn-mode result, with the practice id as a string.
         */
        public fun onOptionEnd(isRight: Boolean, pId: String)
    }

    public interface OnNextCallBackTest {
        /**
         * Receives the test-mode result, with the practice id as an Int and the JSON summary from
         * makeJson.
         */
        public fun onOptionEndTest(isRight: Boolean, pId: Int, answer: JSONObject)
    }
}
