/*
 * Shows both players, slides their head frames in from the left and right, and then counts down
 * before the game starts. newInstance packs the opponent's avatar path and name into arguments,
 * and initData reads them back. initView fills both sides and starts both animators. When the
 * right-hand animator ends, its listener starts a 5-tick countdown that writes to tv_down_time and
 * then calls onReadySuccess. onDestroyView disposes the countdown and cancels both animators.
 */
package student.ai.pk.fragment

import android.animation.Animator
import android.animation.AnimatorInflater
import android.os.Bundle
import android.widget.FrameLayout
import android.widget.TextView
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit
import lib.common.base.v2.BaseFragment
import lib.common.utils.LoadTool
import lib.student.control.StudentPreferences
import student.ai.R
import student.ai.pk.listener.ReadyCompleteListener

class ReadyGameFragment : BaseFragment() {
    private var mCompleteListener: ReadyCompleteListener? = null
    private var animatorLeft: Animator? = null
    private var animatorRight: Animator? = null
    private var mDisposable: Disposable? = null

    // 倒计时总秒数
    private val totalDownTime = 5L

    // 对手头像
    private var headPath = ""
    private var userName = ""
    override fun getLayoutId(): Int {
        return R.layout.fragment_ready_game;
    }

    override fun initData() {
        arguments?.let {
            // A missing key falls back to an empty string for both fields.
            headPath = it.getString(EXTRA_HEAD_PATH, "")
            userName = it.getString(EXTRA_USER_NAME, "")
        }
    }

    fun setReadyListener(completeListener: ReadyCompleteListener) {
        mCompleteListener = completeListener
    }

    override fun initView() {
        val activity = requireActivity()
        val p = StudentPreferences(activity)
        // 我方
        requireView().findViewById<TextView>(R.id.tv_my_username).text = p.user_name
        LoadTool.loadCirclePicture1(activity, p.userAvatar, requireView().findViewById(R.id.iv_my_head_ready), 0.0f, 0)
        // 对手信息
        requireView().findViewById<TextView>(R.id.tv_opponent_username).text = userName
        LoadTool.loadCirclePicture1(activity, headPath, requireView().findViewById(R.id.iv_opponent_head_ready), 0.0f, 0)
        // 开启左右进场动画
        startHeadAnimation()
    }

    companion object {
        private const val EXTRA_HEAD_PATH = "extra_head_path"
        private const val EXTRA_USER_NAME = "extra_user_name"
        fun newInstance(headPath:String, userName:String): ReadyGameFragment {
            val fragment = ReadyGameFragment()
            val bundle = Bundle()
            bundle.putString(EXTRA_HEAD_PATH, headPath)
            bundle.putString(EXTRA_USER_NAME, userName)
            fragment.arguments = bundle
            return fragment
        }
    }
    private fun startHeadAnimation(){
        animatorLeft = AnimatorInflater.loadAnimator(requireActivity(),R.animator.pk_match_left_in).also {
            it.setTarget((requireView().findViewById<FrameLayout>(R.id.fl_my_head_ready)))
        }
        // Both animators start together, but only the right one gets a listener, so its duration
        // alone decides when the countdown begins.
        animatorLeft?.start()
        animatorRight = AnimatorInflater.loadAnimator(requireActivity(),R.animator.pk_match_right_in).also {
            it.setTarget((requireView().findViewById<FrameLayout>(R.id.fl_opponent_head_ready)))
        }
        animatorRight?.start()
        // The listener is added after start(), but start() does not end the animation at once, so
        // onAnimationEnd is still received.
        animatorRight?.addListener(object :Animator.AnimatorListener{
            override fun onAnimationRepeat(animation: Animator?) {
            }
            override fun onAnimationEnd(animation: Animator?) {
                startDownTime()  // 开启倒计时
            }
            override fun onAnimationCancel(animation: Animator?) {
            }
            override fun onAnimationStart(animation: Animator?) {
            }
        })
    }

    /**
     * intervalRange(0, 5, 0, 1 s) emits t = 0..4 at 0–4 s, so the text shows 5, 4, 3, 2, 1.
     * Completion follows the last tick at about 4 s, while "1" is still shown.
     */
    private fun startDownTime(){
        // 倒计时
        mDisposable = Observable.intervalRange(0, totalDownTime, 0, 1, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext { t ->
                // 显示剩余秒数
                requireView().findViewById<TextView>(R.id.tv_down_time).text = (totalDownTime-t).toString()
            }.doOnComplete {
                mCompleteListener?.onReadySuccess()
            }.subscribe()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        mDisposable?.let {
            if (!it.isDisposed) {
                mDisposable?.dispose()
            }
        }
        animatorLeft?.let {
            it.removeAllListeners()
            // Listeners are removed first because cancel() also dispatches onAnimationEnd, which
            // would otherwise start the countdown after the view is destroyed.
            it.cancel()
        }
        animatorRight?.let {
            it.removeAllListeners()
            it.cancel()
        }
    }
}
