/*
 * Shows the index screen and opens the detail screen for a tapped item. initData shows a loading
 * state and asks EarsIndexPresenter for data for the current user's sid. The presenter answers
 * through showEarsIndexData, which fills up to three top cards, two bottom entries and five
 * avatars, then caches both item lists in fields. onClick merges the cached lists into one ordered
 * list with a parallel list of background resources and passes the tapped position on. onDestroy
 * cancels any pending request through the presenter.
 */
package student.ai.ears.index

import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.core.widget.NestedScrollView

import lib.common.base.v2.BaseActivity
import lib.common.imageloader.ImageLoader
import lib.common.net.ApiException
import lib.common.views.LoadingStatusView
import lib.student.base.BaseStudentApplication

import student.ai.R
import student.ai.ears.detail.EarsDetailActivity

@Deprecated("该类已经弃用，最新版的磨耳朵为EarsActivity")
class EarsIndexActivity : BaseActivity(), View.OnClickListener, EarsIndexView {

    private var presenter: EarsIndexPresenter? = null
    /**
     * Empty until showEarsIndexData runs, so a tap before data arrives opens nothing.
     */
    private val topAudioList = mutableListOf<EarsItem>()
    private val bottomAudioList = mutableListOf<EarsItem>()
    /**
     * Read once in initData and reused for every retry request.
     */
    private var sid: String? = null

    override fun getLayoutId(): Int {
        return R.layout.sa_activity_ears_index
    }

    override fun initData() {
        sid = BaseStudentApplication.getAppContext().user_2.userId

        presenter = EarsIndexPresenter(this)

        // The loading state is set before the request, so it covers the view until a success or
        // failure callback replaces it.
        findViewById<LoadingStatusView>(R.id.loading_view).statusType = LoadingStatusView.NETWORK_LOADING
        presenter?.getIndexData(sid)
    }

    override fun initView() {
        findViewById<TextView>(R.id.txt_title).text = "每日磨耳朵"
    }

    override fun initListener() {
        super.initListener()
        findViewById<ImageButton>(R.id.img_back).setOnClickListener {
            finish()
        }
        // Tapping the loading view sends the same request again, which lets the user retry after a
        // failure.
        findViewById<LoadingStatusView>(R.id.loading_view).setOnClickListener {
            presenter?.getIndexData(sid)
        }
        findViewById<CardView>(R.id.card_view_one).setOnClickListener(this)
        findViewById<CardView>(R.id.card_view_two).setOnClickListener(this)
        findViewById<CardView>(R.id.card_view_three).setOnClickListener(this)
        findViewById<ImageButton>(R.id.img_other_one).setOnClickListener(this)
        findViewById<ImageButton>(R.id.img_other_two).setOnClickListener(this)
        findViewById<TextView>(R.id.txt_other_audio_one_name).setOnClickListener(this)
        findViewById<TextView>(R.id.txt_other_audio_two_name).setOnClickListener(this)
    }

    /**
     * Cards map to top positions 0 to 2, and bottom entries map to positions after the top list.
     * For example, with 3 top items the second bottom entry gives index 3 + 1 = 4.
     */
    override fun onClick(view: View?) {
        // A click on any other view keeps index 0 and opens the first item.
        var index = 0
        when (view?.id) {
            R.id.card_view_one -> index = 0
            R.id.card_view_two -> index = 1
            R.id.card_view_three -> index = 2
            R.id.img_other_one, R.id.txt_other_audio_one_name -> index = topAudioList.size
            R.id.img_other_two, R.id.txt_other_audio_two_name -> index = topAudioList.size + 1
        }

        // Both lists are built in the same order, so position i of earsItemList pairs with
        // position i of bgImgResIdList.
        val earsItemList = mutableListOf<EarsItem>()
        val bgImgResIdList = mutableListOf<Int>()
        topAudioList.forEachIndexed { _, item ->
            earsItemList.add(item)
            bgImgResIdList.add(R.mipmap.sa_ears_index_top_song_bg)
        }
        for (i in 0 until bottomAudioList.size) {
            // Only the first bottom item gets the "other_one" background, and every later one gets
            // "other_two".
            val bgImgResId = if (i == 0)
                R.mipmap.sa_ears_index_bottom_other_one
            else
                R.mipmap.sa_ears_index_bottom_other_two
            earsItemList.add(bottomAudioList[i])
            bgImgResIdList.add(bgImgResId)
        }

        // Skips the launch when the index is past the merged list. For example, with 3 top items
        // and 1 bottom item, tapping the second bottom entry gives index 4, the size is 4, and
        // nothing opens.
        if (earsItemList.size > index) {
            startActivity(EarsDetailActivity.createIntent(this, earsItemList, bgImgResIdList, index))
        }
    }

