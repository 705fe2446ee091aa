/*
 * Runs a fill-in-the-blank reading page. An optional stem image is loaded with Glide. The content
 * is drawn in ChooseBlankView, with the bracketed spans found by getRangeList marked as blanks.
 * The correct answers are taken from the dataArr options whose id equals the item's answer: they
 * become numbered answer tips and fill answerList. The check button is enabled once no blank is
 * empty. On click, makeJson compares each blank with answerList by index and reports the result
 * through mCallBack.
 */
package student.lesson.fragment.testWork

import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide

import org.json.JSONObject

import student.lesson.R
import student.lesson.adapters.Part17_19_Adapter
import student.lesson.beans.dataArrBean
import student.lesson.beans.optionsBean
import student.lesson.question.rightAnswerTips
import student.lesson.question.utils.QuestionTrueOrFalseUtil
import student.lesson.utils.AnswerRange
import student.lesson.utils.ButtonUtilTalk
import student.lesson.utils.ChooseBlankView

class Fragment19 : BaseTestFragment(), View.OnClickListener, ChooseBlankView.OnItemClickLitener {
	private var isLoad = false
	private var list: java.util.ArrayList<String>? = null
	private var score = 0.0
	private var selectList: MutableList<String>? = null
	/**
	 * Holds the expected answer text for each blank, added by initialized() in dataArr order, one
	 * entry for each option that matches.
	 */
	private val answerList: MutableList<String> = ArrayList()

	override fun getLayoutID(): Int {
		return R.layout.fragment_read_1
	}

	override fun setupViews(view: View) {
		isLoad = true
		updateSubjectData()
		// The image is shown only when stemsImage is neither null nor empty.
		if (mData!!.subjectInfo.stemsImage != null && mData!!.subjectInfo.stemsImage != "") {
			requireView().findViewById<ImageView>(R.id.mImage_read).visibility = View.VISIBLE
			// If mContext is null, setupViews returns here without loading the image.
			Glide.with(mContext?:return)
					.load(mData!!.subjectInfo.stemsImage)
					.centerCrop()
					.into(requireView().findViewById<ImageView>(R.id.mImage_read))
		} else
			requireView().findViewById<ImageView>(R.id.mImage_read).visibility = View.GONE
	}

	override fun initialized() {
		requireView().findViewById<FrameLayout>(R.id.layout_desc).visibility = View.GONE
		requireView().findViewById<Button>(R.id.btn_read_check_01).setOnClickListener(this)
		val manager = LinearLayoutManager(activity)
		manager.orientation = RecyclerView.VERTICAL
		requireView().findViewById<RecyclerView>(R.id.tv_read_image).layoutManager = manager
		val mAdapter = Part17_19_Adapter(activity, list)
		requireView().findViewById<RecyclerView>(R.id.tv_read_image).adapter = mAdapter
		requireView().findViewById<TextView>(R.id.tv_read_title).text = mData!!.requirement
		val fll_list: List<AnswerRange> = getRangeList(mData!!.subjectInfo.content)
		// Replacing "@" with "\n" swaps one character for one character, so the ranges found in
		// the original content still line up with the displayed text.
		requireView().findViewById<ChooseBlankView>(R.id.tv_fll_read_1).setData(mData!!.subjectInfo.content.replace("@", "\n"), fll_list, mData!!.subjectInfo.dataArr!!)
		requireView().findViewById<ChooseBlankView>(R.id.tv_fll_read_1).setOnItemClickLitener(this)
		// Each blank is worth an equal share of 100, so five blanks give 20.0.
		score = 100.0 / requireView().findViewById<ChooseBlankView>(R.id.tv_fll_read_1).answerList.size
		var sb: StringBuilder = StringBuilder()
		selectList = ArrayList<String>();
		var mAnswerInt = 1
		for (item: dataArrBean in mData!!.subjectInfo.dataArr!!) {
			for (option: optionsBean in item.options) {
				if (option.id == item.answer) {
					// The tip shows the option text from its second character on, prefixed by a
					// running number that starts at 1. answerList keeps the text from the fourth
					// character on, and that is what checkOneAnswer compares with.
					sb.append(mAnswerInt.toString() + option.option.substring(1) + "  ")
					answerList.add(option.option.substring(3))
					mAnswerInt++
				}

			}
		}
		requireView().findViewById<TextView>(R.id.tv_read_answer_01).setText(sb.toString().rightAnswerTips())
	}

	override fun updateSubjectData() {
		if (!isLoad) {
			return
		}
		// This only runs after setupViews has set isLoad. For example, page 3 of 10 shows "3/10".
		requireView().findViewById<TextView>(R.id.tv_read_step).text = "$mPage/$mSum"
	}

	/**
	 * Each range runs from a "[" to one past the next "]", and the search resumes at that "]". For
	 * example, "a [x] b [y]" gives (2,5) and (8,11). The loop stops once no further "[" is found.
	 */
	private fun getRangeList(content: String): ArrayList<AnswerRange> {
		var start = 0
		val list: ArrayList<AnswerRange> = ArrayList<AnswerRange>()
		while (start != -1) {
			val spos: Int = content.indexOf("[", start)
			val epos: Int = content.indexOf("]", spos)
			if (spos == -1) break
			list.add(AnswerRange(spos, epos + 1))
			start = epos
		}
		return list
	}

	override fun onItemClick(answer: String, position: Int) {
		// The check button is enabled only when no blank in ChooseBlankView still holds an empty
		// string.
		var b = true
		for (str: String in requireView().findViewById<ChooseBlankView>(R.id.tv_fll_read_1).answerList) {
			if ("" == str)
				b = false
		}
		requireView().findViewById<Button>(R.id.btn_read_check_01).setEnabled(b)
	}

	override fun onClick(v: View?) {
		if (v!! == requireView().findViewById<Button>(R.id.btn_read_check_01)) {
			if (ButtonUtilTalk.isFastDoubleClick(v.id)) {
				return
			}
			mCallBack!!.onOptionEnd(mPage!!, makeJson(false))
		}

	}

	private fun makeJson(b: Boolean): JSONObject {
		val json = JSONObject()
		selectList = ArrayList<String>();
		json.put("practiceId", mData!!.practiceId)
		json.put("score", mData!!.score)
		json.put("practiceType", mData!!.practiceType)
		var sb = java.lang.StringBuilder()
		val userAnswerList = requireView().findViewById<ChooseBlankView>(R.id.tv_fll_read_1).answerList
		var count = 0
		var index = 0
		// The user's answers are joined with commas and no trailing comma. At the same time, each
		// answer is matched against answerList at the same index to count the correct ones.
		for (str in userAnswerList) {
			sb.append(str)
			if (index != userAnswerList.size - 1)
				sb.append(",")
			if (QuestionTrueOrFalseUtil.checkOneAnswer(answerList[index], mutableListOf(str)))
				count++
			index++
		}

		json.put("userSelect", sb.toString())
		// For example, a score of 20 with 4 blanks and 3 correct gives 20 * 3 / 4 = 15.
		val userScore = mData!!.score * count / answerList.size
		json.put("userScore", userScore)
		return json
	}


}
