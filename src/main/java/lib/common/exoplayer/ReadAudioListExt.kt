package lib.common.exoplayer

import android.content.Context

// No radio list source is available, so the non-null assertion fails.
fun getRadioList(context: Context): List<EarSongItem> {
    // Always null, so this function always throws, and initData() without a list fails with it.
    val radioList: List<EarSongItem>? = null
    return radioList!!
}
