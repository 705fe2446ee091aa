/*
 * Shows a swipeable picture book with one page per CartoonBean image in a ViewPager, plus the
 * current page's sentence, its page number and its audio played through the shared
 * VoicePlayerTool. setData must run before initView, because initView builds the pages from the
 * list and starts the first page's audio by calling onClick directly. Selecting a page updates
 * index, the text and the audio. The scroll-state callbacks compare the position at drag start
 * with the position at idle to spot a swipe on the last page, which stops audio and reports
 * reading done to a Part23Fragment parent.
 */
package student.lesson.v2.learn.practice.fragment.cartoon_book

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import androidx.viewpager.widget.ViewPager

import lib.common.imageloader.ImageLoader
import lib.common.utils.VoicePlayerTool
import lib.student.base.BaseStudentApplication
import lib.student.utils.SPUtils
import lib.voice.VoiceLocalPlayerTool

import student.lesson.R
import student.lesson.adapters.ViewPagerViewAdapter

/**
 * 看图读课文
 */
class Part23ReadFragment : AbstractCartoonFragment(), View.OnClickListener, ViewPager.OnPageChangeListener, VoicePlayerTool.OnPlayCallBack {

    private var isClockIn = false

    /**
     * Page currently shown; onClick and onPageSelected use it to pick the sentence and audio from
     * dialogReadingList.
     */
    private var index = 0

    /**
     * Last position from onPageScrolled, which is the left page of the pair being scrolled, so it
     * stays at the last index when dragging past the end.
     */
    private var statePosition = 0

    /**
     * Snapshot of statePosition taken when a drag starts; if it still equals statePosition at
     * idle, the page did not change.
     */
    private var oldStatePosition = 0

    private var dialogReadingList: List<CartoonBean> = ArrayList()

    /**
     * Replaces the list reference; an empty list makes initView throw on dialogReadingList[index].
     */
    fun setData(dialogReadingList: List<CartoonBean>, isClockIn: Boolean) {
        this.isClockIn = isClockIn
        this.dialogReadingList = dialogReadingList
    }

    override fun getLayoutId(): Int {
        return R.layout.sl_fragment_cartoon_book_reading
    }

    private var mUid = ""

    private var isShowGuide: Boolean = false

    override fun initData() {
        mUid = BaseStudentApplication.getAppContext().uid
        // Whether the swipe guide was already shown for this uid, persisted per user.
        isShowGuide = SPUtils.getInstance().getCartoonGuide(mUid)
    }

    override fun initView() {
        val size: Int = dialogReadingList.size
        val txt_size: TextView = requireView().findViewById(R.id.txt_size)
        // Only the total is set here, so with txt_page the screen reads e.g. "1/5".
        txt_size.text = "/" + size
        val views: MutableList<View> = ArrayList()
        for (i in 0 until size) {
            val layoutView: View = LayoutInflater.from(requireActivity()).inflate(R.layout.iv_cartoon_book_page, null)
            val iv_page: ImageView = layoutView.findViewById(R.id.img_page_cartoon_book)
            ImageLoader.loadImage(mContext, iv_page, dialogReadingList[i].dialogImage, R.drawable.img_textbook)
            views.add(layoutView)
        }
        val view_pager: ViewPager = requireView().findViewById(R.id.view_pager)
        view_pager.adapter = ViewPagerViewAdapter(views)
        view_pager.addOnPageChangeListener(this)
        val txt_cartoon_book_sentence: TextView = requireView().findViewById(R.id.txt_cartoon_book_sentence)
        txt_cartoon_book_sentence.text = dialogReadingList[index].sentence
        val txt_page: TextView = requireView().findViewById(R.id.txt_page)
        txt_page.text = (index + 1).toString()
        // Starts the first page's audio when the book opens; if the shared player is already
        // playing, this call stops it instead.
        onClick(requireView().findViewById(R.id.btn_cartoon_book_reading))

    }

