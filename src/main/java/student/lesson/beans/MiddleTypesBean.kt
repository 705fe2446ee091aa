/*
 * Wraps a TypesBean list; both counts are strings, empty until set.
 */
package student.lesson.beans

import java.util.ArrayList

//句子分类 数据
data class MiddleTypesBean(val typeList: ArrayList<TypesBean>) {
    var totalNum: String = ""
    var haveLearnedNum: String = ""
}
