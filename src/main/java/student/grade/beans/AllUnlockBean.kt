/*
 * Holds the user's unlocked levels, each keyed by bookId and levelId.
 */
package student.grade.beans

/**
 * 用户已解锁的教材等级
 */
class AllUnlockBean {

    data class ResultBean(val userUnlockList: List<UserUnlockListBean>) {

        data class UserUnlockListBean(val bookId: Int, val levelId: Int, val level: String)
    }
}
