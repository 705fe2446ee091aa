/*
 * Converts subtitle-style timestamps to microseconds and microseconds to whole seconds, with no
 * state kept between calls.
 */
package student.user.v2.dub.user

object DubHelper {

    /**
     * Parses "h:m:s,ms" into microseconds; any part that is missing or not a number adds 0, and a
     * null input returns 0. For example, "00:01:05,250" gives 0 + 60,000,000 + 5,000,000 + 250,000
     * = 65,250,000.
     */
    fun computePositionUs(time: String?): Long {
        var time = time ?: return 0
        val arr = time.split(",")
        var stime: String? = if (arr.isNotEmpty()) arr[0] else null
        val mtime: String?
        mtime = if (arr.size > 1) arr[1] else null

        var clock = 0L
        // The colon part is read by position, so "5" is treated as hours and "1:05" as hours and
        // minutes, not minutes and seconds.
        if (stime != null && stime != "") {
            val arrts = stime.split(":")
            val h: String?
            val m: String?
            var s: String?
            h = if (arrts.isNotEmpty()) arrts[0] else null
            m = if (arrts.size > 1) arrts[1] else null
            s = if (arrts.size > 2) arrts[2] else null

            if (h != null) {
                var hc = 0L
                try {
                    hc = java.lang.Integer.parseInt(h).toLong() * 60 * 60 * 1000 * 1000
                } catch (e: NumberFormatException) {
                }

                clock += hc.toLong()
            }
            if (m != null) {
                var mc = 0L
                try {
                    mc = Integer.parseInt(m).toLong() * 60 * 1000 * 1000
                } catch (e: NumberFormatException) {
                }

                clock += mc.toLong()
            }
            if (s != null) {
                var sc = 0
                try {
                    sc = Integer.parseInt(s) * 1000 * 1000
                } catch (e: NumberFormatException) {
                }

                clock += sc.toLong()
            }
        }
        if (mtime != null) {
            var mtc = 0
            try {
                // The part after the comma is read as milliseconds, so 250 becomes 250,000
                // microseconds.
                mtc = Integer.parseInt(mtime) * 1000
            } catch (e: NumberFormatException) {
            }

            clock += mtc.toLong()
        }

        return clock
    }

    /**
     * Rounds to the nearest second, so 65,250,000 gives 65 and 1,500,000 gives 2.
     */
    fun computeSecond(us: Long): Int {
        return Math.round(us / 1000000.0).toInt()
    }

}