    override fun initListener() {
        VoicePlayerTool.getInstance().onPlayCallBack = this
        requireView().findViewById<ImageButton>(R.id.btn_cartoon_book_reading).setOnClickListener(this)
    }


    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_cartoon_book_reading -> {
                // The button toggles playback: it stops if playing, otherwise it plays the current
                // page and shows an animated GIF that onEnd later swaps back to a static image.
                if (VoicePlayerTool.getInstance().getIsPlaying()) {
                    VoicePlayerTool.getInstance().stop()
                } else {
                    playAudio(dialogReadingList[index].audio)
                    val btn_cartoon_book_reading: ImageButton = requireView().findViewById(R.id.btn_cartoon_book_reading)
                    ImageLoader.loadGif(mContext, btn_cartoon_book_reading, R.drawable.sl_gif_illustration_book_read_play)
                }
            }
        }
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        statePosition = position
    }

    /**
     * A page change hides the guide and autoplays the new page's audio without pressing the
     * button.
     */
    override fun onPageSelected(position: Int) {
        val iv_cartoon_guide: ImageView = requireView().findViewById(R.id.iv_cartoon_guide)
        iv_cartoon_guide.visibility = View.GONE
        index = position
        val txt_page: TextView = requireView().findViewById(R.id.txt_page)
        txt_page.text = position.toInt().plus(1).toString()
        val txt_cartoon_book_sentence: TextView = requireView().findViewById(R.id.txt_cartoon_book_sentence)
        txt_cartoon_book_sentence.text = dialogReadingList[position].sentence
        playAudio(dialogReadingList[index].audio)
        val btn_cartoon_book_reading: ImageButton = requireView().findViewById(R.id.btn_cartoon_book_reading)
        ImageLoader.loadGif(mContext, btn_cartoon_book_reading, R.drawable.sl_gif_illustration_book_read_play)
    }


    override fun onPageScrollStateChanged(state: Int) {
        if (state == ViewPager.SCROLL_STATE_DRAGGING) {
            oldStatePosition = statePosition
            // The page-turn sound is skipped on the last page, e.g. index 4 of 5 pages, since that
            // drag cannot turn a page.
            if (index < dialogReadingList.size - 1) {
                VoiceLocalPlayerTool.getInstance().playRead(mContext ?: return, "viewpager_page_turning.mp3")
            }
        }
        // Idle without moving: the user tried to swipe past the last page
        if (state == ViewPager.SCROLL_STATE_IDLE && statePosition == oldStatePosition) {
            val view: ViewPager = requireView().findViewById(R.id.view_pager)
            // With 5 pages, count minus 1 is 4, so a drag that starts and ends at position 4
            // counts as finishing the book; a single-page book triggers on any still drag.
            if (statePosition == view.adapter?.count?.minus(1)) {
                if (VoicePlayerTool.getInstance().getIsPlaying()) {
                    stopPlayAudio()
                }
                // Only a Part23Fragment parent is told the reading is done; any other parent is
                // ignored.
                val parentFragment = this.parentFragment
                if (parentFragment is Part23Fragment) {
                    parentFragment.updateReadState(true)
                }
            }
        }
    }

    override fun onStart(voiceDuration4NS: Int) {

    }

    /**
     * Runs when playback ends: it clears the GIF from the button, and the first time for this uid
     * it shows the guide animation and stores the flag, while later ends keep the guide hidden.
     */
    override fun onEnd() {
        val btn_cartoon_book_reading: ImageButton = requireView().findViewById(R.id.btn_cartoon_book_reading)
        ImageLoader.clear(mContext, btn_cartoon_book_reading)
        requireView().findViewById<ImageButton>(R.id.btn_cartoon_book_reading).setImageResource(R.drawable.btn_play_book)
        if (!isShowGuide) {
            isShowGuide = true
            requireView().findViewById<ImageView>(R.id.iv_cartoon_guide).visibility = View.VISIBLE
            SPUtils.getInstance().setCartoonGuide(true, mUid)
            val iv_cartoon_guide: ImageView = requireView().findViewById(R.id.iv_cartoon_guide)
            ImageLoader.loadGif(mContext, iv_cartoon_guide, R.drawable.gif_cartoon_guide)
        } else {
            val iv_cartoon_guide: ImageView = requireView().findViewById(R.id.iv_cartoon_guide)
            iv_cartoon_guide.visibility = View.GONE
        }
    }


    /**
     * Stops and releases the shared player singleton before the fragment is destroyed.
     */
    override fun onDestroy() {
        stopPlayAudio()
        VoicePlayerTool.getInstance().release()
        super.onDestroy()
    }

}
