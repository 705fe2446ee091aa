/*
 * Shows one star image whose picture depends on a score and a scoring model, and hides the image
 * when the score falls outside that model's bands. The constructor inflates the layout into this
 * view and looks up the single ImageView. setScore then hides the image first and chooses one of
 * two band tables according to the model.
 */
package lib.common.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.annotation.IntDef
import androidx.core.view.isVisible
import kotlin.annotation.AnnotationRetention
import lib.common.R

class CustomStarLayout(
    context: Context,
    attrs: AttributeSet?
) : LinearLayout(context, attrs) {
    /**
     * These are the model ids accepted by setScore, and the Model annotation lets lint flag other
     * integers passed as its model argument.
     */
    companion object {
        const val MODEL_DEFAULT_SCORE = 1
        const val MODEL_GOOD_WONDER_AMAZING = 2
        const val MODEL_TRY_AGAIN_WONDER_AMAZING = 3
        const val MODEL_STAR = 4

        @Retention(AnnotationRetention.SOURCE)
        @IntDef(value = [MODEL_DEFAULT_SCORE, MODEL_GOOD_WONDER_AMAZING, MODEL_TRY_AGAIN_WONDER_AMAZING, MODEL_STAR])
        annotation class Model
    }

    private var ivShowStar: ImageView? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.custom_star_layout, this)
        initView()
    }

    private fun initView() {
        ivShowStar = findViewById(R.id.iv_show_star)
    }

    /**
     * Because the image is hidden first, a model outside the four constants matches no branch and
     * leaves the image hidden instead of keeping the previous star.
     */
    fun setScore(mScore: Int, @Model model: Int) {
        ivShowStar?.isVisible = false
        when (model) {
            MODEL_GOOD_WONDER_AMAZING, MODEL_TRY_AGAIN_WONDER_AMAZING,
            MODEL_DEFAULT_SCORE -> showStarType1(mScore)
            MODEL_STAR -> showStarType2(mScore)
        }
    }

    /**
     * Bands for the first three models are 1 to 40 for icon_star1, 41 to 70 for icon_star2 and 71
     * to 100 for icon_star3; anything else, such as 0 or 101, hides the image.
     */
    private fun showStarType1(mScore: Int) {
        when {
            MODEL_DEFAULT_SCORE <= mScore
                    && mScore <= 40 -> {
                ivShowStar?.isVisible = true
                ivShowStar?.setImageResource(R.drawable.icon_star1)
            }
            41 <= mScore && mScore <= 70 -> {
                ivShowStar?.isVisible = true
                ivShowStar?.setImageResource(R.drawable.icon_star2)
            }
            71 <= mScore && mScore <= 100 -> {
                ivShowStar?.isVisible = true
                ivShowStar?.setImageResource(R.drawable.icon_star3)
            }
            else -> {
                ivShowStar?.isVisible = false
            }
        }
    }

    /**
     * MODEL_STAR bands start higher, at 10 to 29, 30 to 69 and 70 to 100, so a score of 5 is
     * hidden here and 35 gives icon_star2, while under the other models 35 gives icon_star1.
     */
    private fun showStarType2(mScore: Int) {
        when {
            10 <= mScore && mScore <= 29 -> {
                ivShowStar?.isVisible = true
                ivShowStar?.setImageResource(R.drawable.icon_star1)
            }
            30 <= mScore && mScore <= 69 -> {
                ivShowStar?.isVisible = true
                ivShowStar?.setImageResource(R.drawable.icon_star2)
            }
            70 <= mScore && mScore <= 100 -> {
                ivShowStar?.isVisible = true
                ivShowStar?.setImageResource(R.drawable.icon_star3)
            }
            else -> {
                ivShowStar?.isVisible = false
            }
        }
    }
}