    override fun showEarsIndexData(result: EarsIndexResponse) {
        findViewById<LoadingStatusView>(R.id.loading_view).statusType = LoadingStatusView.HIDE_LAYOUT
        findViewById<NestedScrollView>(R.id.scroll_view).visibility = View.VISIBLE

        // A null list from the response is treated as empty.
        val topAudioList = result.dailyEarsList ?: mutableListOf()
        val bottomAudioList = result.othersList ?: mutableListOf()
        val headImageList = result.headImgList ?: mutableListOf()

        // Card one is never hidden. With no top items it keeps its layout text.
        if (topAudioList.size > 0) {
            findViewById<TextView>(R.id.txt_song_one_name).text = topAudioList[0].name
        }
        if (topAudioList.size > 1) {
            findViewById<TextView>(R.id.txt_song_two_name).text = topAudioList[1].name
        } else {
            findViewById<TextView>(R.id.txt_song_two_name).visibility = View.GONE
            findViewById<CardView>(R.id.card_view_two).visibility = View.GONE
        }
        if (topAudioList.size > 2) {
            findViewById<TextView>(R.id.txt_song_three_name).text = topAudioList[2].name
        } else {
            findViewById<TextView>(R.id.txt_song_three_name).visibility = View.GONE
            findViewById<CardView>(R.id.card_view_three).visibility = View.GONE
        }

        // Bottom entries are never hidden. A missing item only leaves its text unchanged.
        if (bottomAudioList.size > 0) {
            findViewById<TextView>(R.id.txt_other_audio_one_name).text = bottomAudioList[0].name
        }
        if (bottomAudioList.size > 1) {
            findViewById<TextView>(R.id.txt_other_audio_two_name).text = bottomAudioList[1].name
        }

        val headImageView = arrayOf(
            findViewById<ImageView>(R.id.img_avatar_one),
            findViewById<ImageView>(R.id.img_avatar_two),
            findViewById<ImageView>(R.id.img_avatar_three),
            findViewById<ImageView>(R.id.img_avatar_four),
            findViewById<ImageView>(R.id.img_avatar_five)
        )
        // Avatars fill in order. Extra head images past five are ignored, and views without an
        // image are left as they are.
        for (i in headImageView.indices) {
            if (headImageList.size > i) {
                ImageLoader.loadCircleImage(this, headImageView[i], headImageList[i].headImg)
            }
        }

        // The local values shadow the fields, so `this.` is required here. The cache is replaced
        // only after the views are updated.
        this.topAudioList.clear()
        this.topAudioList.addAll(topAudioList)
        this.bottomAudioList.clear()
        this.bottomAudioList.addAll(bottomAudioList)
    }

    override fun loadIndexDataFailed(ex: ApiException) {
        findViewById<LoadingStatusView>(R.id.loading_view).setApiExceptionStatus(ex)
    }

    override fun onDestroy() {
        // Disposes the pending request before teardown, so no callback reaches a destroyed
        // activity.
        presenter?.unSubscribe()
        super.onDestroy()
    }
}
