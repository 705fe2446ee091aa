package student.lesson.beans

import java.util.ArrayList

//扩句 数据
data class MiddleExpandBean(val expandPracticeList : ArrayList<ExpandListBean>) {
    /**
     * Declared in the class body, so data-class equals, hashCode, copy and toString ignore these
     * counters.
     */
    var totalCount: Int = 0 //总题数
    var theNumber: Int = 0 //第几题
}
