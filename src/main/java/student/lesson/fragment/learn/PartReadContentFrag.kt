/*
 * Shows a reading passage for the current subject in one of two ways, chosen in initialized() by
 * subjectType. Type 21 renders mData1.content in a fill-in-blank view and fills each bracketed
 * blank with its correct option. Any other type lists the comma-separated stemsImage entries
 * followed by the text in a RecyclerView. Both paths turn "@" into line breaks. Tapping the root
 * layout shows or hides the back button, and tapping the back button reports a negative code
 * through mCallBack.onNext that depends on the subject type.
 */
package student.lesson.fragment.learn

import android.text.TextUtils
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import kotlinx.android.synthetic.main.fragment_read_original_essay.*

import student.lesson.R
import student.lesson.beans.ReadsBean
import student.lesson.question.common.ContentAdapter
import student.lesson.question.common.OriginalTextItemData
import student.lesson.utils.AnswerRange
import student.lesson.utils.FillBlankView

class PartReadContentFrag : BaseLearnFragment<ReadsBean>(), View.OnClickListener, FillBlankView.OnItemClickLitener {
    private var isLoad: Boolean = false
    private var list: ArrayList<String>? = null

    override fun onItemClick(answer: String?, position: Int) {
        if (TextUtils.isEmpty(answer.toString().trim())){

        }
    }

    override fun getLayoutID(): Int = R.layout.fragment_read_original_essay

    override fun setupViews(view: View) {
        isLoad = true
        updateSubjectData()
    }

    override fun updateSubjectData() {
        // isLoad is only set in setupViews, so calls made before the views exist return at once.
        if (!isLoad) {
            return
        } else {

        }
    }


    /**
     * 获取需要填空的位置数组 ["["=起始, "]"=结束]
     */
    private fun getRangeList(content: String): ArrayList<AnswerRange> {
        val list = arrayListOf<AnswerRange>()
        var position = 0
        // Each pass finds the next "[" from position and the first "]" after it, and the range end
        // is exclusive, so "a[b]c[d]" yields (1,4) and (5,8). The loop stops when no further "["
        // is found.
        while (position != -1){
            val positionS = content.indexOf("[", position)
            val positionE = content.indexOf("]", positionS)
            if (positionS == -1) break
            val range = AnswerRange(positionS,positionE+1)
            list.add(range)
            position = positionE
        }
        return list
    }

    override fun initialized() {
        list = ArrayList()
        for (i in 1..2){
            list!!.add("我是图片$i")
        }
        root_layout.setOnClickListener(this)
        fbtn_back.setOnClickListener(this)
        when(mData[mCurrentIndex].subjectType){
            21 ->{
                fblv_read_content.visibility = View.VISIBLE
                scrollView.visibility = View.VISIBLE
                image_recycler_view.visibility = View.GONE
                val rangeList = getRangeList(mData1.content.replace("@","\n"))
                fblv_read_content.setData2(mData1.content.replace("@","\n"),rangeList)
                // answer holds comma-separated 1-based option numbers, one per blank in order.
                // With "2,1", blank 0 gets options[1] and blank 1 gets options[0], each with its
                // first three characters dropped.
                val list = mData1.answer.split(",")
                for (i in 0 until rangeList.size) {
                    fblv_read_content.fillAnswer(
                        mData1.options[list[i].toInt() - 1].option.substring(3),
                        i
                    )
                }
            }
            else ->{
                fblv_read_content.visibility = View.GONE
                val list = arrayListOf<OriginalTextItemData>()
                val stemsImage = mData1.stemsImage
                // Image entries are added before the passage text, so they appear above it in the
                // list.
                if (!TextUtils.isEmpty(stemsImage)){
                    val strs = stemsImage.split(",")
                    for (i in strs){
                        list.add(OriginalTextItemData(true,i))
                    }
                }
                list.add(OriginalTextItemData(false,mData1.content.replace("@","\n")))
                image_recycler_view.layoutManager = LinearLayoutManager(mContext)
                image_recycler_view.adapter = ContentAdapter(list)
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.fbtn_back -> {
                when(mData[mCurrentIndex].subjectType){
                    21 ->{
                        // Types 17 and 18 share -3, and subject types not listed here send
                        // nothing.
                        mCallBack!!.onNext(0.0, -4, null)
                    }
                    16 ->{
                        mCallBack!!.onNext(0.0, -1, null)
                    }
                    17 ->{
                        mCallBack!!.onNext(0.0, -3, null)
                    }
                    18 ->{
                        mCallBack!!.onNext(0.0, -3, null)
                    }
                }
            }
            R.id.root_layout -> {
                if (fbtn_back.isShown) {
                    fbtn_back.visibility = View.GONE
                } else {
                    fbtn_back.visibility = View.VISIBLE
                }
            }
        }
    }

}
