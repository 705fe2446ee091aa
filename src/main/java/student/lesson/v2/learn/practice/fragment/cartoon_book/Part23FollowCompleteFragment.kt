/*
 * Shows the finished cartoon-book dialog as a pager of images and replays the learner's recordings
 * in order. initView builds one page per bean in dialogReadingList, so setData has to run before
 * it. The pager's page listener keeps index in step with the visible page, and both clicks and
 * player callbacks read index. Pressing play plays the current item, and onEnd, registered as the
 * shared player's callback, advances index, plays the next item and moves the pager until the last
 * item wraps index back to 0. Tapping a page stops playback, and the complete button hands off to
 * a Part23Fragment parent's submitResult.
 */
package student.lesson.v2.learn.practice.fragment.cartoon_book

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView

import androidx.viewpager.widget.ViewPager

import lib.common.imageloader.ImageLoader
import lib.common.utils.VoicePlayerTool
import lib.common.views.DisableScrollViewPager

import student.lesson.R
import student.lesson.adapters.ViewPagerViewAdapter

class Part23FollowCompleteFragment : AbstractCartoonFragment(), View.OnClickListener,
    VoicePlayerTool.OnPlayCallBack {
    /**
     * setData replaces this list wholesale; if initView runs before that, it builds no pages.
     */
    private var dialogReadingList: MutableList<CartoonBean> = ArrayList()
    private var index = 0
    private var imgPageCartoonBook: ImageView? = null
    private var isClockIn = false
    /**
     * True only during a play-through started by the play button; onEnd ignores clip endings
     * otherwise, so other clips never advance the pager.
     */
    private var isViewPagerPlaying = false
    override fun initData() {}

    override fun initListener() {
        // The player keeps this fragment as its callback, which lets onEnd drive the sequential
        // playback.
        VoicePlayerTool.getInstance().setOnPlayCallBack(this)
        requireView().findViewById<View>(R.id.img_btn_practice_play).setOnClickListener(this@Part23FollowCompleteFragment)
        requireView().findViewById<View>(R.id.img_btn_practice_complete).setOnClickListener(this@Part23FollowCompleteFragment)
        (requireView().findViewById<View>(R.id.view_pager_complete) as DisableScrollViewPager).addOnPageChangeListener(
            object : ViewPager(mContext!!), ViewPager.OnPageChangeListener {
                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                }

                override fun onPageSelected(position: Int) {
                    // Keeps index equal to the visible page, so play and onEnd start from it.
                    index = position
                }

                override fun onPageScrollStateChanged(state: Int) {}
            })
    }

    fun setData(dialogReadingList: MutableList<CartoonBean>, isClockIn: Boolean) {
        this@Part23FollowCompleteFragment.isClockIn = isClockIn
        this@Part23FollowCompleteFragment.dialogReadingList = dialogReadingList
    }

    override fun initView() {
        val size = dialogReadingList.size
        val viewList = ArrayList<View>()
        for (i in 0 until size) {
            val view = LayoutInflater.from(mContext).inflate(R.layout.iv_cartoon_book_page, null)
            // The field is overwritten on each pass and ends up holding the last page's image
            // view.
            imgPageCartoonBook = view.findViewById(R.id.img_page_cartoon_book)
            if (imgPageCartoonBook != null) {
                imgPageCartoonBook!!.setOnClickListener(this)
            }
            ImageLoader.loadImage(mContext,imgPageCartoonBook!!, dialogReadingList[i].dialogImage)
            viewList.add(view)
        }
        val viewPager : DisableScrollViewPager = requireView().findViewById<View>(R.id.view_pager_complete) as DisableScrollViewPager
        viewPager.setAdapter(ViewPagerViewAdapter(viewList))
    }

    override fun getLayoutId(): Int {
        return R.layout.sl_fragment_follow_complete
    }

    override fun onClick(v: View?) {
        // The lookup happens before the id check, so every click needs index to fall within the
        // list.
        val bean = dialogReadingList[index]
        val id: Int? = v?.id
        if (id == R.id.img_page_cartoon_book) {
            // Clearing the flag before stopping ends the play-through, so onEnd won't continue it,
            // and the play button reappears.
            isViewPagerPlaying = false
            stopPlayAudio()
            requireView().findViewById<ImageButton?>(R.id.img_btn_practice_play).visibility = View.VISIBLE
        } else if (id == R.id.img_btn_practice_play) {
            requireView().findViewById<ImageButton?>(R.id.img_btn_practice_play).visibility = View.GONE
            isViewPagerPlaying = true
            playBack(bean)
        } else if (id == R.id.img_btn_practice_complete) {
            // Releases the player only if it is playing, then asks a Part23Fragment parent to
            // submit.
            if (VoicePlayerTool.getInstance().getIsPlaying()) {
                VoicePlayerTool.getInstance().release()
            }
            val parent = parentFragment
            if (parent is Part23Fragment) {
                parent.submitResult()
            }
        }
    }

    private fun playBack(item: CartoonBean) {
        // Prefers the answer audio and falls back to voiceFile when that is null or empty.
        if (!TextUtils.isEmpty(item.userAnswerAudio)) {
            playAudio(item.userAnswerAudio)
        } else {
            playAudio(item.voiceFile)
        }
    }

    override fun onStart(voiceDuration4NS: Int) {}
    override fun onEnd() {
        if (!isViewPagerPlaying) {
            return
        }
        // With three items, a clip ending at index 2 resets index to 0, stops the play-through and
        // shows the play button; at index 0 or 1, index is pre-incremented and that item plays.
        if (index == dialogReadingList.size - 1) { //播完
            index = 0
            isViewPagerPlaying = false
            requireView().findViewById<ImageButton>(R.id.img_btn_practice_play).visibility = View.VISIBLE
        } else {
            playBack(dialogReadingList[++index])
        }
        (requireView().findViewById<View>(R.id.view_pager_complete) as DisableScrollViewPager).setCurrentItem(
            index,
            false
        )
    }

    override fun onDestroyView() {
        // Releases the shared player when the view is torn down, so playback does not outlive the
        // fragment's views.
        VoicePlayerTool.getInstance().release()
        super.onDestroyView()
    }
}
