/*
 * Shows a completed picture-book reading as a swipeable pager of page images, plays each page's
 * voice clip and offers a share dialog. setData must supply the answers before initView runs,
 * because initView builds one page per answer and reads the first answer right away. Page
 * selection, the play button and the player's end callback all act on the shared VoicePlayerTool
 * singleton and on the index field. onEnd moves to the next page while isAutoPlaying is true;
 * after the last page it turns auto-play off and returns to the first page.
 */
package student.lesson.v2.cartoon.fragment

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView

import androidx.viewpager.widget.ViewPager

import kotlinx.android.synthetic.main.sl_fragment_cartoon_book_reading.*

import lib.common.base.v2.BaseFragment
import lib.common.imageloader.ImageLoader
import lib.common.utils.VoicePlayerTool
import lib.student.base.BaseStudentApplication
import lib.student.dialog.ShareDialog

import student.lesson.R
import student.lesson.adapters.ViewPagerViewAdapter
import student.lesson.v2.cartoon.beans.AnswerJson

import util.UrlManage

/**
 * 打卡绘本 已完成阅读
 */
class CompleteReadFragment : BaseFragment() ,ViewPager.OnPageChangeListener
    ,View.OnClickListener,VoicePlayerTool.OnPlayCallBack{

    // One element per page. It is replaced by setData and read by initView, so it must be set
    // before the view is created.
    private var answerList: List<AnswerJson> = ArrayList()
    //课后活动绘本
    private var mBookId: String? = null
    //教师活动Id
    private var teacherActivityId: String? = null
    //学生id
    private var studentUid: String? = null
    //班级id
    private var classId: Int = 0
    // Page currently shown. onPageSelected updates it and onClick uses it to pick that page's
    // answer.
    private var index: Int = 0
    // While true, each finished voice clip moves the pager to the next page. Sharing clears it,
    // and so does the wrap from the last page back to the first; nothing here sets it true again.
    private var isAutoPlaying: Boolean = true

    fun setData(answerList: List<AnswerJson>) {
        this.answerList = answerList
    }

    override fun getLayoutId(): Int {
        return R.layout.sl_fragment_cartoon_book_reading
    }

    // Reads the class, book, student and teacher activity ids for the share link, builds one page
    // view per answer with its image, then shows the first page's sentence and number and plays
    // its voice.
    override fun initView() {
        arguments?.let {
            classId = it.getInt("classId")
            mBookId = it.getString("bookId")
            studentUid = it.getString("studentUid")
            teacherActivityId = it.getString("teacherActivityId")
        }
        // Hides the reading button and shows the play and share controls used for a finished
        // reading.
        btn_cartoon_book_reading.visibility=View.GONE
        img_btn_play.visibility=View.VISIBLE
        btn_clockIn_share.visibility=View.VISIBLE

        val size = answerList.size
        // Total half of the page counter. With 5 answers it shows "/5", and txt_page supplies the
        // 1 to 5 before it.
        txt_size.text = "/$size"
        val pageViews = ArrayList<View>()
        val inflater = LayoutInflater.from(activity)
        for (i in 0 until size) {
            val pageView = inflater.inflate(R.layout.iv_cartoon_book_page, null)
            val imgPage = pageView.findViewById<ImageView>(R.id.img_page_cartoon_book)
            ImageLoader.loadImage(mContext, imgPage, answerList[i].pagePicUrl)
            pageViews.add(pageView)
        }
        // 绑定adapter
        view_pager.adapter = ViewPagerViewAdapter(pageViews)
        // index starts at 0, so the answer list must hold at least one element here.
        txt_cartoon_book_sentence.text = answerList[index].word
        txt_page.text = (index + 1).toString()
        // Auto-play begins with the first page's voice; the end of this clip is what drives onEnd.
        VoicePlayerTool.getInstance().playNetVoice(answerList[index].nativeVoice, mContext)
        ImageLoader.loadGif(mContext, img_btn_play, R.drawable.gif_clockin_play)

    }

    override fun onStart(voiceDuration4NS: Int) {
    }

    override fun initListener() {
        // Registers this fragment as the singleton player's callback, which is how onEnd learns
        // that a clip has finished.
        VoicePlayerTool.getInstance().setOnPlayCallBack(this)
        // 绑定监听
        view_pager.addOnPageChangeListener(this)
        btn_clockIn_share.setOnClickListener(this)
        img_btn_play.setOnClickListener(this)
    }

    override fun initData() {

    }

    override fun onClick(v: View?) {
        // Looks up the current page's answer before branching, using index as last set by
        // onPageSelected.
        val item = answerList[index]
        when (v?.id) {
            R.id.btn_clockIn_share -> {
                // Sharing turns auto-play off and stops any playing clip before the share dialog
                // opens.
                isAutoPlaying=false
                if(VoicePlayerTool.getInstance().getIsPlaying()){
                    VoicePlayerTool.getInstance().stop()
                }
                onShare()
            }
            R.id.img_btn_play ->
                playBack(item)

        }
    }

    // Builds the share link from the ids read in initView, and takes the dialog text and image
    // from the logged-in user's name, organisation logo and school name.
    private fun onShare() {
        val url = UrlManage.getClockInShareUrl(classId.toString(),
            studentUid ,
            teacherActivityId ,
            mBookId)
        val resultCode = BaseStudentApplication.getAppContext().user_2.user_name.toString() + "活动分享"
        val imgUrlResult = BaseStudentApplication.getAppContext().user_2.jiGouLogo
        val title = "我分享了在" + BaseStudentApplication.getAppContext().user_2.schoolName + "的学习成果，快来看看吧"
        ShareDialog.show(childFragmentManager, url, resultCode, imgUrlResult, title)
    }
    //页面切换
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    // Keeps index in step with the pager, updates the sentence and page number, and plays the new
    // page's voice. ViewPager also calls this when onEnd changes the page in code, which is how
    // auto-play chains the clips.
    override fun onPageSelected(position: Int) {
        index = position
        txt_cartoon_book_sentence.text = answerList[position].word
        txt_page.text = (position + 1).toString()
        val firstItem= answerList.get(position)
        // Stops a clip that may still be running so that two voices don't overlap.
        if (VoicePlayerTool.getInstance().getIsPlaying()) {
            VoicePlayerTool.getInstance().stop()

        }
        VoicePlayerTool.getInstance().playNetVoice(firstItem.nativeVoice, mContext)
    }

    override fun onPageScrollStateChanged(state: Int) {
    }

    // On the first page, calls startOrPause if a clip is playing and then plays the page's voice
    // from its URL. On any other page it only calls startOrPause.
    private fun playBack(item: AnswerJson) {
        if (index == 0) {
            if (VoicePlayerTool.getInstance().getIsPlaying()) {
                VoicePlayerTool.getInstance().startOrPause()
            }
            VoicePlayerTool.getInstance().playNetVoice(item.nativeVoice, mContext)
        } else {
            VoicePlayerTool.getInstance().startOrPause()
        }
    }

    //自动播放下一页
    override fun onEnd() {
        // Example with 4 pages: after a clip ends on pages 0 to 2, the pager moves to the next
        // page without animation, and onPageSelected plays that page's voice. On page 3, auto-play
        // is turned off, the play image is reset, and the pager jumps to page 0, which again
        // triggers onPageSelected and plays page 0's voice.
        if (isAutoPlaying) {
            if (view_pager.currentItem < (view_pager.adapter?.count?.minus(1) ?: 0)) {
                view_pager.setCurrentItem(view_pager.currentItem + 1, false)
            } else if (view_pager.currentItem == view_pager.adapter?.count?.minus(1)) {
                isAutoPlaying = false
                img_btn_play.setImageResource(R.drawable.clockin_img_btn_play)
                view_pager.setCurrentItem(0, false)

            }
        }

    }

    override fun onDestroyView() {
        // Releases the shared player instance when this fragment's view is destroyed.
        VoicePlayerTool.getInstance().release()
        super.onDestroyView()
    }

}
