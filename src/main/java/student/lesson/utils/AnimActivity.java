/*
 * Static helpers for a flip effect on a RelativeLayout. Each one spins the layout once around its
 * X axis over 600 ms while it fades out and back in. They differ only in what happens around the
 * animation: rotateAnim1 resets the background and clears the text at the end; rotateAnim2 also
 * shows an extra image while the flip runs; rotateAnim3 hides the layout for half a second after
 * the flip. Nothing is kept between calls, and every call builds its own AnimatorSet.
 */
package student.lesson.utils;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import student.lesson.R;

public class AnimActivity {
    public static void rotateAnim1(final RelativeLayout  layout, final ImageView imageView, final TextView textView, final Context context){
        ObjectAnimator animator = ObjectAnimator.ofFloat(layout, "rotationX", 0f, 360f);
        // Three alpha values mean full opacity at the start, fully transparent halfway through and
        // opaque again at the end.
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(layout, "alpha", 1.0f, 0f, 1.0f);
        AnimatorSet  animatorSet=new AnimatorSet();
        // with() starts both animators together, and the set's setDuration applies to both, so the
        // spin and the fade each last 600 ms.
        animatorSet.play(animator).with(animator2);
        animatorSet.setDuration(600);
        animatorSet.start();
        // The listener is added after start(), so it misses the start, which start() reports at
        // once; only the end is used here.
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }
            @Override
            public void onAnimationEnd(Animator animation) {
                // The same circular drawable is set by rotateAnim1 and rotateAnim2 once the flip
                // is over, and the text is cleared.
                layout.setBackground(context.getResources().getDrawable(R.drawable.sl_circular_00_02_20));
                textView.setText("");
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

    }

    public static void rotateAnim2(final RelativeLayout  layout, final ImageView imageView, final TextView textView, final ImageView imag,final Activity  context){
        ObjectAnimator animator = ObjectAnimator.ofFloat(layout, "rotationX", 0f, 360f);
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(layout, "alpha", 1.0f, 0f, 1.0f);
        AnimatorSet  animatorSet=new AnimatorSet();
        animatorSet.play(animator).with(animator2);
        animatorSet.setDuration(600);
        // The listener goes on before start(), which reports the start at once.
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The extra image is shown for the length of the flip only.
                imag.setVisibility(View.VISIBLE);
                Log.e("AnimActivity","aaa");
            }
            @Override
            public void onAnimationEnd(Animator animation) {
                layout.setBackground(context.getResources().getDrawable(R.drawable.sl_circular_00_02_20));
                textView.setText("");
                // INVISIBLE keeps the image's space in the layout, so nothing around it shifts
                // when it disappears.
                imag.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorSet.start();

    }
    public static void rotateAnim3(final RelativeLayout  layout, Context context){
        ObjectAnimator animator = ObjectAnimator.ofFloat(layout, "rotationX", 0f, 360f);
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(layout, "alpha", 1.0f, 0f, 1.0f);
        AnimatorSet  animatorSet=new AnimatorSet();
        animatorSet.play(animator).with(animator2);
        animatorSet.setDuration(600);
        animatorSet.start();
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }
            @Override
            public void onAnimationEnd(Animator animation) {
                layout.setVisibility(View.INVISIBLE);
                // The layout stays hidden for 500 ms after the 600 ms flip and then shows again,
                // which makes it blink. The callback is posted to the view's own queue, so it runs
                // on the UI thread.
                layout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        layout.setVisibility(View.VISIBLE);
                    }
                }, 500);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

    }
}
