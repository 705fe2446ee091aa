package student.lesson.beans

import java.io.Serializable

/**
 * Only typeId takes part in equals and hashCode; progress counters are ignored.
 */
data class TypesBean(val typeId: Int): Serializable {
    //  题型名称
    var typeName = ""
    /**
     * 星星数
     */
    var starNum = 0
    /**
     * 叉的数量
     */
    var errorNum = 0
    var practiceId = 0
    //  typeSubjectNum  该题型有多少题
    var typeSubjectNum = 0
    //  typeHaveLearnedNum  该题型已学习的题数
    var typeHaveLearnedNum = 0
    //  isFinish  是否完成
    var isFinish = 0
}
