/*
 * Holds three integer values as a data class with generated equality and copy.
 */
package student.user.v2.user.coin.record

data class LearnTaskCardBean(
        val isXueTaskFlowCard: Int,
        val classId: Int,
        val debugId: Int)
