/*
 * Runs a true/false judgement page of a test. The items in mData's dataArr are listed through
 * MidReadJudgeAdapter, and each judgement the user makes is recorded in answerList. The NEXT
 * button is enabled once every item has been judged. Pressing it or the back button sends a JSON
 * result to mCallBack. initialized() must run before any click, because it creates answerList and
 * selectList and sets the score for each item.
 */
package student.lesson.fragment.testWork

import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageButton

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import org.json.JSONObject

import student.lesson.R
import student.lesson.activities.SpaceItemDecoration
import student.lesson.adapters.MidReadJudgeAdapter
import student.lesson.utils.ButtonUtilTalk

class Fragment16 : BaseTestFragment(), View.OnClickListener, MidReadJudgeAdapter.OnItemClickLitener {

	private var isLoad = false
	private lateinit var readJudgeAdapter: MidReadJudgeAdapter
	/**
	 * Holds one value per item: -1.0 while unjudged, the item's share of 100 when judged
	 * correctly, and 0.0 when judged wrongly.
	 */
	private var answerList: MutableList<Double>? = null
	private lateinit var selectList: MutableList<String>
	private var sumScore = 0.0
	private var score = 0.0

	override fun getLayoutID(): Int {
		return R.layout.fragment_read_2
	}

	override fun setupViews(view: View) {
		isLoad = true
		updateSubjectData()
	}

	override fun updateSubjectData() {
		if (!isLoad) {

		}
	}

	override fun initialized() {
		requireView().findViewById<FrameLayout>(R.id.layout_desc).visibility = View.GONE
		requireView().findViewById<Button>(R.id.btn_read_check_02).setOnClickListener(this)
		requireView().findViewById<ImageButton>(R.id.fbtn_back_content).setOnClickListener(this)
		requireView().findViewById<Button>(R.id.btn_read_check_02).text = "NEXT"
		requireView().findViewById<RecyclerView>(R.id.rlv_read_judge).layoutManager = LinearLayoutManager(context)
		requireView().findViewById<RecyclerView>(R.id.rlv_read_judge).addItemDecoration(SpaceItemDecoration(0, 10))
		readJudgeAdapter = MidReadJudgeAdapter(mData!!.subjectInfo.dataArr!!, activity)
		requireView().findViewById<RecyclerView>(R.id.rlv_read_judge).adapter = readJudgeAdapter
		readJudgeAdapter.setOnItemClickLitener(this)
		answerList = ArrayList()
		selectList = ArrayList()
		for (i in mData!!.subjectInfo.dataArr!!.indices) {
			answerList!!.add(i, (-1).toDouble())
			selectList.add(i, "")
		}
		// Each item carries an equal share of 100, so four items are worth 25.0 each.
		score = 100.0 / mData!!.subjectInfo.dataArr!!.size
	}

	/**
	 * position is the item's index in dataArr and in answerList, which share the same order.
	 */
	override fun onItemJudgeClick(view: View, position: Int, isTrue: Boolean) {
		if (isTrue) {
			answerList!![position] = score
		} else {
			answerList!![position] = 0.0
		}
		// The button stays disabled while any item still holds the -1.0 marker, so every item has
		// to be judged before it can be pressed.
		var b = true
		for (i in answerList!!.indices) {
			if (answerList!![i].equals(-1.0))
				b = false
		}
		requireView().findViewById<Button>(R.id.btn_read_check_02).isEnabled = b
	}

	private fun getresult(): List<Boolean> {
		val b = ArrayList<Boolean>()
		selectList = ArrayList()
		for (i in answerList!!.indices) {
			sumScore += answerList!![i]
			// A wrong judgement is stored as the opposite of the key: "2" when the answer is "1",
			// otherwise "1". An unanswered item (-1.0) counts as wrong too.
			if (answerList!![i] <= 0.0) {
				b.add(false)
				if (mData!!.subjectInfo.dataArr!![i].answer == "1") {
					selectList.add(i, "2")
				} else {
					selectList.add(i, "1")
				}
			} else {
				b.add(true)
				selectList.add(i, mData!!.subjectInfo.dataArr!![i].answer)
			}
		}
		return b
	}

	override fun onClick(v: View?) {
		if (v!! == requireView().findViewById<Button>(R.id.btn_read_check_02)) {
			// initialized() sets the text to "NEXT", so this check only blocks the action if the
			// text is changed to "CHECK".
			if ("CHECK" != requireView().findViewById<Button>(R.id.btn_read_check_02).text) {
				if (ButtonUtilTalk.isFastDoubleClick(v.id)) {
					return
				}
				mCallBack!!.onOptionEnd(mPage!!, makeJson(false))
			}
			return
		}
		if (v == requireView().findViewById<ImageButton>(R.id.fbtn_back_content)) {
			// Page -2 tells the callback that the user pressed back rather than going to a page.
			mCallBack!!.onOptionEnd(-2, makeJson(false))
			return
		}
	}

	private fun makeJson(b: Boolean): JSONObject {
		val json = JSONObject()
		json.put("practiceId", mData!!.practiceId)
		json.put("score", mData!!.score)
		json.put("practiceType", mData!!.practiceType)
		val mBuffer = StringBuffer()
		// getresult() rebuilds selectList from answerList before it is joined here.
		getresult()
		for (i in selectList.indices) {
			mBuffer.append(selectList[i] + ",")
		}
		// This drops the trailing comma, so "1,2," becomes "1,2".
		json.put("userSelect", mBuffer.substring(0, mBuffer.length - 1))
		var count = 0
		for (i in getresult().indices) {
			if (getresult()[i]) {
				count = count + 1
			}
		}
		// userScore scales mData's score by the share of correct items, so 3 of 4 correct with a
		// score of 20 gives 15.0.
		val userScore = count * mData!!.score
		json.put("userScore", userScore / answerList!!.size)
		return json
	}

}
