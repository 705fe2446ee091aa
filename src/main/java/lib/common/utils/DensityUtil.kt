package lib.common.utils

import android.content.Context
import android.content.res.Resources
import android.util.DisplayMetrics

/**
 * dp/sp to pixel conversion and screen size. A null context falls back to the system metrics.
 */
object DensityUtil {

    /**
     * A null context uses the system metrics, which ignore the app's own configuration.
     */
    private fun metrics(context: Context?): DisplayMetrics =
        (context?.resources ?: Resources.getSystem()).displayMetrics

    /**
     * Adding 0.5 rounds to the nearest pixel: 10 dp at density 2.75 is 27.5 + 0.5 = 28 px.
     */
    fun dp2px(context: Context?, dp: Float): Int = (dp * metrics(context).density + 0.5f).toInt()

    fun dp2px(context: Context?, dp: Int): Int = dp2px(context, dp.toFloat())

    fun sp2px(context: Context?, sp: Float): Int = (sp * metrics(context).scaledDensity + 0.5f).toInt()

    fun getScreenWidth(context: Context?): Int = metrics(context).widthPixels

    fun getScreenHeight(context: Context?): Int = metrics(context).heightPixels
}
