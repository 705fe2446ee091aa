/*
 * Shows one single-choice question from a mid-term check and reports whether the tapped option was
 * right. setData keeps the first subject of a MiddleSubsBean plus the page number and page total,
 * and updateSubjectData fills in the requirement, the page counter, the source, the stem and three
 * or four option rows. setupViews binds the four option rows and clears mIsNoLoad, so whichever of
 * setData and setupViews runs second does the rendering. The first tap is graded by
 * TingliUtil.chooseItemForIndex3. One second later the score, 100.0 or 0.0, goes to OnNextCallBack
 * with the subject's practiceId, and the shared VoicePlayerTool is released.
 */
package student.lesson.fragment.middleExam.proview

import android.graphics.drawable.AnimationDrawable
import android.os.Handler
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import lib.common.utils.VoicePlayerTool
import lib.student.base.BaseStudentFragment
import student.lesson.R
import student.lesson.beans.MiddleSubsBean
import student.lesson.beans.WorksBean
import student.lesson.utils.Part4Util
import student.lesson.utils.TingliUtil

class PartDanXuanFragment :BaseStudentFragment(), View.OnClickListener{


    private var mNextOption: NextOption? = null
    protected lateinit var mMiddleData: MiddleSubsBean
    private lateinit var mAudioAnimation: AnimationDrawable
    protected lateinit var mData: WorksBean   // 练习package
    private lateinit var tvTextList: List<TextView> // 每个选项里面的
    private lateinit var rlChooseList: List<RelativeLayout>  // 整个按钮
    private lateinit var ivStatusList: List<ImageView>  // 选项状态
    private lateinit var ivImgList: List<ImageView>  // 选项图片
    /**
     * Cleared by setupViews and updateSubjectData, so each newly shown subject accepts exactly one
     * answer.
     */
    private var isclick = false   // 用来记录点击过按钮，防止重复点击
    /**
     * Stays true until setupViews has run, which keeps updateSubjectData from calling requireView
     * before the layout exists.
     */
    private var mIsNoLoad = true
    /**
     * 所在中期检测页的第几页
     * */
    protected  var mPage: Int? = null
    /**
     * 	总页数
     * */
    protected  var mSum: Int? = null

    fun setNextOption(mNextOption: NextOption) {
        this.mNextOption = mNextOption
    }


    override fun getLayoutID(): Int {
        return R.layout.sl_fragment_part_danxuan
    }

