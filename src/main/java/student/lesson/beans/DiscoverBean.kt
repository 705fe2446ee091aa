/*
 * Wraps the list of discover-page items in a single object.
 */
package student.lesson.beans

import java.util.ArrayList

data class DiscoverBean(val discoveredPageList:ArrayList<DiscoverItemBean>)
