package student.lesson.utils

import android.content.res.Configuration

import lib.student.base.BaseStudentApplication

/**
 * 设备类型判断
 */
object ScreenUtils {

    /**
     * 屏幕尺寸为大屏及以上视为平板
     */
    @JvmStatic
    val isPad: Boolean
        get() = (BaseStudentApplication.appContext.resources.configuration.screenLayout and
                Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE

    /**
     * 按 Google 的平板标准：最小宽度不小于 600dp
     */
    @JvmStatic
    val isGooglePad: Boolean
        get() = BaseStudentApplication.appContext.resources.configuration.smallestScreenWidthDp >= 600
}
