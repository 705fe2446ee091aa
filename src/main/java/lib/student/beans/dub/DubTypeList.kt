/*
 * Wraps the dubbing category list in a java.util.ArrayList field.
 */
package lib.student.beans.dub

import java.util.ArrayList

data class DubTypeList(val dubTypeList: ArrayList<DubTypeItem>)
