/*
 * Shows the source passage of a reading question, either as fill-in-the-blank text with the
 * correct answers already filled in (subject type 21) or as a list of stem images followed by the
 * passage text. Stored text uses "@" for line breaks, which are turned into newlines before
 * display. The back button reports a negative id that depends on subject type, and tapping the
 * root layout toggles that button.
 */
package student.lesson.fragment.testWork

import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import org.json.JSONObject
import student.lesson.R
import student.lesson.question.common.ContentAdapter
import student.lesson.question.common.OriginalTextItemData
import student.lesson.utils.AnswerRange
import student.lesson.utils.FillBlankView

class FragReadContent : BaseTestFragment(), View.OnClickListener {


    /**
     * Set in setupViews so that updateSubjectData, which setData may call earlier, returns until
     * the view exists.
     */
    private var isLoad = false


    override fun getLayoutID(): Int {
        return R.layout.fragment_read_original_essay
    }

    override fun setupViews(view: View) {
        isLoad = true
        updateSubjectData()
    }


    override fun updateSubjectData() {
        if (!isLoad)
            return
    }

    /**
     * Returns one range per "[...]" span, starting at the "[" and ending one past the "]". For
     * "a[b]c[d]" it yields (1,4) then (5,8), because each search resumes from the previous "]" and
     * the loop stops once no further "[" is found.
     */
    private fun getRangeList(content: String): ArrayList<AnswerRange> {
        val list = ArrayList<AnswerRange>()
        var offset = 0
        while (offset != -1) {
            val startTag = content.indexOf("[", offset)
            val endTag = content.indexOf("]", startTag)
            offset = endTag
            if (startTag == -1)
                break
            val range = AnswerRange(startTag, endTag + 1)
            list.add(range)
        }
        return list
    }

    override fun initialized() {


        root_view.findViewById<ImageButton>(R.id.fbtn_back).setOnClickListener(this)
        // 阅读还原数据

        when (mData.subjectType) {
            21 -> {


                root_view.findViewById<FillBlankView>(R.id.fblv_read_content).visibility = View.VISIBLE
                root_view.findViewById<RecyclerView>(R.id.image_recycler_view).visibility = View.GONE

                // Ranges are computed on the same "@"-to-newline text that is passed to setData2,
                // so their offsets match the displayed content.
                val answerList = getRangeList(mData.subjectInfo.content.replace("@", "\n"))
                root_view.findViewById<FillBlankView>(R.id.fblv_read_content).setData2(mData.subjectInfo.content.replace("@", "\n"), answerList)
                // answer holds comma-separated 1-based option numbers, one per blank in order. For
                // "2,1", blank 0 gets options[1] and blank 1 gets options[0], each with its first
                // three characters dropped.
                val arrayOption = mData.subjectInfo.answer.split(",")

                for (i in answerList.indices) {
                    root_view.findViewById<FillBlankView>(R.id.fblv_read_content).fillAnswer(mData.subjectInfo.options[arrayOption[i].toInt() - 1].option.substring(3), i)
                }
            }
            else -> {

                root_view.findViewById<RecyclerView>(R.id.image_recycler_view).visibility = View.VISIBLE
                val mOriginalTextList = ArrayList<OriginalTextItemData>()


                // stemsImage may be null or empty. Each comma-separated entry becomes an image
                // item placed before the single text item.
                val imgStems = mData.subjectInfo.stemsImage ?: ""
                if (!TextUtils.isEmpty(imgStems)) {
                    imgStems.split(",").forEach {
                        val mb = OriginalTextItemData(true, it)
                        mOriginalTextList.add(mb)
                    }
                }

                val mb = OriginalTextItemData(false, mData.subjectInfo.content.replace("@", "\n"))
                mOriginalTextList.add(mb)


                root_view.findViewById<RecyclerView>(R.id.image_recycler_view).layoutManager = LinearLayoutManager(mContext)
                root_view.findViewById<RecyclerView>(R.id.image_recycler_view).adapter = ContentAdapter(mOriginalTextList)

                root_view.findViewById<NestedScrollView>(R.id.scrollView).visibility = View.GONE
            }
        }

        root_view.findViewById<FrameLayout>(R.id.root_layout).setOnClickListener(this)

    }

    override fun onClick(v: View?) {

        // Back reports type 17 as -3, type 16 as -5 and type 21 as -4 in place of a practice id,
        // with an empty answer. Other types send nothing.
        if (v!! == root_view.findViewById<ImageButton>(R.id.fbtn_back)) {
            when (mData.subjectType) {
                17 -> {
                    mCallBack!!.onOptionEnd(-3, JSONObject())
                }
                16 -> {
                    mCallBack!!.onOptionEnd(-5, JSONObject())
                }
                21 -> {
                    mCallBack!!.onOptionEnd(-4, JSONObject())
                }
            }
        } else if (v == root_view.findViewById<FrameLayout>(R.id.root_layout)) {
            // isShown is also false when an ancestor is hidden, not only when the button itself is
            // GONE.
            if (root_view.findViewById<ImageButton>(R.id.fbtn_back).isShown) {
                root_view.findViewById<ImageButton>(R.id.fbtn_back).visibility = View.GONE
            } else {
                root_view.findViewById<ImageButton>(R.id.fbtn_back).visibility = View.VISIBLE

            }
        }
    }


}
