/*
 * A fill-in-the-blank exercise page. setData stores the subject and page numbers, and setupViews
 * wires the button; whichever of the two runs last renders the stem through updateSubjectData,
 * which resets state, finds the blanks and sizes the answer list. FillBlankView reports each typed
 * blank to onItemClick, which fills answerResult. The button then works in two phases: the first
 * press grades the answers and shows the result, and the second press sends a score of 100 or 0 to
 * the callback once.
 */
package student.lesson.fragment.middleExam.proview

import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import lib.student.base.BaseStudentFragment
import student.lesson.R
import student.lesson.beans.MiddleSubsBean
import student.lesson.beans.WorksBean
import student.lesson.utils.AnswerRange
import student.lesson.utils.FillBlankView
import student.lesson.utils.LearnChooseTool

/**
 * 填空题
 */
class Proview10Fragment : BaseStudentFragment(), View.OnClickListener, FillBlankView.OnItemClickLitener {

    protected lateinit var mData: WorksBean
    protected lateinit var mMiddleData: MiddleSubsBean
    protected var mPage: Int? = null
    protected var mSum: Int? = null

    /**
     * Set by the grading press and read by the following press to choose the score.
     */
    private var isTrue = false//判断是否有错
    private var isFirstClick: Boolean = true//判断是否初始状态，如果是，下一步进行选择判断，否则，直接跳到下一页
    /**
     * Stays true until setupViews runs, so a setData call made before the view exists only stores
     * the data.
     */
    private var mIsNoLoad = true//防止view为空
    private var answerSize = 0
    /**
     * Holds one entry per comma-separated answer slot, indexed by the blank position reported by
     * onItemClick.
     */
    private val answerResult = arrayListOf<String>()//填写结果
    /**
     * Set once the callback has fired, so later presses do nothing until updateSubjectData resets
     * it.
     */
    private var mIsClick: Boolean = false//是否点击了NEXT，防止多次点击
    private val mViewList = arrayListOf<EditText>()
    protected var mCallBack: OnNextCallBack? = null

    override fun getLayoutID(): Int {
        return R.layout.sl_fragment_part_10
    }

    override fun initialized() {
    }

    override fun setupViews(view: View?) {
        mIsNoLoad = false
        view!!.findViewById<Button>(R.id.ivNext22).setOnClickListener(this)
        updateSubjectData()
    }

    fun setData(data: MiddleSubsBean, index: Int, sum: Int) {
        // Only the first subject is used; an empty subjectList throws here.
        mData = data.subjectList[0]
        mMiddleData = data
        mPage = index
        mSum = sum
        updateSubjectData()
    }

    fun updateSubjectData() {
        if (mIsNoLoad || !::mData.isInitialized) return
        requireView().findViewById<Button>(R.id.ivNext22).text = "CHECK"
        mIsClick = false
        isFirstClick = true
        isTrue = false
        requireView().findViewById<LinearLayout>(R.id.llResult22).setVisibility(View.INVISIBLE)
        requireView().findViewById<TextView>(R.id.tvResult22).text =
            "正确答案："+ mData.subjectInfo.answer.replace("@","或")
        requireView().findViewById<TextView>(R.id.tv_read_step).text = "$mPage/$mSum"
        requireView().findViewById<TextView>(R.id.tv_read_title).text = mData.requirement
        if (mData.subjectInfo.source != "") {
            if (mData.subjectInfo.source != null) {
                requireView().findViewById<TextView>(R.id.mText_source).visibility =
                    View.VISIBLE
                requireView().findViewById<TextView>(R.id.mText_source).text =
                    mData.subjectInfo.source
            } else {
                requireView().findViewById<TextView>(R.id.mText_source).visibility =
                    View.GONE
            }
        }else{
            requireView().findViewById<TextView>(R.id.mText_source).visibility =
                View.GONE
        }
        mViewList.clear()
        answerResult.clear()
        answerSize=0
        var rangeList=getRangeList(mData.subjectInfo.stems)
        // The slot count comes from the answer, not from the blanks found: "a,b@c" gives 2 slots.
        answerSize=mData.subjectInfo.answer.split(",").size
        for(i in 1..answerSize){
            answerResult.add("")
        }
        // Replacing "@" with "\n" keeps the string length, so the ranges found in the raw stem
        // still line up with the displayed text.
        requireView().findViewById<FillBlankView>(R.id.fbv_content22).setData2(mData.subjectInfo.stems.replace("@","\n"), rangeList)
        requireView().findViewById<FillBlankView>(R.id.fbv_content22).setOnItemClickLitener(this)
        return ;
    }

