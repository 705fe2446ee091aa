/*
 * Shows the student's own name and avatar, then animates a search by swapping the opponent slot to
 * random pictures before revealing the real opponent. The caller builds the fragment with
 * newInstance, and initData restores opponentInfo from the arguments before initView reads it.
 * initView loads the local player from StudentPreferences and starts a 20-tick Flowable timer.
 * Each tick draws a random entry from studentHeadImgList, and on completion the real opponent's
 * avatar and name are shown and the listener is told. setMatchListener must be called before the
 * timer completes, or no callback is delivered. onDestroyView disposes the timer.
 */
package student.ai.pk.fragment

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.load.engine.DiskCacheStrategy
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit
import lib.common.base.v2.BaseFragment
import lib.common.imageloader.ImageLoader
import lib.student.control.StudentPreferences
import student.ai.R
import student.ai.pk.bean.AiPartInfo
import student.ai.pk.bean.StudentHeadInfo
import student.ai.pk.listener.MatchCompleteListener

class FindOpponentFragment : BaseFragment() {
    private var mCompleteListener: MatchCompleteListener? = null
    var opponentInfo: AiPartInfo? = null
    private var mDisposable: Disposable? = null
    // 随机头像的切换次数
    private val totalDownTime =20L  // 每次间隔330ms
    override fun getLayoutId(): Int {
        return R.layout.fragment_find_opponent;
    }

    override fun initData() {
        arguments?.let {
            // The value was stored by newInstance under EXTRA_DATA.
            var result = it.getSerializable(EXTRA_DATA) as AiPartInfo
            opponentInfo = result
        }
    }

    fun setMatchListener(completeListener: MatchCompleteListener) {
        mCompleteListener = completeListener
    }

    override fun initView() {
        val activity = requireActivity()
        val p = StudentPreferences(activity)
        requireView().findViewById<TextView>(R.id.tv_my_username).text = p.user_name

        val avatar = p.userAvatar
        ImageLoader.loadCircleImage(activity,
            requireView().findViewById<ImageView>(R.id.iv_my_head) ,avatar, DiskCacheStrategy.RESOURCE)
        // With no opponent, no timer starts, so the opponent slot stays empty and onMatchSuccess
        // is never called.
        if (opponentInfo==null){
            return
        }
            // 随机取头像
            val studentHeadImgList: List<StudentHeadInfo> = opponentInfo?.studentHeadImgList.orEmpty()
            // An empty list skips the random avatars, but the timer still runs, so the opponent slot
            // is set and onMatchSuccess is called.
            if (studentHeadImgList.isNotEmpty()) {
            // Each pass picks a fresh random index and loads that picture into iv_visible_head.
            studentHeadImgList.forEach {
                ImageLoader.loadCircleImage(activity,
                    requireView().findViewById<ImageView>(R.id.iv_visible_head) ,
                    studentHeadImgList.get(getRandom(studentHeadImgList.size)).headImg
                    , DiskCacheStrategy.RESOURCE)
            }
            }
            // 启动随机头像
            mDisposable = Flowable.intervalRange(0, totalDownTime, 0, 330, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext { t ->
                    if (requireView().findViewById<ImageView>(R.id.iv_opponent_head) ==null || studentHeadImgList.isEmpty()) {
                        // An empty list makes every tick a no-op, but completion below still runs.
                        return@doOnNext
                    }
                    ImageLoader.loadCircleImage(activity,
                        requireView().findViewById<ImageView>(R.id.iv_opponent_head) ,
                        studentHeadImgList.get(getRandom(studentHeadImgList.size)).headImg,
                        DiskCacheStrategy.RESOURCE, R.drawable.su_icon_no
                    )
                }.doOnComplete {
                    if (requireView().findViewById<ImageView>(R.id.iv_opponent_head) ==null || requireView().findViewById<TextView>(R.id.tv_opponent_username) ==null){
                        return@doOnComplete
                    }
                    // Replaces the last random picture with the real opponent's avatar.
                    ImageLoader.loadCircleImage(activity,
                        requireView().findViewById<ImageView>(R.id.iv_opponent_head) ,
                        opponentInfo?.pkStudentHeadImg
                        , DiskCacheStrategy.RESOURCE
                    )
                    requireView().findViewById<TextView>(R.id.tv_opponent_username).text  = opponentInfo?.pkStudentName
                    // Fires only after the real opponent is on screen; with no listener set,
                    // nothing is notified.
                    mCompleteListener?.onMatchSuccess()
                }.subscribe()
    }

    companion object {
        private const val EXTRA_DATA = "extra_data"
        fun newInstance(result: AiPartInfo): FindOpponentFragment {
            val fragment = FindOpponentFragment()
            val bundle = Bundle()
            bundle.putSerializable(EXTRA_DATA, result)
            fragment.arguments = bundle
            return fragment
        }
    }
    /**
     * Math.random() is in [0, 1), so the result is always 0..size-1. For example, size 4 and 0.99
     * give 3.96, truncated to 3.
     */
    private fun getRandom(size: Int) :Int {
        var randomResult:Double= Math.random() //0~1
        return (randomResult*size).toInt()
    }
    /**
     * Disposing stops pending ticks, whose callbacks call requireView(), which throws once the
     * view is gone.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        mDisposable?.let {
            if (!it.isDisposed) {
                mDisposable?.dispose()
            }
        }
    }
}
