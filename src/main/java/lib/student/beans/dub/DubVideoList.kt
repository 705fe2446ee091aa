/*
 * typeId is declared in the body, so equals, hashCode and copy ignore it; it defaults to 0.
 */
package lib.student.beans.dub

import java.util.ArrayList

data class DubVideoList(val videoList: ArrayList<DubVideoItem>) {

    var typeId: Int = 0
}