    override fun setupViews(view: View){
        isclick=false
        // The four lists are index-aligned: position i in each list belongs to option row i, the
        // same zero-based index that changeButtonState receives.
        tvTextList = listOf(requireView().findViewById(R.id.tvChoose1), requireView().findViewById(R.id.tvChoose2),requireView().findViewById(R.id.tvChoose3),requireView().findViewById(R.id.tvChoose4))
        rlChooseList = listOf(requireView().findViewById(R.id.rlChoose1), requireView().findViewById(R.id.rlChoose2),requireView().findViewById(R.id.rlChoose3),requireView().findViewById(R.id.rlChoose4))
        ivStatusList = listOf(requireView().findViewById(R.id.ivState1),requireView().findViewById(R.id.ivState2),requireView().findViewById(R.id.ivState3),requireView().findViewById(R.id.ivState4))
        ivImgList = listOf(requireView().findViewById(R.id.ivimg1),requireView().findViewById(R.id.ivimg2),requireView().findViewById(R.id.ivimg3),requireView().findViewById(R.id.ivimg4))
        requireView().findViewById<RelativeLayout>(R.id.rlChoose1).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.rlChoose2).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.rlChoose3).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.rlChoose4).setOnClickListener(this)
        mIsNoLoad = false
        updateSubjectData()
    }

    fun updateSubjectData() {
        // Returns early when setData arrives before setupViews, or setupViews runs before any data
        // is set; the later call does the rendering.
        if (mIsNoLoad || !::mData.isInitialized) return
        isclick=false

        requireView().findViewById<TextView>(R.id.tv_read_title).text = mData.requirement
        // 设置当前在第几个小题
        requireView().findViewById<TextView>(R.id.tv_read_step).text = "${mPage}/${mSum}"

        // Both an empty string and null hide the source line; only a non-empty source is shown.
        if(mData.subjectInfo.source!=""){
            if(mData.subjectInfo.source!=null){
                requireView().findViewById<TextView>(R.id.mText_source).visibility=View.VISIBLE
                requireView().findViewById<TextView>(R.id.mText_source).text = mData.subjectInfo.source
            }else{
                requireView().findViewById<TextView>(R.id.mText_source).visibility=View.GONE
            }
        }else{
            requireView().findViewById<TextView>(R.id.mText_source).visibility=View.GONE
        }
        // 获取选项
        val choose = mData.subjectInfo.options!!
        // 设置btn操作
        TingliUtil.resetChooseButton(activity, choose, rlChooseList, tvTextList, ivStatusList)
        // 设置stems，竖线改换行
        requireView().findViewById<TextView>(R.id.tvContent).text = Part4Util.lineFeedText(mData.subjectInfo.stems)
        // 设置选项

        requireView().findViewById<TextView>(R.id.tvChoose1).text =  choose[0].option
        requireView().findViewById<TextView>(R.id.tvChoose2).text = choose[1].option
        requireView().findViewById<TextView>(R.id.tvChoose3).text = choose[2].option
        // With exactly three options the fourth row is hidden. With more than three, only
        // choose[3] is shown, so five options still show four rows and choose[4] is ignored.
        if(choose.size==3){
            requireView().findViewById<RelativeLayout>(R.id.rlChoose4).visibility=View.GONE
        }else{
            if(choose.size>3){
                requireView().findViewById<TextView>(R.id.tvChoose4).text = choose[3].option
               requireView().findViewById<RelativeLayout>(R.id.rlChoose4).visibility=View.VISIBLE
            }
        }
    }

    fun setData(data: MiddleSubsBean, index: Int, sum: Int){
        // Only the first entry of subjectList is used, and changeButtonState later reads
        // practiceId from that same entry.
        mData = data.subjectList[0]
        mMiddleData = data
        mPage = index
        mSum = sum
        updateSubjectData()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // Maps each row id to its zero-based option index.
            R.id.rlChoose1 -> changeButtonState(0)
            R.id.rlChoose2 -> changeButtonState(1)
            R.id.rlChoose3 -> changeButtonState(2)
            R.id.rlChoose4 -> changeButtonState(3)
        }
    }


    private fun changeButtonState(index: Int) {
        // Ignores any further taps until a new subject resets the flag.
        if(isclick){
            return
        }
        isclick=true
        // The boolean returned here decides the score: true gives 100.0 and false gives 0.0.
        val chooseResult = TingliUtil.chooseItemForIndex3(activity, index, mData, rlChooseList, tvTextList, ivStatusList, ivImgList)

        // The no-argument Handler posts to the Looper of the thread handling the click, so the
        // report and the audio release run 1000 ms after the tap on that thread.
        Handler().postDelayed({

           var score = if(chooseResult){
                100.toDouble()
            }else{
                0.toDouble()
            }

            // With no callback set, no score is reported, but the player is still released.
            mCallBack?.onOptionEnd(mMiddleData.subjectList[0].practiceId,score)
            VoicePlayerTool.getInstance().release()

        }, 1000)

    }
    /**
     * Registers a new play callback on the singleton player. The isInitialized checks make start
     * and stop do nothing until an animation has been assigned, and onEnd rewinds the animation to
     * frame 0.
     */
    fun resetCallBack() {
        VoicePlayerTool.getInstance().setOnPlayCallBack(object : VoicePlayerTool.OnPlayCallBack {
            override fun onStart(voiceDuration4NS: Int) {
                if (::mAudioAnimation.isInitialized) mAudioAnimation.start()
            }
            override fun onEnd() {
                if (::mAudioAnimation.isInitialized) {
                    mAudioAnimation.stop()
                    mAudioAnimation.selectDrawable(0)
                }
            }
        })
    }



    interface NextOption {
        fun onOption(practiceId:Int, typeId: Int, isLast: Boolean)
    }

    protected var mCallBack: OnNextCallBack?=null
    fun setOnCallBack(callback: OnNextCallBack) {
        mCallBack = callback
    }

    /**
     * practiceId comes from the first subject, and score is always either 0.0 or 100.0.
     */
    interface OnNextCallBack {
        fun onOptionEnd(practiceId:Int, score:Double)

    }



    override fun initialized() {

    }

    //    内存清理
    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the shared player when the view goes away, in addition to the release after
        // each answer.
        VoicePlayerTool.getInstance().release()
    }
}
