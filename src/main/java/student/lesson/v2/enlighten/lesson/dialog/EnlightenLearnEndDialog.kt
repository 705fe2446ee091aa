/*
 * Shows a full-screen end-of-lesson dialog that the user can close only through its buttons. The
 * companion show packs the coin count, the last-module flag and the title into the arguments, and
 * initData reads them back before initView uses them. Two tasks are posted on the root layout: the
 * pig Lottie animation starts after 300 ms and a coin voice clip plays after 1000 ms. When the
 * animation ends, the coin text becomes "+coin". Clicks go to the OnEndChoiceListener, and
 * onDestroyView cancels the posted tasks, detaches the animator listener and releases the voice
 * player.
 */
package student.lesson.v2.enlighten.lesson.dialog

import android.animation.Animator
import android.app.Dialog
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentManager
import com.airbnb.lottie.LottieAnimationView
import lib.student.base.dialog.BaseDialogFragment
import lib.voice.VoiceLocalPlayerTool
import student.lesson.R
import student.lesson.v2.learn.listener.OnEndChoiceListener

class EnlightenLearnEndDialog : BaseDialogFragment(), View.OnClickListener {

  /**
   * Set only through setOnEndChoiceListener and not kept in the arguments, so when it is null the
   * again, next and share clicks reach no one.
   */
  private var listener: OnEndChoiceListener? = null

  private var quxueCoin: Int = 0
  private var isLastModule = false

  /**
   * Kept in fields so onDestroyView can remove exactly these posted tasks and this animator
   * listener.
   */
  private var pigAnimTask: Runnable? = null
  private var playVoiceTask: Runnable? = null
  private var animatorListener: Animator.AnimatorListener? = null

  companion object {

    fun show(fragmentManager: FragmentManager,
             lessonTitle: String?,
             quxueCoin: Int,
             isLastModule: Boolean,
             listener: OnEndChoiceListener?) {
      val tag = "enlighten_learn_end"
      // If a fragment is already registered under the tag, it is reused as is: the new coin count,
      // flag, title and listener are not applied to it.
      var dialog: EnlightenLearnEndDialog? = fragmentManager.findFragmentByTag(tag) as EnlightenLearnEndDialog?
      if (dialog == null) {
        dialog = EnlightenLearnEndDialog()
        dialog.setOnEndChoiceListener(listener)
        dialog.arguments = Bundle().apply {
          putInt("quxueCoin", quxueCoin)
          putBoolean("isLastModule", isLastModule)
          putString("lessonTitle", lessonTitle)
        }
      }
      // Applied to new and reused instances alike, so back presses and outside taps never close
      // the dialog.
      dialog.isCancelable = false
      if (!dialog.isAdded) dialog.show(fragmentManager, tag)
    }
  }

  fun setOnEndChoiceListener(listener: OnEndChoiceListener?) {
    this.listener = listener
  }

  override fun getLayoutId(): Int {
    return R.layout.sl_dialog_enlighten_lesson_learn_end
  }

  override fun initData() {
    arguments?.let {
      // Missing keys fall back to 0 coins and to "not the last module".
      quxueCoin = it.getInt("quxueCoin", 0)
      isLastModule = it.getBoolean("isLastModule", false)
    }
  }

  override fun initView() {
    initListener()
    pigAnimTask = Runnable {
      requireView().findViewById<LottieAnimationView>(R.id.lottie_pig).playAnimation()
    }
    // Both delays are posted on the same root layout, which is the view onDestroyView later
    // removes them from.
    requireView().findViewById<ConstraintLayout>(R.id.root_layout).postDelayed(pigAnimTask, 300)
    playVoiceTask = Runnable {
      context?.let {
        VoiceLocalPlayerTool.getInstance().playRead(it, "enlighten_learn_end_add_coin.mp3")
      }
    }
    requireView().findViewById<ConstraintLayout>(R.id.root_layout)
        .postDelayed(playVoiceTask, 1000)
    // On the last module the tip reads "Excellent" and btn_share gets its share label; otherwise
    // the tip reads "Perfect" and the button gets the continue label.
    requireView().findViewById<TextView>(R.id.txt_reward_tips).text =
        if (isLastModule) "Excellent" else "Perfect"
    requireView().findViewById<Button>(R.id.btn_share).text = if (isLastModule) "分享" else "继续"
    requireView().findViewById<TextView>(R.id.txt_title).text = arguments?.getString("lessonTitle")
  }

  private fun initListener() {
    requireView().findViewById<Button>(R.id.btn_again).setOnClickListener(this)
    requireView().findViewById<Button>(R.id.btn_share).setOnClickListener(this)
    requireView().findViewById<ImageButton>(R.id.img_btn_back).setOnClickListener(this)
    // Only onAnimationEnd does anything: it reveals the reward after the pig finishes, for example
    // quxueCoin 5 shows "+5". The isAdded check skips the update if the fragment was removed
    // before the animation ended.
    animatorListener = object : Animator.AnimatorListener {
      override fun onAnimationRepeat(animation: Animator?) {
      }

      override fun onAnimationEnd(animation: Animator?) {
        if (isAdded) {
          requireView().findViewById<TextView>(R.id.txt_quxue_coin).text = "+$quxueCoin"
        }
      }

      override fun onAnimationCancel(animation: Animator?) {
      }

      override fun onAnimationStart(animation: Animator?) {
      }

    }
    requireView().findViewById<LottieAnimationView>(R.id.lottie_pig)
        .addAnimatorListener(animatorListener)
  }

  override fun isFullScreen(): Boolean {
    return true
  }

  override fun transparentBackground(): Boolean {
    return true
  }

  override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
    val dialog = super.onCreateDialog(savedInstanceState)
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      // Lays the content out behind the system bars and hides both the status bar and the
      // navigation bar in sticky immersive mode.
      dialog.window?.decorView?.systemUiVisibility =
          View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
              View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_FULLSCREEN or
              View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
    }
    return dialog
  }

  override fun onClick(v: View?) {
    when (v?.id) {
      R.id.btn_again -> {
        listener?.onAgain()
        dismiss()
      }

      // On the last module, share calls onShare and leaves the dialog open; otherwise it calls
      // onNext and then dismisses.
      R.id.btn_share -> {
        if (isLastModule) {
          listener?.onShare()
        } else {
          listener?.onNext()
          dismiss()
        }
      }

      R.id.img_btn_back -> {
        // Finishes the host activity directly, without dismissing first or notifying the listener.
        activity?.finish()
      }
    }
  }

  override fun onDestroyView() {
    // Cancels tasks that have not run yet, so the animation and voice never start after the view
    // is gone.
    requireView().findViewById<ConstraintLayout>(R.id.root_layout).removeCallbacks(pigAnimTask)
    requireView().findViewById<ConstraintLayout>(R.id.root_layout).removeCallbacks(playVoiceTask)
    animatorListener?.let {
      requireView().findViewById<LottieAnimationView>(R.id.lottie_pig)
          .removeAnimatorListener(animatorListener)
    }
    // Releases the player instance returned by getInstance, the same one the posted task played
    // the clip through.
    VoiceLocalPlayerTool.getInstance().release()
    super.onDestroyView()
  }
}
