/*
 * Carries purchase records as a nullable, mutable list of level beans.
 */
package student.lesson.beans

data class UnlockRecordListData(
    val purchaseRecordList: ArrayList<LevelBean>?
)