    /**
     * Scans for runs of five underscores and resumes after each run. For example, "x_____y_____"
     * gives ranges (1,6) and (7,12), and a run of ten underscores counts as two blanks.
     */
    private fun getRangeList(content: String): ArrayList<AnswerRange> {
        val arr = arrayListOf<AnswerRange>()
        var start = 0
        while (start != -1){
            start = content.indexOf("_____",start)
            if (start == -1){
                break
            }
            val end = start + 5
            arr.add(AnswerRange(start,end))
            start = end
        }
        return  arr
    }

    fun setOnCallBack(callback: OnNextCallBack) {
        mCallBack = callback
    }

    override fun onClick(v: View?) {
        v ?: return
        if (v.id == R.id.ivNext22) {
            onNext()
        }
    }

    private fun onNext(){
        if (mIsClick) return
        var isEmpty = true
        // Passes as soon as any one slot is non-blank, so partly filled answers still reach
        // grading.
        answerResult.forEach {
            if (!TextUtils.isEmpty(it.trim()))
                isEmpty=false
        }
        if (isEmpty) {
            toast("请填写内容")
            return
        }

        if (answerResult.size != answerSize) {
            toast("请填写内容")
        }

        if (isFirstClick) {
            val resultList=mData.subjectInfo.answer.split(",")
            // 正确答案以逗号分隔，如“定义域,值域”，比较前以trim去除空白
            // 如果正确答案有多个同义词，以@分隔，split("@")获取所有可接受的答案
            isTrue=true
            // Indexes answerResult by slot, which works because answerResult was sized from the
            // same comma split. For example, with the answer "a@b" and the input " b ", both sides
            // are trimmed, so the slot matches.
            for(index in 0 until resultList.size){
                if(resultList[index].trim().contains("@")){
                    isTrue=false
                    // A failed "@" slot breaks out of the loop like a plain slot, so a later slot
                    // cannot set isTrue back to true.
                    for (answer in resultList[index].trim().split("@")){
                        if(answer.trim()==answerResult[index].trim()){
                            isTrue=true
                        }
                    }
                    if (!isTrue) break
                }else if(resultList[index].trim() != answerResult[index].trim()) {
                    isTrue = false
                    break
                }
            }

            isFirstClick = false
            // The close icon is enabled only after a correct answer.
            requireView().findViewById<ImageView>(R.id.ivClose22).setEnabled(isTrue)
            LearnChooseTool.getInstance().playResultVoice(mContext!!, isTrue)
                requireView().findViewById<Button>(R.id.ivNext22).text="NEXT"
                requireView().findViewById<LinearLayout>(R.id.llResult22).setVisibility(View.VISIBLE)

        } else {
            //直接跳到下一步
            mCallBack?.onOptionEnd(mMiddleData.subjectList[0].practiceId, if (isTrue) 100.0 else 0.0)
            mIsClick = true
        }
    }

    override fun onItemClick(answer: String?, position: Int) {
        // Blank input is ignored, so clearing a field keeps its earlier value in answerResult.
        if (TextUtils.isEmpty(answer.toString().trim())) return
        answerResult[position] = answer.toString()
    }

    /**
     * Implemented by the host to receive the page's final score.
     */
    interface OnNextCallBack {
        fun onOptionEnd(practiceId: Int, score: Double)
    }

}
