/*
 * Lists the user's favourite ear songs and returns the one the user picks to the caller. initData
 * builds the presenter, shows a loading state and requests the list. The presenter then calls
 * showCollectList, empty or loadFailed, which switch the loading view's status. The song named by
 * playEarId is marked as playing, and tapping a row returns that song's data as the activity
 * result.
 */
package student.ai.ears.v2.collect

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import com.airbnb.lottie.LottieAnimationView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import kotlinx.android.synthetic.main.sa_activity_my_ear_song_collect.*
import lib.common.base.v2.BaseActivity
import lib.common.exoplayer.EarSongItem
import lib.common.net.ApiException
import lib.common.views.LoadingStatusView
import lib.student.base.BaseStudentApplication
import student.ai.R

class MyEarSongCollectActivity :BaseActivity(),Contract.View {

    companion object {

        /**
         * playEarId is the ear id of the song now playing; 0 marks none.
         */
        fun createIntent(context: Context, playEarId: Int):Intent {
            val intent = Intent(context, MyEarSongCollectActivity::class.java)
            intent.putExtra("playEarId",playEarId)
            return intent
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.sa_activity_my_ear_song_collect
    }

    private var sid:String? = null
    /**
     * Created with no data. setNewInstance fills it once the list arrives.
     */
    private val collectAdapter = EarSongCollectAdapter(null)
    private var presenter:CollectPresenter? = null

    override fun initData() {
        presenter = CollectPresenter(this)
        // The user id is kept in sid, so retries ask for the same user's list.
        sid = BaseStudentApplication.getAppContext().user.userId
        // loading state
        loading_view.statusType = LoadingStatusView.NETWORK_LOADING
        // The loading status is set first, so it shows until one of the view callbacks replaces
        // it.
        presenter?.getEarSongCollectList(sid)
        recycler_view.adapter = collectAdapter
    }

    override fun initView() {
        txt_title.text = "我的收藏"
    }

    override fun initListener() {
        super.initListener()

        // Tapping the loading view, for example on its error state, sends the same request again.
        loading_view.setOnClickListener {
            presenter?.getEarSongCollectList(sid)
        }
        img_back.setOnClickListener {
            finish()
        }

        // The caller receives earId, songName, audio and levelName with RESULT_OK, and this screen
        // then closes.
        collectAdapter.setOnItemClickListener { adapter, _, position ->
            val earSongItem = adapter.getItem(position) as EarSongItem?
            if(earSongItem!=null){
                val intent = Intent().apply {
                    putExtra("earId",earSongItem.earsId)
                    putExtra("songName",earSongItem.name)
                    putExtra("audio",earSongItem.audio)
                    putExtra("levelName",earSongItem.levelName)

                }
                setResult(Activity.RESULT_OK,intent)
                finish()
            }
        }
    }

    /**
     * 显示收藏列表
     */
    override fun showCollectList(songs: List<EarSongItem>) {

        // Only the first song whose earsId matches is flagged. With the default 0, no song is
        // flagged.
        val playEarId = intent.getIntExtra("playEarId",0)

        if(playEarId!=0){
            for(value in songs){
                if(value.earsId == playEarId){
                    value.isPlaying = true
                    break
                }
            }
        }

        // success state
        loading_view.statusType = LoadingStatusView.HIDE_LAYOUT
        recycler_view.visibility = View.VISIBLE
        // The adapter takes over this list as its data, including the isPlaying flags set just
        // above.
        collectAdapter.setNewInstance(songs as MutableList<EarSongItem>)
    }

    /**
     * empty
     */
    override fun empty() {
        loading_view.statusType = LoadingStatusView.NO_DATA
    }

    /**
     * 加载失败
     */
    override fun loadFailed(ex: ApiException) {
        loading_view.setApiExceptionStatus(ex)
    }

    /**
     * Each row shows either its 1-based index or a looping play animation, chosen by the item's
     * isPlaying.
     */
    class EarSongCollectAdapter(songList: MutableList<EarSongItem>?) : BaseQuickAdapter<EarSongItem, BaseViewHolder>(R.layout.sa_item_ear_song_collect_recycler,songList){
        override fun convert(holder: BaseViewHolder, item: EarSongItem) {

            val position = holder.adapterPosition
            val playAnimView = holder.getView<LottieAnimationView>(R.id.lottie_play_anim)

            // The animation is cancelled on rows that aren't playing, so a recycled view doesn't
            // keep running one left from an earlier bind.
            if(item.isPlaying){
                playAnimView.playAnimation()
            }else{
                playAnimView.cancelAnimation()
            }

            // setGone(id, true) hides the view. A playing row hides the number and shows the
            // animation, and other rows do the reverse. Position 0 shows "1".
            holder.setText(R.id.txt_song_name,item.name)
                .setText(R.id.txt_book_name,item.levelName)
                .setText(R.id.txt_num, (position + 1).toString())
                .setGone(R.id.txt_num,item.isPlaying)
                .setGone(R.id.lottie_play_anim,!item.isPlaying)
        }
    }
}
